package bradato.bin.components;

import java.awt.Component;
import java.awt.Container;

public class ComponentUtils {
	
	/**
	 * Removes all components below a container, so that they can be
	 * released.
	 */
	public static void removeChildren(Container parent) {
		// Nested containers are emptied first, depth first, before this one drops its direct
		// children.
		Component[] children = parent.getComponents();
		for (int i=0;i<children.length;i++) {
			if (children[i] instanceof Container) {
				removeChildren((Container)children[i]);
			}
		}
		// Runs only after the recursion, so each child is still reachable while its own children
		// are removed.
		parent.removeAll();
	}
	
}
