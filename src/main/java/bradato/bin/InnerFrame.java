/*
 * Internal window that a desktop adds, maximizes per the stored preference, shows and selects; its
 * default close first strips its child components, then runs the normal Swing close.
 */
package bradato.bin;

import bradato.bin.components.ComponentUtils;
import bradato.bin.util.Utilities;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class InnerFrame extends JInternalFrame {
	
	public InnerFrame() {
		// Empty title; resizable, closable, maximizable and iconifiable.
		super("", true, true, true, true);
	}
	
	public void showWindow(JDesktopPane parent) {
		parent.add(this);
		applyPreferences();
		setVisible(true);
		try{setSelected(true);}catch(Throwable t){}
	}
	
	private void applyPreferences() {
		try{setMaximum(Utilities.userdata.getBooleanData("internalframe_maximized"));}catch(Throwable t){}
	}
	
	public void doDefaultCloseAction() {
		cleanUp();
		super.doDefaultCloseAction();
	}
	
	public void cleanUp() {
		ComponentUtils.removeChildren(this);
	}
	
}
