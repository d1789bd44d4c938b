/*
 * Gives every child of the parent the same bounds, the parent's area shrunk by the border on each
 * side, so the children lie on top of each other.
 */
package bradato.bin.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Lays the components out over the whole parent, but for a border.
 */
public class CenterLayout implements LayoutManager {
	
	private int border;
	
	public CenterLayout(int border) {
		this.border = border;
	}
	
	public void addLayoutComponent(String name, Component comp) {}
	
	public void removeLayoutComponent(Component comp) {}
	
	/**
	 * Reports no preferred or minimum size; the children fill whatever size the parent already
	 * has.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		return new Dimension(0, 0);
	}
	
	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(0, 0);
	}
	
	public void layoutContainer(Container parent) {
		for (int i=0;i<parent.getComponentCount();i++) {
			// With border 10 and a 300 x 200 parent, each child gets (10, 10, 280, 180).
			parent.getComponent(i).setBounds(border, border, parent.getWidth()-2*border, parent.getHeight()-2*border);
		}
	}
	
}
