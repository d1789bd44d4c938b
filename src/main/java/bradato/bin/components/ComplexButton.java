/*
 * Image-drawn button panel with hot spots: it paints one background image and swaps it for the
 * hovered or pressed image of whichever SimpleButton hot spot the mouse is on, returning to the
 * default image when the mouse leaves or is released. It listens to its own mouse events and to
 * each hot spot's, and disabling it switches to the disabled image where one is set.
 */
package bradato.bin.components;

import bradato.bin.util.Utilities;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class ComplexButton extends JPanel implements MouseListener {
	
	public final static int NORMAL_IMAGE = 0;
	public final static int DISABLED_IMAGE = 1;
	
	private ArrayList<SimpleButton> buttons;
	/**
	 * Two entries per hot spot, over then down, so hot spot i's images sit at 2*i and 2*i+1; this
	 * list must stay in step with buttons.
	 */
	private ArrayList<Image> images;
	private boolean isEnabled = true;
	private Image current;
	private Image defaultImg = null;
	private Image offImg = null;
	
	public ComplexButton() {
		buttons = new ArrayList<SimpleButton>();
		images = new ArrayList<Image>();
		setOpaque(false);
		setLayout(null);
		addMouseListener(this);
	}
	
	/**
	 * File names resolve under the buttons folder; setting the normal image also makes it the one
	 * shown now.
	 */
	public void setImage(String fileName, int type) {
		if (type == NORMAL_IMAGE) {
			defaultImg = Utilities.image.getImage("buttons/"+fileName);
			current = defaultImg;
		}
		else if (type == DISABLED_IMAGE) {
			offImg = Utilities.image.getImage("buttons/"+fileName);
		}
	}
	
	public void setImage(Image image, int type) {
		if (type == NORMAL_IMAGE) {
			defaultImg = image;
			current = defaultImg;
		}
		else if (type == DISABLED_IMAGE) {
			offImg = image;
		}
	}
	
	public void addHotSpot(SimpleButton button, Rectangle bounds, String mOver, String mDown) {
		button.setBounds(bounds);
		add(button);
		buttons.add(button);
		images.add(Utilities.image.getImage("buttons/"+mOver));
		images.add(Utilities.image.getImage("buttons/"+mDown));
		button.addMouseListener(this);
	}
	
	public void addHotSpot(SimpleButton button, Rectangle bounds, Image mOver, Image mDown) {
		button.setBounds(bounds);
		add(button);
		buttons.add(button);
		images.add(mOver);
		images.add(mDown);
		button.addMouseListener(this);
	}
	
	public void setEnabled(boolean enable) {
		isEnabled = enable;
		for (int i=0;i<buttons.size();i++) {
			buttons.get(i).setEnabled(enable);
		}
		// Without a disabled image, disabling keeps showing the normal image.
		if (!enable && offImg != null) {
			current = offImg;
		}
		else {
			current = defaultImg;
		}
		repaint();
	}
	
	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		super.paintComponent(g);
		g.drawImage(current, 0, 0, this);
	}
	
	public void mousePressed(MouseEvent e) {
		if (isEnabled) {
			activateButton(e.getSource(), 1);
		}
	}
	
	public void mouseReleased(MouseEvent e) {
		if (isEnabled) {
			current = defaultImg;
			repaint();
		}
	}
	
	public void mouseClicked(MouseEvent e) {}
	
	public void mouseEntered(MouseEvent e) {
		if (isEnabled) {
			activateButton(e.getSource(), 0);
		}
	}
	
	public void mouseExited(MouseEvent e) {
		if (isEnabled) {
			current = defaultImg;
			repaint();
		}
	}
	
	/**
	 * State 0 picks the over image, 1 the down image: a press on the third hot spot (i=2) shows
	 * images[5]. Events from the panel itself are not SimpleButtons and change nothing.
	 */
	private void activateButton(Object button, int state) {
		if (button instanceof SimpleButton) {
			for (int i=0;i<buttons.size();i++) {
				if (buttons.get(i) == button) {
					current = images.get(2*i+state);
					repaint();
				}
			}
		}
	}
	
}
