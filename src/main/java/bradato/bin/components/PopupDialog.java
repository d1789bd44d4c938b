/*
 * Base for modal, fixed-size dialogs centered on the screen; the constructors taking a component
 * add it and show the dialog at once, blocking there because it is modal, while the others leave
 * showing to the caller.
 */
package bradato.bin.components;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;

import javax.swing.JDialog;

public class PopupDialog extends JDialog {
	
	public PopupDialog() {
		super();
	}
	
	public PopupDialog(String title, int width, int height) {
		super();
		initDialog(title, width, height);
	}
	
	public PopupDialog(Image icon, String title, int width, int height) {
		super();
		initDialog(icon, title, width, height);
	}
	
	public PopupDialog(String title, int width, int height, Component component) {
		super();
		initDialog(title, width, height);
		add(component);
		setVisible(true);
	}
	
	public PopupDialog(Image icon, String title, int width, int height, Component component) {
		super();
		initDialog(icon, title, width, height);
		add(component);
		setVisible(true);
	}
	
	protected void initDialog(String title, int width, int height) {
		setModal(true);
		setTitle(title);
		setSize(width, height);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers by the dialog's own size: a 126x100 dialog on a 1920x1080 screen lands at (897,
		// 490).
		setLocation((int)((dim.getWidth()-getWidth())/2), (int)((dim.getHeight()-getHeight())/2));
		setResizable(false);
	}
	
	/**
	 * Same as the other initDialog, plus the window icon.
	 */
	protected void initDialog(Image icon, String title, int width, int height) {
		setModal(true);
		setIconImage(icon);
		setTitle(title);
		setSize(width, height);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((int)((dim.getWidth()-getWidth())/2), (int)((dim.getHeight()-getHeight())/2));
		setResizable(false);
	}
	
}
