/*
 * Panel that wraps a JTree over a HierarchyNode root and keeps the tree's selection and the root's
 * stored selection in step, in both directions. Only a J3DeScene or HierarchyManager root holds a
 * selection. For any other root, user selections are ignored and setSelection selects nothing.
 */
package bradato.bin.hierarchy.view;

import bradato.bin.hierarchy.HierarchyManager;
import bradato.bin.hierarchy.HierarchyNode;
import bradato.bin.hierarchy.J3DeScene;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class HierarchyViewer extends JPanel implements TreeSelectionListener{
	private JTree tree;
	private HierarchyNode node;
	private TreeSelectionListener listener;
	
	public HierarchyViewer(HierarchyNode node) {
		tree = new JTree(new HTreeModel(node));
		tree.setCellRenderer(new TreeRenderer());
		this.node = node;
		
		setLayout(new BorderLayout());
		add(new JScrollPane(tree), BorderLayout.CENTER);
		tree.addTreeSelectionListener(this);
	}
	
	public void setSelectionListener(TreeSelectionListener listener) {
		this.listener = listener;
	}
	
	public void valueChanged(TreeSelectionEvent e) {
		if(!(node instanceof J3DeScene) && !(node instanceof HierarchyManager)) return;
		
		TreePath[] paths = tree.getSelectionPaths();
		HierarchyNode[] objects = null;
		
		try {
			// getSelectionPaths returns null when nothing is selected; reading its length then
			// fails, and the catch gives an empty selection.
			objects = new HierarchyNode[paths.length];
		} catch(Throwable t) {
			objects = new HierarchyNode[0];
		}
		
		for(int i=0;i<objects.length;i++) {
			objects[i] = (HierarchyNode)paths[i].getLastPathComponent();
		}
		
		if(node instanceof J3DeScene) ((J3DeScene)node).setSelectedObjects(objects);
		else ((HierarchyManager)node).setSelectedObjects(objects);
		// The listener runs only after the root has stored the new selection, so HierarchyFrame
		// reads up-to-date nodes.
		if(listener!=null)
			listener.valueChanged(e);
	}
		
	public void updateTree() {
		tree.updateUI();
	}
	
	public void setSelection() {
		try {
			HierarchyNode[] nodes = null;
			if(node instanceof J3DeScene) {
				nodes = ((J3DeScene)node).getSelectedObjects();
			} else if(node instanceof HierarchyManager) {
				nodes = ((HierarchyManager)node).getSelectedObjects();
			}
			TreePath[] paths = new TreePath[nodes.length];
			
			// Each path is built by walking getParent from the selected node up to the root and
			// then reversing the list. For example, leaf L under P under root R collects [L, P, R]
			// and becomes the path [R, P, L].
			for(int i=0;i<nodes.length;i++) {
				ArrayList<Object> objects = new ArrayList<Object>();
				boolean hasMore = true;
				Object currentNode = nodes[i];
				while(hasMore) {
					objects.add(currentNode);
					if(currentNode==node) hasMore = false;
					else {
						currentNode = ((HierarchyNode)currentNode).getParent();
					}
				}
				Object[] path = new Object[objects.size()];
				for(int j=0;j<objects.size();j++) {
					path[j] = objects.get(objects.size()-1-j);
				}
				paths[i] = new TreePath(path);
			}
			tree.setSelectionPaths(paths);
		} catch(Throwable t){}
		
		updateTree();
	}
}
