/*
 * Layout manager that places every child at one fixed width and height in a single row or column,
 * stacking from the left or top edge for POSITIVE and from the right or bottom edge for NEGATIVE,
 * separated by the configured gaps. It keeps no per-component state, so the add and remove hooks
 * do nothing and bounds are recomputed from child order on each layout.
 */
package bradato.bin.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

public class ButtonPanelLayout implements LayoutManager {
	
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	public static final int POSITIVE = 2;
	public static final int NEGATIVE = 3;
	
	private int width;
	private int height;
	private int vspace = 0;
	private int hspace = 0;
	
	private int type;
	private int direction;
	
	public ButtonPanelLayout(int width, int height, int type, int direction) {
		this.width = width;
		this.height = height;
		this.type = type;
		this.direction = direction;
	}
	
	public ButtonPanelLayout(int width, int height, int space, int type, int direction) {
		this(width, height, type, direction);
		vspace = space;
		hspace = space;
	}
	
	public ButtonPanelLayout(int width, int height, int vspace, int hspace, int type, int direction) {
		this(width, height, type, direction);
		this.vspace = vspace;
		this.hspace = hspace;
	}
	
	public void addLayoutComponent(String name, Component comp) {}
	
	public void removeLayoutComponent(Component comp) {}
	
	public Dimension preferredLayoutSize(Container parent) {
		return null;
	}
	
	public Dimension minimumLayoutSize(Container parent) {
		return null;
	}
	
	/**
	 * Example, HORIZONTAL POSITIVE, width 20, vspace 4, hspace 2: child 0 at x=4, child 1 at x=28,
	 * both at y=2; NEGATIVE in a 100-wide parent puts child 0 at x=76, child 1 at x=52.
	 */
	public void layoutContainer(Container parent) {
		int numComps = parent.getComponentCount();
		for (int i=0;i<numComps;i++) {
			Component c = parent.getComponent(i);
			if (type == HORIZONTAL) {
				if (direction == POSITIVE) {
					c.setBounds(i*(width+vspace)+vspace,hspace,width,height);
				}
				else {
					c.setBounds(parent.getWidth()-(i+1)*(width+vspace),hspace,width,height);
				}
			}
			else if (type == VERTICAL) {
				if (direction == POSITIVE) {
					c.setBounds(vspace,i*(height+hspace)+hspace,width,height);
				}
				else {
					c.setBounds(vspace,parent.getHeight()-(i+1)*(height+hspace),width,height);
				}
			}
		}
	}
	
}
