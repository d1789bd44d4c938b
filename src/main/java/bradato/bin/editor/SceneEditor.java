/*
 * A scene-editing panel laid out by SELayout. It holds, in this order, an info panel, a MultiPanel
 * that switches between object and transform panels, a camera panel, the Scene3D canvas, and a
 * tool area. The tool area at child index 4 is swapped by updateTools: a NodePanel when exactly
 * one object is selected, an empty label otherwise. updateValues refreshes that NodePanel.
 * Hovering a button puts its info text in the info panel, and the switching button cycles the
 * MultiPanel.
 */
package bradato.bin.editor;

import bradato.bin.components.ButtonPanelLayout;
import bradato.bin.components.ComponentUtils;
import bradato.bin.components.MultiPanel;
import bradato.bin.components.SimpleButton;
import bradato.bin.components.SimpleButtonEvent;
import bradato.bin.components.SimpleButtonListener;
import bradato.bin.editor.tools.NodePanel;
import bradato.bin.editor.util.SELayout;
import bradato.bin.hierarchy.HierarchyNode;
import bradato.bin.hierarchy.J3DeScene;
import bradato.bin.hierarchy.util.HierarchyEventListener;
import bradato.bin.util.Utilities;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This panel can display and edit a J3DeScene in three dimensions.
 */
public class SceneEditor extends JPanel implements SimpleButtonListener {
    private J3DeScene node;
    private HierarchyEventListener listener;
    /**
     * Width and height passed to both SELayout and InfoPanel.
     */
    private int panelW = 90;
    private int panelH = 70;
    private SimpleButton switchingButton;
    private InfoPanel infoPanel;
    private MultiPanel multiPanel;
    private CameraPanel cameraPanel;
    private ObjectPanel objectPanel;
    private TransformPanel transPanel;
    private Scene3D scene;
    private JPanel tools;

    /**
     * Constructs a SceneEditor for the specified J3DeScene.
     */
    public SceneEditor(J3DeScene node) {
        this.node = node;
        scene = new Scene3D(node);
        setLayout(new SELayout(panelW, panelH));
        setOpaque(false);
        // The order of the add calls fixes the child indices; changePanel and updateValues expect
        // the tool area at index 4.
        add(initInfoPanel());
        add(initMultiPanel());
        cameraPanel = new CameraPanel(node, 70, 70, 10, 5, ButtonPanelLayout.POSITIVE);
        cameraPanel.setInfoListener(infoPanel);
        add(cameraPanel);
        add(scene);
        tools = new JPanel();
        add(tools);
        // Shows the object panel first, since it was added to the MultiPanel first.
        multiPanel.setActive(0);
    }

    /**
     * Sets a listener that is notified if a value changes in a subpanel.
     */
    public void setEditorEventListener(HierarchyEventListener listener) {
        this.listener = listener;
        // The listener is also stored for NodePanels built later by updateTools. A NodePanel
        // created before this call receives null.
        objectPanel.setEditorEventListener(listener);
        transPanel.setEditorEventListener(listener);
    }

    private JPanel initInfoPanel() {
        infoPanel = new InfoPanel(panelW, panelH);
        switchingButton = new SimpleButton(SimpleButton.CLICK);
        switchingButton.setButtonInfo(Utilities.translator.translate(getClass(), "next"));
        switchingButton.setImage("next.png", SimpleButton.NORMAL_IMAGE);
        switchingButton.setImage("next_1.png", SimpleButton.MOUSE_OVER_IMAGE);
        switchingButton.setImage("next_2.png", SimpleButton.MOUSE_DOWN_IMAGE);
        switchingButton.addSimpleButtonListener(this);
        // Placed by absolute bounds inside the info panel.
        switchingButton.setBounds(75, 40, 15, 20);
        infoPanel.add(switchingButton);
        return infoPanel;
    }

    private JPanel initMultiPanel() {
        multiPanel = new MultiPanel(this);
        objectPanel = new ObjectPanel(node);
        objectPanel.setInfoListener(infoPanel);
        transPanel = new TransformPanel(node);
        transPanel.setInfoListener(infoPanel);
        multiPanel.addPanel(objectPanel);
        multiPanel.addPanel(transPanel);
        return multiPanel;
    }

    public void buttonClicked(SimpleButtonEvent e) {
        if (e.getSource() == switchingButton) {
            // Only the switching button is checked; clicks from any other source are ignored.
            multiPanel.activateNextPanel();
        }
    }

    public void buttonEntered(SimpleButtonEvent e) {
        infoPanel.setInfo(e.getSource().getButtonInfo());
    }

    public void buttonExited(SimpleButtonEvent e) {
        // Clears the info text when the pointer leaves a button.
        infoPanel.setInfo(null, null);
    }

    public void buttonDragged(SimpleButtonEvent e) {
    }

    public void buttonDragEnded(SimpleButtonEvent e) {
    }

    /**
     * Gets the associated Scene3D.
     */
    public Scene3D getScene() {
        return scene;
    }

    /**
     * Updates the content of the tool panel.
     */
    public void updateTools() {
        HierarchyNode[] objects = node.getSelectedObjects();
        // A null array, no selection or several selected objects all give an empty label.
        if (objects != null && objects.length == 1) {
            changePanel(new NodePanel(objects[0], listener));
        } else {
            changePanel(new JLabel());
        }
    }

    /**
     * Updates some values of the tool panel.
     */
    public void updateValues() {
        try {
            // Any exception, for example when fewer than five children exist after cleanUp, is
            // swallowed and nothing is refreshed.
            if (getComponent(4) instanceof NodePanel) {
                ((NodePanel) getComponent(4)).updateValues();
            }
        } catch (Throwable t) {
        }
    }

    private void changePanel(JComponent comp) {
        // Removing and inserting at the same index keeps the other children's positions; validate
        // then lays the panel out again.
        remove(4);
        add(comp, 4);
        validate();
    }

    /**
     * Updates the transformation panel.
     */
    public void updateTransformPanel(boolean state){
        transPanel.setEnabled(state);
    }
    
    /**
     * Cleans up the scene editor.
     */
    public void cleanUp() {
        // Children are removed before the fields are cleared, and the 3D canvas then releases its
        // universe through Scene3D.cleanUp.
        ComponentUtils.removeChildren(this);
        node = null;
        listener = null;
        switchingButton = null;
        infoPanel = null;
        multiPanel = null;
        cameraPanel = null;
        objectPanel = null;
        transPanel = null;
        scene.cleanUp();
        scene = null;
        tools = null;
    }
}
