/*
 * Builds a row of three image buttons with drag hotspots for moving, scaling and rotating, plus a
 * toggle that switches between local and global transform mode. Every hotspot reports to this
 * panel. A drag applies a scaled amount of the event's x or y value to each J3DeObject among the
 * scene's selected nodes, using the current isLocal flag. The end of a drag notifies the
 * registered HierarchyEventListener. Entering or leaving a button pushes its info text into an
 * optional InfoPanel. The local and global buttons share one spot in a null-layout panel, and only
 * one of them is placed there at a time.
 */
package bradato.bin.editor;

import bradato.bin.components.ButtonPanelLayout;
import bradato.bin.components.ComplexButton;
import bradato.bin.components.SimpleButton;
import bradato.bin.components.SimpleButtonEvent;
import bradato.bin.components.SimpleButtonListener;
import bradato.bin.hierarchy.HierarchyNode;
import bradato.bin.hierarchy.J3DeObject;
import bradato.bin.hierarchy.J3DeScene;
import bradato.bin.hierarchy.util.HierarchyEvent;
import bradato.bin.hierarchy.util.HierarchyEventListener;
import bradato.bin.util.Utilities;

import java.awt.Container;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class TransformPanel extends JPanel implements SimpleButtonListener {
    
    /**
     * Scene whose selection is transformed; getSelectedObjects is read again on every drag event,
     * so selection changes take effect at once.
     */
    private J3DeScene node;
    
    /**
     * Stays null until setEditorEventListener is called; while null, drag ends send no event.
     */
    private HierarchyEventListener listener;
    
    /**
     * Starts false to match initLocal, which places only the global button. It is passed to every
     * translate, scale and rotate call except scaleAll.
     */
    private boolean isLocal = false;
    
    // GUI Elements
    private ComplexButton move;
    private SimpleButton moveX;
    private SimpleButton moveY;
    private SimpleButton moveZ;
    private ComplexButton scale;
    private SimpleButton scaleX;
    private SimpleButton scaleY;
    private SimpleButton scaleZ;
    private SimpleButton scaleA;
    private ComplexButton rotate;
    private SimpleButton rotX;
    private SimpleButton rotY;
    private SimpleButton rotZ;
    private SimpleButton local;
    private SimpleButton global;
    
    /**
     * Null until setInfoListener is called; both hover handlers check for null first.
     */
    private InfoPanel infoPanel = null;
    
    public TransformPanel(J3DeScene node) {
        this.node = node;
        
        this.setOpaque(false);
        this.setLayout(new ButtonPanelLayout(60, 60, 5, ButtonPanelLayout.HORIZONTAL, ButtonPanelLayout.POSITIVE));
        // Components are added in this order: move, scale, rotate, then the toggle panel.
        initMove();
        initScale();
        initRot();        
        initLocal();
    }
    
    /**
     * Each hotspot is a SimpleButton with this panel as listener, attached to the ComplexButton
     * with a rectangle and two images; moveX and moveZ take horizontal drags, moveY vertical ones.
     */
    private void initMove() {
        move = new ComplexButton();
        move.setImage("ob_move.png", ComplexButton.NORMAL_IMAGE);
        move.setImage("ob_move_off.png", ComplexButton.DISABLED_IMAGE);
        
        moveX = new SimpleButton(SimpleButton.HORIZONTAL_DRAG);
        moveX.setButtonInfo(Utilities.translator.translate(this.getClass(), "moveX"));
        moveX.addSimpleButtonListener(this);
        move.addHotSpot(moveX, new Rectangle(2,  33, 28, 17), "ob_move_x1.png", 
                "ob_move_x2.png");
        
        moveY = new SimpleButton(SimpleButton.VERTICAL_DRAG);
        moveY.setButtonInfo(Utilities.translator.translate(this.getClass(), "moveY"));
        moveY.addSimpleButtonListener(this);
        move.addHotSpot(moveY, new Rectangle(21, 2, 17, 29), "ob_move_y1.png", 
                "ob_move_y2.png");
        
        moveZ = new SimpleButton(SimpleButton.HORIZONTAL_DRAG);
        moveZ.setButtonInfo(Utilities.translator.translate(this.getClass(), "moveZ"));
        moveZ.addSimpleButtonListener(this);
        move.addHotSpot(moveZ, new Rectangle(31, 33, 28, 16), "ob_move_z1.png", 
                "ob_move_z2.png");
        this.add(move);
    }
    
    /**
     * scaleY spans y 2 to 26 and scaleA starts at y 26 in the same column, so the two stack
     * without overlapping.
     */
    private void initScale() {
        scale = new ComplexButton();
        scale.setImage("ob_scale.png", ComplexButton.NORMAL_IMAGE);
        scale.setImage("ob_scale_off.png", ComplexButton.DISABLED_IMAGE);
        
        scaleX = new SimpleButton(SimpleButton.HORIZONTAL_DRAG);
        scaleX.setButtonInfo(Utilities.translator.translate(this.getClass(), "scaleX"));
        scaleX.addSimpleButtonListener(this);
        scale.addHotSpot(scaleX, new Rectangle(2,  33, 19, 18), "ob_scale_x1.png", 
                "ob_scale_x2.png");
        
        scaleY = new SimpleButton(SimpleButton.VERTICAL_DRAG);
        scaleY.setButtonInfo(Utilities.translator.translate(this.getClass(), "scaleY"));
        scaleY.addSimpleButtonListener(this);
        scale.addHotSpot(scaleY, new Rectangle(21, 2, 17, 24), "ob_scale_y1.png", 
                "ob_scale_y2.png");
        
        scaleZ = new SimpleButton(SimpleButton.HORIZONTAL_DRAG);
        scaleZ.setButtonInfo(Utilities.translator.translate(this.getClass(), "scaleZ"));
        scaleZ.addSimpleButtonListener(this);
        scale.addHotSpot(scaleZ, new Rectangle(37, 33, 23, 15), "ob_scale_z1.png", 
                "ob_scale_z2.png");
        
        scaleA = new SimpleButton(SimpleButton.HORIZONTAL_DRAG);
        scaleA.setButtonInfo(Utilities.translator.translate(this.getClass(), "scaleA"));
        scaleA.addSimpleButtonListener(this);
        scale.addHotSpot(scaleA, new Rectangle(21, 26, 17, 18), "ob_scale_all1.png", 
                "ob_scale_all2.png");
        this.add(scale);
    }
    
    /**
     * rotZ covers x 7 to 29 and rotX starts at x 30, splitting the top half. rotY spans the bottom
     * strip and is the only horizontal drag here.
     */
    private void initRot() {
        rotate = new ComplexButton();
        rotate.setImage("ob_rot.png", ComplexButton.NORMAL_IMAGE);
        rotate.setImage("ob_rot_off.png", ComplexButton.DISABLED_IMAGE);
        
        rotX = new SimpleButton(SimpleButton.VERTICAL_DRAG);
        rotX.setButtonInfo(Utilities.translator.translate(this.getClass(), "rotX"));
        rotX.addSimpleButtonListener(this);
        rotate.addHotSpot(rotX, new Rectangle(30, 4, 25, 31), "ob_rot_x1.png", 
                "ob_rot_x2.png");
        
        rotY = new SimpleButton(SimpleButton.HORIZONTAL_DRAG);
        rotY.setButtonInfo(Utilities.translator.translate(this.getClass(), "rotY"));
        rotY.addSimpleButtonListener(this);
        rotate.addHotSpot(rotY, new Rectangle(8, 36, 47, 14), "ob_rot_y1.png", 
                "ob_rot_y2.png");
        
        rotZ = new SimpleButton(SimpleButton.VERTICAL_DRAG);
        rotZ.setButtonInfo(Utilities.translator.translate(this.getClass(), "rotZ"));
        rotZ.addSimpleButtonListener(this);
        rotate.addHotSpot(rotZ, new Rectangle(7, 4, 22, 31), "ob_rot_z1.png", 
                "ob_rot_z2.png");
        this.add(rotate);
    }
    
    private void initLocal() {
        local = new SimpleButton(SimpleButton.CLICK);
        local.setButtonInfo(Utilities.translator.translate(this.getClass(), "local"));
        local.setImage("local.png", SimpleButton.NORMAL_IMAGE);
        local.setImage("local_1.png", SimpleButton.MOUSE_OVER_IMAGE);
        local.setImage("local_2.png", SimpleButton.MOUSE_DOWN_IMAGE);
        local.addSimpleButtonListener(this);
        // Both toggles get the same bounds so either can take the other's place; the null layout
        // of localPanel keeps these bounds as given.
        local.setBounds(5, 35, 20, 20);
        
        global = new SimpleButton(SimpleButton.CLICK);
        global.setButtonInfo(Utilities.translator.translate(this.getClass(), "global"));
        global.setImage("global.png", SimpleButton.NORMAL_IMAGE);
        global.setImage("global_1.png", SimpleButton.MOUSE_OVER_IMAGE);
        global.setImage("global_2.png", SimpleButton.MOUSE_DOWN_IMAGE);
        global.addSimpleButtonListener(this);
        global.setBounds(5, 35, 20, 20);
        
        JPanel localPanel = new JPanel();
        localPanel.setLayout(null);
        localPanel.setOpaque(false);
        // Only global is added at first, matching isLocal being false.
        localPanel.add(global);
        this.add(localPanel);
    }
    
    /**
     * Replaces any earlier listener; passing null stops the transformation events.
     */
    public void setEditorEventListener(HierarchyEventListener listener) {
        this.listener = listener;
    }

    /**
     * Clicking the shown toggle swaps it for the other one in the same parent and flips the mode.
     * For example, clicking local shows global and sets isLocal to false. validate makes the
     * parent lay out the added button. The new button gets mouseEntered with a null event, since
     * it now sits where the cursor already is.
     */
    @Override
    public void buttonClicked(SimpleButtonEvent e) {
        if (e.getSource() == local) {
            Container parent = local.getParent();
            parent.remove(local);
            parent.add(global);
            parent.validate();
            global.mouseEntered(null);
            isLocal = false;
        } else if (e.getSource() == global) {
            Container parent = global.getParent();
            parent.remove(global);
            parent.add(local);
            parent.validate();
            local.mouseEntered(null);
            isLocal = true;
        }
    }
    
    /**
     * The operation is chosen by comparing the source by identity with the hotspot fields; any
     * other source does nothing. Move uses a factor of 0.1, scale 0.01 and rotate 0.5. For
     * example, a moveX event with x 10 calls translateX(-1.0f). Signs differ per hotspot: moveY,
     * scaleX and scaleY are positive, the others are negated. Nodes that are not J3DeObject are
     * skipped.
     */
    @Override
    public void buttonDragged(SimpleButtonEvent e) {
        HierarchyNode[] objects = node.getSelectedObjects();
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] instanceof J3DeObject) {
                if (e.getSource() == moveX) {
                    ((J3DeObject)objects[i]).translateX(-0.1f*e.getX(), isLocal);
                } else if (e.getSource() == moveY) {
                    ((J3DeObject)objects[i]).translateY(0.1f*e.getY(), isLocal);
                } else if (e.getSource() == moveZ) {
                    ((J3DeObject)objects[i]).translateZ(-0.1f*e.getX(), isLocal);
                } else if (e.getSource() == scaleX) {
                    ((J3DeObject)objects[i]).scaleX(0.01f*e.getX(), isLocal);
                } else if (e.getSource() == scaleY) {
                    ((J3DeObject)objects[i]).scaleY(0.01f*e.getY(), isLocal);
                } else if (e.getSource() == scaleZ) {
                    ((J3DeObject)objects[i]).scaleZ(-0.01f*e.getX(), isLocal);
                } else if (e.getSource() == scaleA) {
                    ((J3DeObject)objects[i]).scaleAll(-0.01f*e.getX());
                } else if (e.getSource() == rotX) {
                    ((J3DeObject)objects[i]).rotateX(-0.5f*e.getY(), isLocal);
                } else if (e.getSource() == rotY) {
                    ((J3DeObject)objects[i]).rotateY(-0.5f*e.getX(), isLocal);
                } else if (e.getSource() == rotZ) {
                    ((J3DeObject)objects[i]).rotateZ(-0.5f*e.getY(), isLocal);
                }
            }
        }
    }

    /**
     * Shows the translated info text given to the button when it was built.
     */
    @Override
    public void buttonEntered(SimpleButtonEvent e) {
        if (infoPanel != null) {
            infoPanel.setInfo(e.getSource().getButtonInfo());
        }
    }

    /**
     * Both values are cleared when the pointer leaves any button.
     */
    @Override
    public void buttonExited(SimpleButtonEvent e) {
        if (infoPanel != null) {
            infoPanel.setInfo(null, null);
        }
    }

    /**
     * Sent once per finished drag, not per drag step, with this panel as the source.
     */
    @Override
    public void buttonDragEnded(SimpleButtonEvent e) {
        if (listener != null) {
            listener.hierarchyEventOccured(
                    new HierarchyEvent(this, HierarchyEvent.OBJECT_TRANSFORMATION));
        }
    }
    
    /**
     * The swap uses the old value of this.isLocal to find the button being shown, so the
     * assignment has to come after it. Example: with isLocal false, setTransformMode(true) removes
     * global and adds local. Unlike buttonClicked, it makes no mouseEntered call.
     */
    public void setTransformMode(boolean isLocal) {
        if (this.isLocal != isLocal) {
            SimpleButton shown = this.isLocal ? local : global;
            Container parent = shown.getParent();
            parent.remove(shown);
            parent.add(isLocal ? local : global);
            parent.validate();
        }
        this.isLocal = isLocal;
    }
    
    /**
     * Passing null stops hover text updates.
     */
    public void setInfoListener(InfoPanel infoPanel) {
        this.infoPanel = infoPanel;
    }

    /**
     * Only the three ComplexButtons change. The local and global toggles stay as they are, and
     * super.setEnabled is not called, so the panel's own enabled flag does not change.
     */
    @Override
    public void setEnabled(boolean state) {
        move.setEnabled(state);
        scale.setEnabled(state);
        rotate.setEnabled(state);
    }
    
}
