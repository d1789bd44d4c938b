/*
 * Swaps which registered component fills one slot in a parent container: setActive removes the
 * shown component from the parent and inserts the chosen one at the same child index. It starts
 * with itself as the shown component, so the first swap replaces the MultiPanel itself.
 */
package bradato.bin.components;

import bradato.bin.util.Utilities;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;

import javax.swing.JPanel;

public class MultiPanel extends JPanel {
	
	private ArrayList<Component> panels;
	private Container parent;
	private Component current;
	
	public MultiPanel(Container parent) {
		this.parent = parent;
		panels = new ArrayList<Component>();
		current = this;
	}
	
	public void addPanel(Component panel) {
		panels.add(panel);
	}
	
	public void removePanel(int index) {
		panels.remove(index);
	}
	
	public void removePanel(Component panel) {
		removePanel(panels.indexOf(panel));
	}
	
	public void setActive(int index) {
		try{
			Component newPanel = panels.get(index);
			int nr = getCompNumber(current);
			parent.remove(current);
			parent.add(newPanel, nr);
			current = newPanel;
			parent.validate();
			current.repaint();
		}catch(Throwable t){Utilities.out.throwWarning(t);}
	}
	
	public void setActive(Component panel) {
		setActive(panels.indexOf(panel));
	}
	
	private int getCompNumber(Component current) {
		for (int i=0;i<parent.getComponentCount();i++) {
			if (parent.getComponent(i) == current) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Cycles in registration order and wraps to the first; while the MultiPanel itself is shown,
	 * indexOf gives -1, so the first panel is activated.
	 */
	public void activateNextPanel() {
		int active = panels.indexOf(current);
		if (active < panels.size()-1)
			setActive(active+1);
		else
			setActive(0);
	}
	
}
