/*
 * Places five children: a top row of fixed height with a cell of fixed width and a strip beside
 * it, a middle row with a column of that width and the main view, and a bottom strip across the
 * full width. The constructor fixes the width and height of the top-left cell.
 */
package bradato.bin.editor.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/** Special layout for SceneEditor */
public class SELayout implements LayoutManager {
	/** Constructor with the size of the info panel */
	public SELayout(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	@Override public void addLayoutComponent(String name, Component comp) {}
	
	@Override public void removeLayoutComponent(Component comp) {}
	
	@Override public Dimension preferredLayoutSize(Container parent) {
		return new Dimension(0,0);
	}
	
	@Override public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(0,0);
	}
	
	@Override public void layoutContainer(Container parent) {
		int maxWidth = parent.getWidth(), maxHeight = parent.getHeight();
		// The bottom strip is two and a half times the top row; with height 40 it is 100, so a 600
		// high parent leaves 460 for the middle row.
		int toolsHeight = 5 * height / 2;
		try {
			// info panel, object and transform strip
			parent.getComponent(0).setBounds(0, 0, width, height);
			parent.getComponent(1).setBounds(width, 0, maxWidth - width, height);
			// camera column, 3D view
			parent.getComponent(2).setBounds(0, height, width, maxHeight - height - toolsHeight);
			parent.getComponent(3).setBounds(width, height, maxWidth - width, maxHeight - height - toolsHeight);
			// node tools
			parent.getComponent(4).setBounds(0, maxHeight - toolsHeight, maxWidth, toolsHeight);
		} catch (Throwable t) {}
	}
	
	private int width, height;
}
