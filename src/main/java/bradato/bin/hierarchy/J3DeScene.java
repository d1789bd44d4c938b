package bradato.bin.hierarchy;

import bradato.bin.hierarchy.util.Copyable;
import bradato.bin.hierarchy.util.Cuttable;
import bradato.bin.hierarchy.util.Deletable;
import bradato.bin.hierarchy.util.HNodeType;
import bradato.bin.hierarchy.util.Pasteable;
import bradato.bin.hierarchy.util.ProjectLoader;
import bradato.bin.hierarchy.util.VirtualScene3D;
import bradato.bin.util.Utilities;

import java.util.ArrayList;

import javax.media.j3d.BranchGroup;

/**
 * Scene root. It keeps the tree list, the selection, the copy buffer and the BranchGroup that
 * holds the 3D content.
 */
public class J3DeScene extends HierarchyNode implements Pasteable, VirtualScene3D{
	private ArrayList<HierarchyNode> objectList;
	private HierarchyNode[] selectedObjects = null;
	private HierarchyNode[] copiedObjects = null;
	private BranchGroup branchGroup = null;
	private String fileName = null;
	private static long numOfNodes=0;
	
	public J3DeScene(String name, String filePath) {
		this(name);
		if(filePath != null) {
			new ProjectLoader(this).loadProject(filePath);
		}
	}
	
	public J3DeScene(String name) {
		super(name + "[" + numOfNodes + "]", HNodeType.SCENE, numOfNodes++);
		objectList = new ArrayList<HierarchyNode>();
		createScene();
	}
	
	private void createScene() {
		branchGroup = new BranchGroup();
		// Every structural change detaches the group first, because a live graph rejects edits
		// without further capability bits. Reattaching is left to the caller.
		branchGroup.setCapability(BranchGroup.ALLOW_DETACH);
		//Create camera instance
		J3DeCamera camera = new J3DeCamera();
		// The camera is only in the tree list. It is never added to branchGroup.
		camera.setParent(this); //Set parent!
		objectList.add(camera);
		setSelectedObject(camera);
	}
	
	protected void removeChild(HierarchyNode object) {
		try {
			// Removing a node that is not in the list gives remove(-1), which throws. That error
			// is ignored, so the call does nothing.
			objectList.remove(objectList.indexOf(object));
		}catch(Throwable t) {}
	}
	
	public HierarchyNode getChild(int index) {
		return objectList.get(index);
	}

	public int getNumberOfChildren() {
		return objectList.size();
	}
	
	public int getIndexOfChild(HierarchyNode child) {
		return objectList.indexOf(child);
	}
	
	/**
	 * Reports another node, not this one by equals, that has the same name.
	 */
	protected boolean hasNamedChild(HierarchyNode object) {
		String name = object.toString();
		for(int i=0; i<objectList.size(); i++) {
			if(!objectList.get(i).equals(object)) {
				if(name.equals(objectList.get(i).toString())) {
					return true;
				}
			}
		}
		return false;
	}
	
	public BranchGroup getBranchGroup() {
		return branchGroup;
	}
	
	/**Returns scene camera
	 * @return J3DeCamera
	 */
	public J3DeCamera getCamera() {
		// Returns the first camera in the list, or null if none is left.
		J3DeCamera camera = null;
		for(int i=0; i<objectList.size(); i++) {
			if(objectList.get(i) instanceof J3DeCamera) {
				camera = (J3DeCamera) objectList.get(i);
				break;
			}
		}
		return camera;
	}
	
	/**Adds new object to scene
	 * @param object object to add
	 */
	public void addNewObject(J3DeObject object){
		branchGroup.detach(); //detach BranchGroup
		object.setParent(this);
		objectList.add(object);
		// Only the wrapper TransformGroup goes into the 3D graph.
		branchGroup.addChild(object.getObject()); //only to 3D scene
		object.updateName();
		setSelectedObject(object); //set selected object	
	}
	
	/**Adds new objects to scene
	 * @param objects objects to add
	 */
	public void addNewObjects(J3DeObject[] objects) {
		for(int i=0; i<objects.length; i++) {
			addNewObject(objects[i]);
		}
		// Replaces the single selection left by each addNewObject with the whole array.
		setSelectedObjects(objects);
	}
	
	/**Copy objects to copiedObjects[] field / CUT - Copyable / Cuttable
	 * @param copy if true copy objects, if not cut them
	 */
	private void copyObjects (boolean copy) {
		ArrayList<HierarchyNode> copies = new ArrayList<HierarchyNode>();
		for(int i=0; i<selectedObjects.length; i++) {
			if(copy) {
				if(selectedObjects[i] instanceof Copyable) { //objects can be copied
					HierarchyNode node = selectedObjects[i];
					if(node.getParent() != null) { //if null we have already copied the object, no need to reclone it
						branchGroup.detach();
						node = node.clone(null); //if parameter node is null creates an empty instance of selected object type
					}
					copies.add(node);
				}
			} else {
				if(selectedObjects[i] instanceof Cuttable) {
					copies.add(selectedObjects[i]);
				}
			}
		}
		// Replaced on every call. It is empty when no selected node qualifies.
		copiedObjects = new HierarchyNode[copies.size()];
		for(int i=0; i<copies.size(); i++) {
			copiedObjects[i] = copies.get(i);
		}
	}
	
	/**Copies the current selected objects / COPY - Copyable
	 */
	public void copyObjects(){
		copyObjects(true);
	}
	
	/**Cut the current selected objects / CUT - Cuttable
	 */
	public void cutObjects(){
		copyObjects(false);
		// The cut nodes stay in copiedObjects with a null parent, so a paste adds the nodes
		// themselves instead of clones.
		deleteObjects(copiedObjects);
	}
	
	/**Paste the copied objects / PASTE - Pasteable
	 * @param objects objects to paste
	 */
	public void pasteContent(HierarchyNode[] objects) {
		ArrayList<HierarchyNode> pasteObjects = new ArrayList<HierarchyNode>();
		boolean cut = false;
		for(int i=0; i<objects.length; i++) {
			if(objects[i] instanceof J3DeObject) { 
				HierarchyNode node = objects[i];
				// After addNewObject a parentless node gets this scene as its parent. Pasting the
				// same array again would therefore clone it instead of adding it twice.
				if(node.getParent() != null) { //if null we have already copied the object, no need to reclone it
					branchGroup.detach();
					node = node.clone(null); //if parameter node is null creates an empty instance of selected object type
					cut = true; //so we don't clone twice this object (if we cut copiedObjects clears and copy again)
				}
				try {
					addNewObject((J3DeObject)node);
					pasteObjects.add(node);
				}catch(Throwable t) {
					copiedObjects = null;
					Utilities.out.throwError(t);
					return;
				}
			}
		}
		// With nothing pasted, the loop does not run and the old selection stays.
		if(pasteObjects.size() > 0)
			selectedObjects = new HierarchyNode[pasteObjects.size()];
		for(int i=0; i<pasteObjects.size(); i++) {
			selectedObjects[i] = pasteObjects.get(i);
		}
		if(cut)
			copiedObjects = null;
	}
	
	/**Deletes the objects / DELETE - Deletable
	 * @param objects objects to delete
	 */
	public void deleteObjects(HierarchyNode[] objects) {
		// The first failing delete stops the rest. The selection is cleared anyway.
		branchGroup.detach();
		try {
			for(int i=0; i<objects.length; i++) {
				if(objects[i] instanceof Deletable) {
					((Deletable)objects[i]).delete();
				}
			}
		}catch(Throwable t) {
			Utilities.out.throwError(t);
		}
		selectedObjects = new HierarchyNode[0]; //nothing is selected
	}
	
	public void setSelectedObject(HierarchyNode object) {
		// Null is ignored and keeps the previous selection.
		if(object != null) {
			selectedObjects = new HierarchyNode[]{object};
		}
	}
	
	public void setSelectedObjects(HierarchyNode[] objects) {
		selectedObjects = objects;
	}
	
	public HierarchyNode[] getSelectedObjects() {
		return selectedObjects;
	}
	
	public HierarchyNode[] getCopiedObjects() {
		return copiedObjects;
	}
	
	public void detach() {
		try {
			branchGroup.detach();
		}catch(Throwable t) {}
	}
	
	public void deleteScene() {
		branchGroup.detach();
		((HierarchyManager)getParent()).removeScene(this);
		// Deletes from a copy of the list, because each delete removes the node from objectList.
		deleteObjects(objectList.toArray(new HierarchyNode[objectList.size()]));
		objectList.clear(); //a window that still shows it sees an empty scene
		selectedObjects = null;
		copiedObjects = null;
		// After this, any method that uses branchGroup throws.
		branchGroup = null;
	}
	
	public String getFile() {
		return fileName;
	}
	
	public void setFile(String file) {
		fileName = file;
	}
	
}
