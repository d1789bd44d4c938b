/*
 * Splits the parent into a left column of fixed width 200 for the first child and the rest of the
 * width for the second child; both take the full height.
 */
package bradato.bin.editor.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/** Layout for EditorPanel: the hierarchy or geometry panel on the left, the editor beside it */
public class MainLayout implements LayoutManager {
	
	@Override public void addLayoutComponent(String name, Component comp) {}
	
	@Override public void removeLayoutComponent(Component comp) {}
	
	@Override public Dimension preferredLayoutSize(Container parent) {
		return new Dimension(0,0);
	}
	
	@Override public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(0,0);
	}
	
	@Override public void layoutContainer(Container parent) {
		// With fewer than two children, the lookup throws and the catch ends the layout quietly,
		// after the first child may already be placed.
		try {
			parent.getComponent(0).setBounds(0, 0, width, parent.getHeight());
			parent.getComponent(1).setBounds(width, 0, parent.getWidth() - width, parent.getHeight());
		} catch (Throwable t) {}
	}
	
	private int width = 200;
}
