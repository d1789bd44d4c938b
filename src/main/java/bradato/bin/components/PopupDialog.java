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
	
	public PopupDialog(String title, int x, int y) {
		super();
		initDialog(title, x, y);
	}
	
	public PopupDialog(Image icon, String title, int x, int y) {
		super();
		initDialog(icon, title, x, y);
	}
	
	public PopupDialog(String title, int x, int y, Component component) {
		super();
		initDialog(title, x, y);
		add(component);
		setVisible(true);
	}
	
	public PopupDialog(Image icon, String title, int x, int y, Component component) {
		super();
		initDialog(icon, title, x, y);
		add(component);
		setVisible(true);
	}
	
	protected void initDialog(String title, int x, int y) {
		setModal(true);
		setTitle(title);
		setSize(x, y);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((int)((dim.getWidth()-getWidth())/2), (int)((dim.getHeight()-getHeight())/2));
		setResizable(false);
	}
	
	protected void initDialog(Image icon, String title, int x, int y) {
		setModal(true);
		setIconImage(icon);
		setTitle(title);
		setSize(x, y);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((int)((dim.getWidth()-getWidth())/2), (int)((dim.getHeight()-getHeight())/2));
		setResizable(false);
	}
	
}
