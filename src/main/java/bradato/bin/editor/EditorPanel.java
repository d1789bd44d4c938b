/*
 * Lays out a hierarchy tree beside either the scene editor or, while geometry is being edited, a
 * geometry panel and editor, swapping these in place. Tree selection changes and hierarchy events
 * arrive at hierarchyEventOccured, which updates the scene editor and calls back the frame's
 * selectionChanged. The editor field points to whichever editor is shown. sEditor lasts across
 * swaps, while gEditor exists only between openGeometryEditor and openSceneEditor.
 */
package bradato.bin.editor;

import bradato.bin.editor.tools.GeometryPanel;
import bradato.bin.editor.util.MainLayout;
import bradato.bin.hierarchy.GeometryManipulator;
import bradato.bin.hierarchy.HierarchyNode;
import bradato.bin.hierarchy.J3DeObject;
import bradato.bin.hierarchy.J3DeScene;
import bradato.bin.hierarchy.J3DeShape3D;
import bradato.bin.hierarchy.util.HierarchyEvent;
import bradato.bin.hierarchy.util.HierarchyEventListener;
import bradato.bin.hierarchy.view.HierarchyViewer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * A class for panel of the editor
 */

public class EditorPanel extends JPanel implements HierarchyEventListener,
						   TreeSelectionListener {

    private J3DeScene node;
    private EditorFrame frame;
    private HierarchyViewer hview;
    /**
     * Component currently shown as the editor, either sEditor or gEditor; several methods cast it
     * to SceneEditor.
     */
    private JPanel editor;

    private SceneEditor sEditor;
    private GeometryEditor gEditor;

    /**
     * Listeners are wired in both directions before the first updateHierarchy.
     */
    public EditorPanel(J3DeScene node, EditorFrame frame) {

	this.node = node;
	this.frame = frame;
	this.hview = new HierarchyViewer(node);
	this.editor = sEditor = new SceneEditor(this.node);

	setLayout(new MainLayout());
	add(new JScrollPane(hview));
	add(editor);

	sEditor.setEditorEventListener(this);
	hview.setSelectionListener(this);

	updateHierarchy();
    }

    /**
     * The cast assumes that the scene editor is the one being shown.
     */
    public void updateHierarchy() {
	hview.setSelection();
	((SceneEditor)this.editor).getScene().updateScene();
    }

    /**
     * Transformations refresh only the editor's values. Additions and alterations rebuild the
     * hierarchy. Selections refresh the transform panel, the frame's menus and the tools, and
     * removals do the same and also rebuild the hierarchy. Other event types are ignored.
     */
    public void hierarchyEventOccured(HierarchyEvent e) {

	if (e.getEventType() == HierarchyEvent.OBJECT_TRANSFORMATION) {

	    ((SceneEditor)editor).updateValues();
	} else if (e.getEventType() == HierarchyEvent.OBJECT_ADDITION) {

	    updateHierarchy();
	} else if (e.getEventType() == HierarchyEvent.OBJECT_REMOVAL) {

	    selectionChanged();
	    frame.selectionChanged();
	    ((SceneEditor)editor).updateTools();
	    updateHierarchy();
	} else if (e.getEventType() == HierarchyEvent.OBJECT_SELECTION) {

	    selectionChanged();
	    frame.selectionChanged();
	    ((SceneEditor)editor).updateTools();
	} else if (e.getEventType() == HierarchyEvent.OBJECT_ALTERATION) {

	    updateHierarchy();
	}

    }

    public void valueChanged(TreeSelectionEvent e) {

	hierarchyEventOccured(new HierarchyEvent(this, HierarchyEvent.OBJECT_SELECTION));
    }

    /**
     * Enables the transform panel when at least one selected node is a J3DeObject; a null
     * selection leaves it disabled.
     */
    private void selectionChanged() {

	boolean state = false;

	HierarchyNode[] objects = node.getSelectedObjects();

	if (objects != null) {
	    for (int i = 0; i < objects.length; i++) {
		if (objects[i] instanceof J3DeObject) {
		    state = true;
		    break;
		}
	    }
	}

	((SceneEditor)editor).updateTransformPanel(state);
    }

    /**
     * Edits the first selected node. Returns false without switching when that node is not a shape
     * or has no manipulator; otherwise it replaces the tree with the geometry panel and returns
     * whether the geometry has a texture.
     */
    public boolean openGeometryEditor() {

	if (node.getSelectedObjects() != null &&
	    node.getSelectedObjects()[0] instanceof J3DeShape3D) {

	    gEditor = new GeometryEditor(
		(J3DeShape3D)node.getSelectedObjects()[0]);

	    GeometryManipulator gm = gEditor.getDefaultGeometryManipulator();
	    if (gm == null) return false; // no geometry array: the scene editor stays
	    GeometryPanel gPanel = new GeometryPanel(gm);
	    // Each side listens to the other, so changes in one show up in the other.
	    gEditor.setGeometryEventListener(gPanel);
	    gPanel.setGeometryEventListener(gEditor);

	    boolean hasTex = gm.hasTexture();

	    removeAll();
	    editor = gEditor;
	    add(gPanel, 0);
	    add(editor, 1);
	    validate();
	    editor.repaint();

	    return hasTex;
	}

	return false;
    }

    /**
     * Puts the tree and the scene editor back, then discards the geometry editor.
     */
    public void openSceneEditor() {

	removeAll();
	editor = sEditor;
	add(new JScrollPane(hview));
	add(editor, 1);
	validate();
	editor.repaint();

	gEditor.cleanUp();
	gEditor = null;
    }

    protected GeometryEditor getGeometryEditor() {
	return gEditor;
    }

    public void paintComponent(Graphics graphics) {

	Graphics2D g = (Graphics2D)graphics;
	g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

	super.paintComponent(g);

	int width = getWidth();
	int height = getHeight();

	// Fades from light grey to black along a line that reaches past the panel, for example from
	// (200,-100) to (800,600) on a 1000 by 500 panel.
	GradientPaint gp1 = new GradientPaint((int)(0.2 * width), (int)(-0.2 * height),
					      new Color(200,200,200),
					      (int)(0.8 * width), (int)(1.2 * height),
					      new Color(0, 0, 0));
	g.setPaint(gp1);
	g.fillRect(0, 0, width, height);
    }

    /**
     * Cleans up both editors if they exist and clears every reference the panel holds.
     */
    public void cleanUp() {

	node = null;
	frame = null;
	hview = null;
	editor = null;

	if (sEditor !=  null) sEditor.cleanUp();
	sEditor = null;
	if (gEditor != null) gEditor.cleanUp();
	gEditor = null;
    }
}
