/*
 * Gray desktop pane hosting the internal windows; it takes its drag mode from stored preferences
 * and closes windows through each frame's own default close action.
 */
package bradato.bin;

import bradato.bin.util.Utilities;

import java.awt.Color;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

public class MainDesktop extends JDesktopPane {
	
	public MainDesktop() {
		super();
		setBackground(new Color(150, 150, 150));
		try{setDragMode(Utilities.userdata.getIntData("desktoppane_dragmode"));}catch(Throwable t){}
	}
	
	public void closeWindow(InnerFrame window) {
		window.doDefaultCloseAction();
	}
	
	public void closeAllWindows() {
		JInternalFrame[] windows = getAllFrames();
		for (int i=0;i<windows.length;i++) {
			windows[i].doDefaultCloseAction();
		}
	}
	
}
