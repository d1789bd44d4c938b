/*
 * Builds a splash panel that paints a white background, a blue one-pixel border and a logo at the
 * top-left corner. A bottom row shows a replaceable status text on the left and the processor
 * count on the right.
 */
package bradato.bin.util.startup;

import bradato.bin.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.RenderingHints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class StartPanel extends JPanel {

	private Image logo = null;
	private JLabel info;

	public StartPanel() {
		logo = Utilities.image.getImage("logo1.png");

		setLayout(new BorderLayout());
		// The empty centre label takes up the remaining space, which pushes the info row down to
		// the bottom edge.
		add(new JLabel(), BorderLayout.CENTER);
		JPanel infoPanel = new JPanel(new GridLayout(1, 2));
		infoPanel.setOpaque(false);
		add(infoPanel, BorderLayout.SOUTH);

		// info labels
		Font font = new Font("SansSerif", Font.PLAIN, 12);
		info = new JLabel(" Info", SwingConstants.LEFT);
		info.setForeground(Color.black);
		info.setFont(font);
		infoPanel.add(info);

		JLabel proc = new JLabel(Runtime.getRuntime().availableProcessors() + " processor(s) detected ", SwingConstants.RIGHT);
		proc.setForeground(Color.black);
		proc.setFont(font);
		infoPanel.add(proc);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		super.paintComponent(g2);

		g2.setColor(Color.white);
		// This fill comes after the super call, so the white covers whatever the superclass
		// painted. The child labels are painted afterwards and stay visible.
		g2.fillRect(0, 0, getWidth(), getHeight());

		g2.setColor(new Color(2, 150, 255));
		// Subtracting one keeps the right and bottom edges of the rectangle inside the component's
		// bounds.
		g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);

		g2.drawImage(logo, 0, 0, this);
	}

	public void setInfo(String info) {
		this.info.setText(" " + info);
	}
}
