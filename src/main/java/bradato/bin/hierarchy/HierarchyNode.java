package bradato.bin.hierarchy;

import bradato.bin.hierarchy.util.HNodeType;

/**
 * A node of the scene hierarchy. Without children of its own, it is a leaf.
 */
public class HierarchyNode {
	
	private String name;
	private final HNodeType type;
	private final long id;
	private HierarchyNode parent = null;
	
	public HierarchyNode(String name, HNodeType type, long id) {
		this.name = name;
		this.type = type;
		this.id = id;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Makes the name unique among the parent's children.
	 */
	public void updateName() {
		String base = name;
		// Tries (1), (2) and so on. The suffix is always added to the base, giving "Box(2)" rather
		// than "Box(1)(2)". With the default hasNamedChild the loop never runs.
		for(int i = 1; parent != null && parent.hasNamedChild(this); i++) {
			name = base + "(" + i + ")";
		}
	}
	
	public HierarchyNode getParent() {
		return parent;
	}
	
	public void setParent(HierarchyNode parent) {
		this.parent = parent;
	}
	
	/**
	 * Returns the nearest ancestor of a class.
	 * @param c Class of the ancestor.
	 * @return The ancestor or null if there is none.
	 */
	public HierarchyNode getParent(Class c) {
		HierarchyNode node = parent;
		// Starts at the parent, so this node itself is never returned.
		while(node != null && !c.isInstance(node)) {
			node = node.getParent();
		}
		return node;
	}
	
	public HierarchyNode getChild(int index) {
		return null;
	}
	
	public int getNumberOfChildren() {
		return 0;
	}
	
	public int getIndexOfChild(HierarchyNode child) {
		return -1;
	}
	
	protected void removeChild(HierarchyNode child) {}
	
	/**
	 * Tells if another child has the name of this one.
	 */
	protected boolean hasNamedChild(HierarchyNode child) {
		return false;
	}
	
	/**
	 * Copies this node's name into a node.
	 * @param node The copy of this node.
	 * @return The copy.
	 */
	protected HierarchyNode clone(HierarchyNode node) {
		// node must not be null here. The name is the only state copied at this level.
		node.setName(name);
		return node;
	}
	
}
