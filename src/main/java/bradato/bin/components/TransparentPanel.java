/*
 * A non-opaque panel that fills a rounded rectangle, inset by the border on every side, with a
 * vertical gradient. The gradient runs from a lighter, more opaque tint of the base colour at the
 * top to the base colour, slightly more transparent, at the bottom. Both gradient colours are
 * computed once, at construction, from the colour and the transparency fraction, so they are fixed
 * afterwards.
 */
package bradato.bin.components;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class TransparentPanel extends JPanel {
	
	private int border=0;
	private int arc=0;
	private Color color=Color.gray;
	private float transparency=0.5f;
	
	private Color startColor;
	private Color endColor;
	
	public TransparentPanel(int border, int arc, Color color, float transparency){
		this.border=border;
		this.arc=arc;
		this.color=color;
		this.transparency=transparency;
		initPanel();
	}
	
	public TransparentPanel(int border, int arc, Color color){
		this.border=border;
		this.arc=arc;
		this.color=color;
		initPanel();
	}
	
	public TransparentPanel(int border, int arc){
		this.border=border;
		this.arc=arc;
		initPanel();
	}
	
	public TransparentPanel(){
		initPanel();
	}
	
	private void initPanel(){
		setOpaque(false);
		
		int[] rgb=new int[]{color.getRed(),color.getGreen(),color.getBlue()};
		
		// Example with gray (128,128,128) and transparency 0.5: alpha is 127, start becomes
		// (178,178,178,177) and end becomes (128,128,128,117).
		startColor=new Color(calculateValue(rgb[0],50),calculateValue(rgb[1],50),calculateValue(rgb[2],50),calculateValue(transparency,50));
		endColor=new Color(rgb[0],rgb[1],rgb[2],calculateValue(transparency,-10));
	}
	
	/**
	 * Clamps the sum into the 0..255 range that Color requires; 230+50 gives 255.
	 */
	private int calculateValue(int oldValue, int addition){
		oldValue+=addition;
		if(oldValue<0) oldValue=0;
		else if(oldValue>255) oldValue=255;
		return oldValue;
	}
	
	private int calculateValue(float oldValue, int addition){
		return calculateValue((int)(oldValue*255),addition);
	}
	
	@Override
	protected void paintComponent(Graphics graphics){
		Graphics2D g=(Graphics2D)graphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		
		super.paintComponent(g);
		
		int width=getWidth()-2*border;
		int height=getHeight()-2*border;
		
		// The gradient spans the whole panel height, not the inset rectangle, so with a border the
		// drawn ends never reach the pure start or end colour.
		GradientPaint gp = new GradientPaint(0.0f,0.0f,startColor,0.0f,getHeight(),endColor);
		g.setPaint(gp);
		g.fillRoundRect(border, border, width, height, arc, arc);
	}
	
	
}
