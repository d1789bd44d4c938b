/*
 * A Swing panel that draws one geometry's vertices and edges as seen from one viewpoint, either an
 * axis view or the texture view, and lets the user select, add and transform vertices with the
 * mouse and keyboard. Drawing has two layers. paintContent renders the vertices and edges into a
 * SceneBuffer image whenever updateView asks for it. paintComponent copies that image to the
 * screen and draws the selection rectangle, the guide line and the transform-mode label over it. A
 * mouse press starts either a rectangle selection (transform mode 0) or a transform drag, and the
 * drag and release handlers finish it. scale and offset, exposed through the camera methods, are
 * what VertexManipulator receives with this panel to map between pixels and geometry units.
 */
package bradato.bin.editor;

import bradato.bin.editor.util.GeometryEditorListener;
import bradato.bin.editor.util.VertexManipulator;
import bradato.bin.hierarchy.GeometryManipulator;
import bradato.bin.hierarchy.Vertex;
import bradato.bin.hierarchy.util.J3DePoint2D;
import bradato.bin.hierarchy.util.VirtualCamera;
import bradato.bin.hierarchy.util.VirtualScene2D;
import bradato.bin.util.Utilities;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * 2D scene view for displaying and editing a geometry.
 */
public class Scene2D extends JPanel implements VirtualScene2D, VirtualCamera, MouseListener, MouseMotionListener, KeyListener {
    /**
     * Holds the rendered content image; updateView schedules a redraw through it, and
     * paintComponent reads its current image.
     */
    private SceneBuffer buffer;
    private GeometryManipulator gm;
    private GeometryEditorListener listener;
    private JCheckBox synchronize;
    private Image[] icons;
    /**
     * One of the Axes2D constants; flip swaps a POS_ value with the NEG_ value of the same axis
     * and leaves TEX unchanged.
     */
    private int viewPoint;
    private int texCoordSet = 0;
    private Image texImage = null;
    /**
     * Pixels per geometry unit. translateVertices divides pixel deltas by it, and in the texture
     * view the texture is drawn scale pixels square.
     */
    private float scale;
    /**
     * Offsets are in geometry units; drawBackground turns them into pixels by multiplying with
     * scale.
     */
    private float offsetX;
    private float offsetY;
    private Color backColor;
    private Color normalColor;
    private Color selectedColor;
    private Color transColor;
    /**
     * True from a press in a non-zero transform mode until the left button is released.
     */
    private boolean transform = false;
    private boolean edgeVisibility = true;
    /**
     * Last mouse position in pixels; rotation and scaling compare the new mouse vector against
     * this one, both taken relative to vertCenter.
     */
    private J3DePoint2D cursorPoint;
    /**
     * Pixel position of the geometry's center; it is set on press only in rotate or scale mode and
     * cleared on release.
     */
    private J3DePoint2D vertCenter;
    private boolean guideLine = false;
    private boolean borderSelect = false;
    /**
     * Press point of a rectangle selection. mouseDragged keeps borderStart as the top-left corner
     * and borderEnd as the bottom-right corner relative to this anchor.
     */
    private J3DePoint2D initBorder;
    private J3DePoint2D borderStart;
    private J3DePoint2D borderEnd;

    /**
     * Constructs a scene view for the specified viewpoint.
     */
    public Scene2D(int viewPoint) {
        buffer = new SceneBuffer(this);
        this.viewPoint = viewPoint;
        // viewpoint 0 is the texture view
        if (viewPoint == Axes2D.TEX) {
            // With these values the unit texture is centered. For example, drawBackground gives
            // posX = w/2 - 200*0.5 = w/2 - 100 and posY = h/2 - 200 + 100 = h/2 - 100, so a
            // 200-pixel square sits around the middle.
            scale = 200.0f;
            offsetX = 0.5f;
            offsetY = -0.5f;
        } else {
            scale = 10.0f;
            offsetX = 0.0f;
            offsetY = 0.0f;
        }
        backColor = new Color(230, 230, 230);
        // The normal colour has alpha 50, so unselected edges and points are drawn translucent.
        normalColor = new Color(0, 0, 240, 50);
        selectedColor = new Color(255, 150, 0);
        transColor = new Color(0, 255, 0);
        // Focus is needed for keyPressed to receive the T, R and S shortcuts; mouseEntered
        // requests focus to match.
        setFocusable(true);
        addMouseListener(this);
        addMouseMotionListener(this);
        addKeyListener(this);
        initContent();
    }

    private void initContent() {
        // With a null layout, the checkbox is placed only by its explicit bounds in the top-left
        // corner.
        setLayout(null);
        // Starts checked. While checked, updateView calls from other senders also redraw this
        // view.
        synchronize = new JCheckBox("", true);
        synchronize.setOpaque(false);
        String syncInfo = Utilities.translator.translate(getClass(), "syncInfo");
        synchronize.setToolTipText(syncInfo);
        synchronize.setBounds(0, 0, (int) synchronize.getPreferredSize().getWidth(), (int) synchronize.getPreferredSize().getHeight());
        add(synchronize);
        // The index is the transform mode minus one; paintComponent uses that order.
        icons = new Image[3];
        icons[0] = Utilities.image.getImage("icons/translate.png");
        icons[1] = Utilities.image.getImage("icons/rotate.png");
        icons[2] = Utilities.image.getImage("icons/resize.png");
    }

    /**
     * Sets the associated geometry manipulator.
     */
    public void setGeometryManipulator(GeometryManipulator gm) {
        this.gm = gm;
        // Redraws right away with the new geometry, even while the synchronize box is unchecked,
        // because the sender is this panel.
        updateView(this);
    }

    /**
     * Sets the geometry editor listener.
     */
    public void setGeometryEditorListener(GeometryEditorListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the background image or removes it if the specified image is null.
     */
    protected void setImage(Image image) {
        texImage = image;
        updateView(this);
    }

    private void contentUpdated() {
        // Every drag step and transform-mode change sends sceneChanged. geometryUpdated is added
        // only when a release changes the selection or adds a vertex.
        if (listener != null) {
            listener.sceneChanged(this);
        }
    }

    private void geometryUpdated() {
        if (listener != null) {
            listener.dataChanged(this);
        }
    }

    private void translateVertices(J3DePoint2D movement) {
        // Turns pixel deltas into geometry units and negates Y because screen Y grows downward.
        // For example, at scale 10 a drag of (20, -30) pixels moves the vertices by (2, 3).
        VertexManipulator.translateVertices(movement.getX() / scale, movement.getY() / -scale, this);
    }

    private void rotateVertices(J3DePoint2D newPoint) {
        /* Determine the angle between both points seen from the center point. */
        J3DePoint2D oldPoint = new J3DePoint2D(cursorPoint.getX() - vertCenter.getX(), cursorPoint.getY() - vertCenter.getY());
        // The rotation passed on is the angle of the old vector from the center minus the angle of
        // the new one.
        float rotation = (float) (oldPoint.getVectorAngle() - newPoint.getVectorAngle());
        VertexManipulator.rotateVertices(rotation, this);
    }

    private void scaleVertices(J3DePoint2D newPoint) {
        /* Use the difference of both distances from the center point. */
        J3DePoint2D oldPoint = new J3DePoint2D(cursorPoint.getX() - vertCenter.getX(), cursorPoint.getY() - vertCenter.getY());
        // The length difference stays in pixels and is not divided by scale. For example, an old
        // distance of 40 and a new one of 50 passes 10.
        VertexManipulator.scaleVertices((float) (newPoint.getVectorLength() - oldPoint.getVectorLength()), this);
    }

    private void addVertex(J3DePoint2D location) {
        // The texture view never adds vertices. A false result from VertexManipulator shows the
        // translated "geometryFull" message.
        if (viewPoint != Axes2D.TEX) {
            if (!VertexManipulator.addVertex(location, this)) {
                String info = Utilities.translator.translate(getClass(), "geometryFull");
                Utilities.out.throwInfo(info);
            }
        }
    }

    @Override
    public void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        super.paintComponent(g);
        // Draws the buffered content first, then the overlays on top. The selection rectangle
        // takes priority over the guide line.
        g.drawImage(buffer.getImage(), 0, 0, this);
        g.setColor(Color.gray);
        if (borderSelect) {
            // borderStart is kept as the top-left corner, so the width and height are never
            // negative.
            J3DePoint2D size = J3DePoint2D.sub(borderEnd, borderStart);
            g.drawRect(borderStart.getX(), borderStart.getY(), size.getX(), size.getY());
        } else if (guideLine) {
            g.drawLine(vertCenter.getX(), vertCenter.getY(), cursorPoint.getX(), cursorPoint.getY());
        }
        if (gm != null) {
            // transform modes: 1 translate, 2 rotate, 3 scale
            if (gm.getTransformMode() != 0) {
                // Draws the mode icon at the left edge, 16 pixels above the bottom, with the mode
                // name to its right and its baseline 12 pixels below y.
                int y = getHeight() - 16;
                if (gm.getTransformMode() == 1) {
                    g.drawImage(icons[0], 0, y, this);
                    g.drawString(Utilities.translator.translate(getClass(), "translate"), 16, y + 12);
                } else if (gm.getTransformMode() == 2) {
                    g.drawImage(icons[1], 0, y, this);
                    g.drawString(Utilities.translator.translate(getClass(), "rotate"), 16, y + 12);
                } else if (gm.getTransformMode() == 3) {
                    g.drawImage(icons[2], 0, y, this);
                    g.drawString(Utilities.translator.translate(getClass(), "scale"), 16, y + 12);
                }
            }
        }
    }

    /**
     * Paints the scene content on the specified graphics context.
     */
    protected void paintContent(Graphics graphics) {
        // SceneBuffer calls this with its back image's graphics. super.paintComponent clears the
        // image with the panel background, and then drawBackground fills it.
        Graphics2D g = (Graphics2D) graphics;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        super.paintComponent(g);
        drawBackground(g);
        if (gm != null) {
            J3DePoint2D size = new J3DePoint2D(getWidth(), getHeight());
            // Chooses which of each vertex's states this view uses. A hidden vertex is skipped
            // both as a point and as an edge end.
            int stateType = VertexManipulator.getStateType(this);
            int vertCount = gm.getVertexCount();
            for (int i = 0; i < vertCount; i++) {
                Vertex v = gm.getVertex(i);
                if (v.getState(stateType) == Vertex.HIDDEN) {
                    continue;
                }
                J3DePoint2D p = VertexManipulator.getVertexPosition2D(v, this);
                // Points are drawn only when they fall inside the panel area from (0,0) to its
                // size.
                boolean visible = VertexManipulator.isInBounds(p, new J3DePoint2D(), size);
                if (edgeVisibility) {
                    int index = VertexManipulator.getEdgeEndIndex(i, this);
                    // An end index of vertCount or more draws no edge from this vertex.
                    if (index < vertCount) {
                        Vertex v2 = gm.getVertex(index);
                        if (v2.getState(stateType) != Vertex.HIDDEN) {
                            J3DePoint2D p2 = VertexManipulator.getVertexPosition2D(v2, this);
                            // The edge is drawn when either end is on screen, so lines that enter
                            // from outside the panel still show.
                            if (visible || VertexManipulator.isInBounds(p2, new J3DePoint2D(), size)) {
                                // Edge colour: both ends selected gives the selected colour, both
                                // transformable gives the transform colour, and any mix gives the
                                // normal colour.
                                if (v.getState(stateType) == Vertex.SELECTED && v2.getState(stateType) == Vertex.SELECTED) {
                                    g.setColor(selectedColor);
                                } else if (v.getState(stateType) == Vertex.TRANSFORMABLE && v2.getState(stateType) == Vertex.TRANSFORMABLE) {
                                    g.setColor(transColor);
                                } else {
                                    g.setColor(normalColor);
                                }
                                g.drawLine(p.getX(), p.getY(), p2.getX(), p2.getY());
                            }
                        }
                    }
                }
                if (visible) {
                    if (v.getState(stateType) == Vertex.NORMAL) {
                        g.setColor(normalColor);
                    } else if (v.getState(stateType) == Vertex.SELECTED) {
                        g.setColor(selectedColor);
                    } else if (v.getState(stateType) == Vertex.TRANSFORMABLE) {
                        g.setColor(transColor);
                    }
                    // A 3x3 pixel dot centered on the projected point.
                    g.fillOval(p.getX() - 1, p.getY() - 1, 3, 3);
                }
            }
        }
    }

    private void drawBackground(Graphics2D g) {
        g.setColor(backColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (viewPoint == Axes2D.TEX) {
            if (texImage != null) {
                // The texture is drawn scale pixels square. Its left edge is scale*offsetX pixels
                // left of the panel center, and its top is that many pixels plus size above the
                // center, because texture Y grows upward.
                int size = (int) scale;
                int posX = (int) (getWidth() / 2 - scale * offsetX);
                int posY = (int) (getHeight() / 2 - size - scale * offsetY);
                g.drawImage(texImage, posX, posY, size, size, this);
            }
        }
    }

    public void mousePressed(MouseEvent e) {
        if (gm != null) {
            if (gm.getTransformMode() == 0) {
                // In mode 0 a press starts a rectangle selection, with the anchor and both corners
                // at the press point.
                borderSelect = true;
                initBorder = new J3DePoint2D(e.getX(), e.getY());
                borderStart = new J3DePoint2D(initBorder);
                borderEnd = new J3DePoint2D(initBorder);
            } else {
                transform = true;
                // Translation only needs incremental deltas, so only rotate and scale capture the
                // center and show the guide line.
                if (gm.getTransformMode() != 1) {
                    vertCenter = VertexManipulator.getVertexPosition2D(gm.getCenter(), this);
                    guideLine = true;
                }
            }
            cursorPoint = new J3DePoint2D(e.getX(), e.getY());
            repaint();
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (gm != null) {
            if (e.getButton() == MouseEvent.BUTTON1 && gm.getTransformMode() == 0) {
                // Equal corners mean the mouse was not dragged, so the vertex under the cursor is
                // selected, with the Shift state passed along; otherwise every vertex inside the
                // rectangle is selected.
                if (borderStart.equals(borderEnd)) {
                    VertexManipulator.selectVertex(new J3DePoint2D(e.getX(), e.getY()), this, e.isShiftDown());
                } else {
                    VertexManipulator.selectVertices(borderStart, borderEnd, this);
                }
                borderSelect = false;
                contentUpdated();
                geometryUpdated();
            } else if (e.getButton() == MouseEvent.BUTTON1 && transform) {
                transform = false;
                vertCenter = null;
                guideLine = false;
                repaint();
            } else if (e.getButton() == MouseEvent.BUTTON3) {
                borderSelect = false;
                addVertex(new J3DePoint2D(e.getX(), e.getY()));
                contentUpdated();
                geometryUpdated();
            }
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
        // Taking focus on hover lets the keyboard shortcuts work without a click first.
        requestFocus();
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
        if (borderSelect) {
            // Coordinates left of or above the anchor move borderStart, the others move borderEnd.
            // For example, anchor (50,50) dragged to (30,70) gives start (30,50) and end (50,70).
            if (e.getX() < initBorder.getX()) {
                borderStart.setX(e.getX());
            } else {
                borderEnd.setX(e.getX());
            }
            if (e.getY() < initBorder.getY()) {
                borderStart.setY(e.getY());
            } else {
                borderEnd.setY(e.getY());
            }
            repaint();
        } else if (transform && (gm != null)) {
            if (gm.getTransformMode() == 1) {
                // The delta is measured from the previous event, and cursorPoint then moves, so
                // each call translates only the new movement.
                J3DePoint2D movement = new J3DePoint2D(e.getX() - cursorPoint.getX(), e.getY() - cursorPoint.getY());
                cursorPoint.setCoordinates(e.getX(), e.getY());
                translateVertices(movement);
            } else if (gm.getTransformMode() == 2) {
                // The new vector is built before cursorPoint is updated, because rotateVertices
                // and scaleVertices read the old cursorPoint as their reference.
                rotateVertices(new J3DePoint2D(e.getX() - vertCenter.getX(), e.getY() - vertCenter.getY()));
                cursorPoint.setCoordinates(e.getX(), e.getY());
            } else if (gm.getTransformMode() == 3) {
                scaleVertices(new J3DePoint2D(e.getX() - vertCenter.getX(), e.getY() - vertCenter.getY()));
                cursorPoint.setCoordinates(e.getX(), e.getY());
            }
            contentUpdated();
        }
    }

    public void keyPressed(KeyEvent e) {
        if (gm != null) {
            // T, R and S select modes 1, 2 and 3; no key handled here returns to mode 0.
            if (e.getKeyCode() == KeyEvent.VK_T) {
                gm.setTransformMode(1);
                contentUpdated();
            } else if (e.getKeyCode() == KeyEvent.VK_R) {
                gm.setTransformMode(2);
                contentUpdated();
            } else if (e.getKeyCode() == KeyEvent.VK_S) {
                gm.setTransformMode(3);
                contentUpdated();
            }
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Gets the camera that is associated with the scene.
     */
    public VirtualCamera getCamera() {
        // The panel is its own camera, so camera calls change this view's scale and offset.
        return this;
    }

    /**
     * Moves the camera by a relative value.
     */
    public void moveFocus(float moveX, float moveY) {
        // drawBackground shifts the texture by scale*offset pixels, so a move of 1 always shifts
        // it by 100 pixels. For example, at scale 200 the offset grows by 0.5.
        offsetX += 100.0f * moveX / scale;
        offsetY += 100.0f * moveY / scale;
        updateView(this);
    }

    /**
     * Zooms in or out by the specified factor.
     */
    public void zoomCamera(float zoom) {
        // Multiplies scale by (1 - zoom). For example, zoom 0.1 at scale 10 gives 9, and zoom -0.1
        // gives 11.
        scale -= scale * zoom;
        updateView(this);
    }

    /**
     * Has no effect in the two-dimensional scene view.
     */
    public void rotateCamera(float angle, float angleZ) {
    }

    /**
     * Flips the viewpoint from positive to negative or vice versa.
     */
    public void flip() {
        if (viewPoint == Axes2D.POS_X) {
            viewPoint = Axes2D.NEG_X;
        } else if (viewPoint == Axes2D.POS_Y) {
            viewPoint = Axes2D.NEG_Y;
        } else if (viewPoint == Axes2D.POS_Z) {
            viewPoint = Axes2D.NEG_Z;
        } else if (viewPoint == Axes2D.NEG_X) {
            viewPoint = Axes2D.POS_X;
        } else if (viewPoint == Axes2D.NEG_Y) {
            viewPoint = Axes2D.POS_Y;
        } else if (viewPoint == Axes2D.NEG_Z) {
            viewPoint = Axes2D.POS_Z;
        }
        updateView(this);
    }

    /**
     * Gets the viewpoint.
     */
    public int getViewPoint() {
        return viewPoint;
    }

    /**
     * Gets the currently used scale.
     */
    public float getScale() {
        return scale;
    }

    /**
     * Gets the currently used offset.
     */
    public float[] getOffset() {
        // A new array each call, so callers cannot change the stored offsets through it.
        return new float[]{offsetX, offsetY};
    }

    /**
     * Gets the GeometryManipulator assigned to the scene view.
     */
    public GeometryManipulator getGeometryManipulator() {
        return gm;
    }

    public void setEdgeVisibility(boolean visibility) {
        edgeVisibility = visibility;
        updateView(this);
    }

    public void updateView(Object sender) {
        // Updates from this panel always redraw; updates from any other sender redraw only while
        // the synchronize box is checked.
        if (sender == this) {
            buffer.updateImage();
        } else if (synchronize.isSelected()) {
            buffer.updateImage();
        }
    }

    public int getTexCoordSet() {
        return texCoordSet;
    }

    public void setTexCoordSet(int texCoordSet) {
        this.texCoordSet = texCoordSet;
        // Only the texture view is redrawn when the coordinate set changes.
        if (viewPoint == Axes2D.TEX) {
            updateView(this);
        }
    }
}
