/*
 * Internal window that shows the shared Utilities.hierarchy in a HierarchyViewer and offers
 * update, cut, copy, paste and delete over the current selection. The viewer writes tree
 * selections into the hierarchy and forwards each event here. valueChanged then enables each menu
 * item from the marker interfaces of the selected nodes. Each action runs the matching hierarchy
 * operation, then calls setSelection to rebuild the tree's selection from the hierarchy and
 * repaint it.
 */
package bradato.bin.hierarchy.view;

import bradato.bin.InnerFrame;
import bradato.bin.hierarchy.HierarchyNode;
import bradato.bin.hierarchy.util.Copyable;
import bradato.bin.hierarchy.util.Cuttable;
import bradato.bin.hierarchy.util.Deletable;
import bradato.bin.hierarchy.util.Pasteable;
import bradato.bin.util.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDesktopPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class HierarchyFrame extends InnerFrame implements ActionListener, TreeSelectionListener{
	private HierarchyViewer viewer;
	private JMenuItem update, cut, copy, paste, delete;
	
	public HierarchyFrame(JDesktopPane parent) {
		super();
		setTitle(Utilities.translator.translate(getClass(), "title"));
		setFrameIcon(Utilities.image.getImageIcon("icons/hierarchy.png"));
		setSize(300, parent.getHeight());
		// initMenu must run before initContent, because initContent calls valueChanged, which sets
		// the enabled state of the menu items.
		initMenu();
		initContent();
		showWindow(parent);
		// Runs after the window is shown, so the tree reflects the hierarchy's current selection
		// when it first appears.
		viewer.setSelection();
	}

	private void initMenu() {
		JMenuBar menubar = new JMenuBar();
		JMenu hmenu = new JMenu(Utilities.translator.translate(getClass(), "hmenu"));
		update = new JMenuItem(Utilities.translator.translate(getClass(), "update"));
		cut = new JMenuItem(Utilities.translator.translate(getClass(), "cut"));
		copy = new JMenuItem(Utilities.translator.translate(getClass(), "copy"));
		paste = new JMenuItem(Utilities.translator.translate(getClass(), "paste"));
		delete = new JMenuItem(Utilities.translator.translate(getClass(), "delete"));
		
		setJMenuBar(menubar);
		menubar.add(hmenu);
		hmenu.add(update);
		hmenu.addSeparator();
		hmenu.add(cut);
		hmenu.add(copy);
		hmenu.add(paste);
		hmenu.add(delete);
		hmenu.addSeparator();
		
		update.addActionListener(this);
		cut.addActionListener(this);
		copy.addActionListener(this);
		paste.addActionListener(this);
		delete.addActionListener(this);
	}
	
	private void initContent() {
		viewer = new HierarchyViewer(Utilities.hierarchy);
		add(viewer);
		viewer.setSelectionListener(this);
		// Passes a null event only to set the initial enabled states; valueChanged never reads its
		// event.
		valueChanged(null);
	}
	
	public void valueChanged(TreeSelectionEvent e) {
		HierarchyNode[] nodes = Utilities.hierarchy.getSelectedObjects();
		boolean cuttable=false;
		boolean copyable=false;
		boolean pasteable=false;
		boolean deletable=false;
		
		// An item is enabled when at least one selected node implements its interface, and paste
		// also needs copied objects, so a Pasteable selection with nothing copied leaves paste
		// disabled. A null selection array throws inside the try and leaves all four items
		// disabled.
		try {
			for(int i=0;i<nodes.length;i++) {
				if(nodes[i] instanceof Cuttable) cuttable = true;
				if(nodes[i] instanceof Copyable) copyable = true;
				if(nodes[i] instanceof Pasteable && Utilities.hierarchy.hasCopiedObjects()) pasteable = true;
				if(nodes[i] instanceof Deletable) deletable = true;
			}
		} catch(Throwable t){}
		
		cut.setEnabled(cuttable);
		copy.setEnabled(copyable);
		paste.setEnabled(pasteable);
		delete.setEnabled(deletable);
	}
	
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==update) viewer.setSelection();
		else if(e.getSource()==cut) {
			Utilities.hierarchy.cutFromScenes();
			viewer.setSelection();
		} else if(e.getSource()==copy) {
			Utilities.hierarchy.copyFromScenes();
			viewer.setSelection();
		} else if(e.getSource()==paste) {
			Utilities.hierarchy.pasteToScenes();
			viewer.setSelection();
		} else if(e.getSource()==delete) {
			Utilities.hierarchy.deleteFromScenes();
			viewer.setSelection();
		}
	}
	
	public void cleanUp() {
		viewer = null;	
		super.cleanUp();
	}
}
