/*
 * Adapts a HierarchyNode tree to Swing's TreeModel by casting each node and asking it for its
 * children, child count and child index. The listener and edit methods do nothing, so the view
 * must be refreshed from outside, as HierarchyViewer does with updateUI.
 */
package bradato.bin.hierarchy.view;

import bradato.bin.hierarchy.HierarchyNode;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class HTreeModel implements TreeModel{
	private Object root;
	
	public HTreeModel(Object root) {
		this.root = root;
	}
	
	public void addTreeModelListener(TreeModelListener tml) {}

	public Object getChild(Object node, int index) {
		return ((HierarchyNode)node).getChild(index);
	}

	public int getChildCount(Object node) {
		return ((HierarchyNode)node).getNumberOfChildren();
	}

	public int getIndexOfChild(Object parent, Object child) {
		return ((HierarchyNode)parent).getIndexOfChild((HierarchyNode)child);
	}

	public Object getRoot() {
		return root;
	}

	public boolean isLeaf(Object node) {
		if(((HierarchyNode)node).getNumberOfChildren()!=0)
			return false;
		return true;
	}

	public void removeTreeModelListener(TreeModelListener tml) {}

	public void valueForPathChanged(TreePath tp, Object ob) {}
}
