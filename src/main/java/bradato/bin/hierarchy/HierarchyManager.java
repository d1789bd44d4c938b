package bradato.bin.hierarchy;

import bradato.bin.hierarchy.util.HNodeType;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The root of the hierarchy: its children are the open scenes. Cuts, copies,
 * pastes and deletes the nodes selected across the scenes.
 */
public class HierarchyManager extends HierarchyNode {
	
	/**
	 * These scenes are the only children of this node.
	 */
	private ArrayList<J3DeScene> scenes = new ArrayList<J3DeScene>();
	private HierarchyNode[] selectedObjects = null;
	private HierarchyNode[] copiedObjects = null;
	
	public HierarchyManager() {
		super("Hierarchy", HNodeType.HIERARCHY, 0);
	}
	
	/**
	 * Creates a new scene in the hierarchy.
	 * @return The new J3DeScene
	 */
	public HierarchyNode addNewScene() {
		J3DeScene scene = new J3DeScene("Scene");
		scene.setParent(this);
		scenes.add(scene);
		return scene;
	}
	
	public void removeScene(J3DeScene scene) {
		// The scene's parent is left as it was.
		scenes.remove(scene);
	}
	
	@Override
	public HierarchyNode getChild(int index) {
		return scenes.get(index);
	}
	
	@Override
	public int getNumberOfChildren() {
		return scenes.size();
	}
	
	@Override
	public int getIndexOfChild(HierarchyNode child) {
		return scenes.indexOf(child);
	}
	
	public HierarchyNode[] getSelectedObjects() {
		return selectedObjects;
	}
	
	public void setSelectedObjects(HierarchyNode[] objects) {
		selectedObjects = objects;
	}
	
	/** Returns the selected nodes that belong to a scene */
	private HierarchyNode[] getSelectedObjects(J3DeScene scene) {
		ArrayList<HierarchyNode> nodes = new ArrayList<HierarchyNode>();
		for(int i=0; selectedObjects != null && i<selectedObjects.length; i++) {
			// The search starts at the node's parent, so a selected scene itself is never counted
			// here.
			if(selectedObjects[i].getParent(J3DeScene.class) == scene) {
				nodes.add(selectedObjects[i]);
			}
		}
		return nodes.toArray(new HierarchyNode[nodes.size()]);
	}
	
	/**
	 * Cuts or copies the selected nodes out of their scenes and keeps them.
	 * @param copy if true copy the nodes, if not cut them
	 */
	private void copyFromScenes(boolean copy) {
		ArrayList<HierarchyNode> copies = new ArrayList<HierarchyNode>();
		for(int i=0; i<scenes.size(); i++) {
			J3DeScene scene = scenes.get(i);
			HierarchyNode[] nodes = getSelectedObjects(scene);
			if(nodes.length > 0) {
				// Overwrites the scene's own selection, because cut and copy act on it.
				scene.setSelectedObjects(nodes);
				if(copy) {
					scene.copyObjects();
				} else {
					scene.cutObjects();
				}
				// Gathered from all scenes in scene order.
				copies.addAll(Arrays.asList(scene.getCopiedObjects()));
			}
		}
		// Replaced on every call, with an empty array if nothing was selected.
		copiedObjects = copies.toArray(new HierarchyNode[copies.size()]);
	}
	
	public void cutFromScenes() {
		copyFromScenes(false);
		// The cut nodes are no longer in the scenes, so the selection is cleared.
		selectedObjects = new HierarchyNode[0];
	}
	
	public void copyFromScenes() {
		copyFromScenes(true);
	}
	
	/**
	 * Pastes a copy of the kept nodes into every selected scene.
	 */
	public void pasteToScenes() {
		for(int i=0; selectedObjects != null && i<selectedObjects.length; i++) {
			// Only selected scenes receive a paste.
			if(selectedObjects[i] instanceof J3DeScene) {
				// Needs an earlier cut or copy; see hasCopiedObjects.
				HierarchyNode[] copies = new HierarchyNode[copiedObjects.length];
				for(int j=0; j<copies.length; j++) {
					// Fresh clones for each scene, so no node is shared and the kept nodes can be
					// pasted again.
					copies[j] = copiedObjects[j].clone(null);
				}
				((J3DeScene)selectedObjects[i]).pasteContent(copies);
			}
		}
	}
	
	public void deleteFromScenes() {
		for(int i=0; i<scenes.size(); i++) {
			HierarchyNode[] nodes = getSelectedObjects(scenes.get(i));
			if(nodes.length > 0) {
				scenes.get(i).deleteObjects(nodes);
			}
		}
		// The deleted nodes are gone, so the selection is cleared.
		selectedObjects = new HierarchyNode[0];
	}
	
	public boolean hasCopiedObjects() {
		return copiedObjects != null && copiedObjects.length > 0;
	}
	
}
