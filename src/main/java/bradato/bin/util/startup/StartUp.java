/*
 * Shows an undecorated 400x300 dialog centred on screen as soon as it is constructed. Status text
 * is forwarded to its panel.
 */
package bradato.bin.util.startup;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;

public class StartUp extends JDialog {

	private StartPanel start;

	public StartUp() {
		Dimension size = new Dimension(400, 300);
		setUndecorated(true);
		setSize(size);

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// On a 1920x1080 screen, this places the dialog at x 760 and y 390.
		setLocation((int) ((dim.getWidth() - size.getWidth()) / 2.0), (int) ((dim.getHeight() - size.getHeight()) / 2.0));

		start = new StartPanel();
		add(start);
		setVisible(true);
	}

	public void setInfo(String info) {
		start.setInfo(info);
	}
}
