/*
 * Lays out exactly fourteen children in a fixed frame. Four corner cells are width by height, with
 * bars between them along the top and bottom edges. The middle holds two rows of four cells, and
 * the size of the inner cells, sw by sh, is derived from the parent's size. Both size methods
 * return zero, so the parent's size has to be set elsewhere.
 */
package bradato.bin.editor.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/** Special layout for GeometryEditor */
public class GELayout implements LayoutManager {
	/** Standard constructor */
	public GELayout(int width, int height) {
		this.width = width;
		this.height = height;
		// Spacing defaults to zero; the spacing constructor overwrites these values after chaining
		// to this constructor.
		vspace = 0;
		hspace = 0;
	}
	
	/** Advanced constructor with spacing */
	public GELayout(int width, int height, int vspace, int hspace) {
		this(width, height);
		this.vspace = vspace;
		this.hspace = hspace;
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
		// vspace is used as the horizontal gap and hspace as the vertical gap.
		int maxWidth = parent.getWidth(), maxHeight = parent.getHeight();
		// Example: a parent of 800x600 with width 100, height 50 and both gaps 4 gives sw =
		// 400-100-8-2 = 290 and sh = 300-50-8-2 = 240.
		int sw = maxWidth / 2 - width - 2*vspace - vspace/2;
		int sh = maxHeight / 2 - height - 2*hspace - hspace/2;
		// With fewer than fourteen children, getComponent throws and is silently caught, so only
		// the children before the missing one get bounds.
		try {
			parent.getComponent(0).setBounds(vspace, hspace, width, height);
			// The top bar spans both inner columns plus the gap between them: 2*(290+4) = 588,
			// running from x=108 to x=696 in the example.
			parent.getComponent(1).setBounds(width + 2*vspace, hspace, 2*(sw + vspace), height);
			parent.getComponent(2).setBounds(maxWidth - width - vspace, hspace, width, height);
			parent.getComponent(3).setBounds(vspace, 1*height + 2*hspace, width, sh);
			// In the example, the inner columns run from 108 to 398 and from 402 to 692, leaving a
			// 4-pixel gap.
			parent.getComponent(4).setBounds(1*width + 2*vspace, 1*height + 2*hspace, sw, sh);
			parent.getComponent(5).setBounds(maxWidth - sw - width - 2*vspace, height + 2*hspace, sw, sh);
			parent.getComponent(6).setBounds(maxWidth - width - vspace, height + 2*hspace, width, sh);
			// The second middle row starts at 600-50-240-8 = 302 in the example, and the first
			// middle row ends at 58+240 = 298.
			parent.getComponent(7).setBounds(vspace, maxHeight - height - sh - 2*hspace, width, sh);
			parent.getComponent(8).setBounds(width + 2*vspace, maxHeight - height - sh - 2*hspace, sw, sh);
			parent.getComponent(9).setBounds(maxWidth - sw - width - 2*vspace, maxHeight - height - sh - 2*hspace, sw, sh);
			parent.getComponent(10).setBounds(maxWidth - width - vspace, maxHeight - height - sh - 2*hspace, width, sh);
			// The bottom bar sits hspace above the parent's bottom edge: y = 546 in the example.
			parent.getComponent(11).setBounds(vspace, maxHeight - height - hspace, width, height);
			parent.getComponent(12).setBounds(width + 2*vspace, maxHeight - height - hspace, 2*(sw + vspace), height);
			parent.getComponent(13).setBounds(maxWidth - width - vspace, maxHeight - height - hspace, width, height);
		} catch (Throwable t) {}
	}
	
	private int width, height, vspace, hspace;
}
