/*
 * Draws a small axis gizmo for a 2D view. For each view code it draws two labelled arrows, red X,
 * blue Y and green Z, each over a translucent black copy shifted by one pixel. The arrows fill a
 * centred square 80% of the panel's shorter side, recomputed on every paint. When built around a
 * Scene2D, a mouse press flips the scene and redraws for its new view point.
 */
package bradato.bin.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

public class Axes2D extends JPanel implements MouseListener {

	public static final int TEX=0;
	public static final int POS_X=1;
	public static final int POS_Y=2;
	public static final int POS_Z=3;
	public static final int NEG_X=4;
	public static final int NEG_Y=5;
	public static final int NEG_Z=6;
	
	/**
	 * View code being drawn; TEX and unknown codes match no branch in paintComponent and draw
	 * nothing.
	 */
	private int type;
	
	private int startX;
	private int startY;
	private int sizeX;
	private int sizeY;
	
	private Scene2D scene=null;
	
	public Axes2D(int type){
		this.type=type;
		updateSize();
		setOpaque(false);
	}
	
	public Axes2D(Scene2D scene){
		// The starting view comes from the scene; only this constructor adds the click listener.
		this(scene.getViewPoint());
		this.scene=scene;
		addMouseListener(this);
	}
	
	private void updateSize(){
		// Example: a 200x100 panel gives a size of 80 and a start of (60,10). In the constructor
		// the size is still 0, so the values only make sense once paintComponent recomputes them.
		if(getHeight()<getWidth()){
			sizeX=(int)(0.8*getHeight());
			sizeY=sizeX;
		}
		else{
			sizeX=(int)(0.8*getWidth());
			sizeY=sizeX;
		}
		
		startX=(getWidth()-sizeX)/2;
		startY=(getHeight()-sizeY)/2;
	}
	
	/**
	 * orient gives the arrow direction, not the axis: TEX points up, POS_Y down, POS_X right and
	 * POS_Z left; other codes draw nothing. offset moves the whole arrow diagonally for the
	 * shadow.
	 */
	private void drawArrow(Graphics2D g, int orient, String name, Color color, int offset){
		g.setColor(color);
		
		int[] x=new int[3];
		int[] y=new int[3];
		
		if(orient==TEX || orient==POS_Y){ // Vertical arrow
			// The shaft is one pixel wide and leaves room for the head at its end.
			g.fillRect(startX+sizeX/2+offset, startY+1+offset, 1, sizeY-3);
			x[0]=startX+sizeX/2+offset;
			x[1]=x[0]-2;
			x[2]=x[0]+3;
			if(orient==TEX){
				y[0]=startY+offset;
				y[1]=y[2]=y[0]+8;
				g.fillPolygon(x, y, 3);
				g.drawString(name, x[0]+6, y[0]+6);
			}
			else{
				y[0]=startY+sizeY-1+offset;
				y[1]=y[2]=y[0]-8;
				g.fillPolygon(x, y, 3);
				g.drawString(name, x[0]-12, y[0]+4);
			}
		}
		
		else if(orient==POS_X || orient==POS_Z){ // Horizontal arrow
			g.fillRect(startX+1+offset, startY+sizeY/2+offset, sizeX-3, 1);
			y[0]=startY+sizeY/2+offset;
			y[1]=y[0]-2;
			y[2]=y[0]+3;
			if(orient==POS_X){
				x[0]=startX+sizeX-1+offset;
				x[1]=x[2]=x[0]-8;
				g.fillPolygon(x, y, 3);
				g.drawString(name, x[0]-6, y[0]+14);
			}
			else{
				x[0]=startX+offset;
				x[1]=x[2]=x[0]+8;
				g.fillPolygon(x, y, 3);
				g.drawString(name, x[0]-2, y[0]-4);
			}
		}
	}
	
	@Override
	public void paintComponent(Graphics graphics){
		Graphics2D g=(Graphics2D)graphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		super.paintComponent(g);
		
		updateSize();
		
		// Shadows are drawn first so the coloured arrows paint over them.
		if(type==POS_X){
			drawArrow(g, POS_Z, "Z", new Color(0,0,0,128), 1);
			drawArrow(g, TEX, "Y", new Color(0,0,0,128), 1);
			drawArrow(g, POS_Z, "Z", Color.green, 0);
			drawArrow(g, TEX, "Y", Color.blue, 0);
		}
		else if(type==POS_Y){
			drawArrow(g, POS_X, "X", new Color(0,0,0,128), 1);
			drawArrow(g, POS_Y, "Z", new Color(0,0,0,128), 1);
			drawArrow(g, POS_X, "X", Color.red, 0);
			drawArrow(g, POS_Y, "Z", Color.green, 0);
		}
		else if(type==POS_Z){
			drawArrow(g, POS_X, "X", new Color(0,0,0,128), 1);
			drawArrow(g, TEX, "Y", new Color(0,0,0,128), 1);
			drawArrow(g, POS_X, "X", Color.red, 0);
			drawArrow(g, TEX, "Y", Color.blue, 0);
		}
		else if(type==NEG_X){
			// Unlike POS_X, the Z arrow here points right, which mirrors the view seen from the
			// opposite side.
			drawArrow(g, POS_X, "Z", new Color(0,0,0,128), 1);
			drawArrow(g, TEX, "Y", new Color(0,0,0,128), 1);
			drawArrow(g, POS_X, "Z", Color.green, 0);
			drawArrow(g, TEX, "Y", Color.blue, 0);
		}
		else if(type==NEG_Y){
			drawArrow(g, POS_X, "X", new Color(0,0,0,128), 1);
			drawArrow(g, TEX, "Z", new Color(0,0,0,128), 1);
			drawArrow(g, POS_X, "X", Color.red, 0);
			drawArrow(g, TEX, "Z", Color.green, 0);
		}
		else if(type==NEG_Z){
			drawArrow(g, POS_Z, "X", new Color(0,0,0,128), 1);
			drawArrow(g, TEX, "Y", new Color(0,0,0,128), 1);
			drawArrow(g, POS_Z, "X", Color.red, 0);
			drawArrow(g, TEX, "Y", Color.blue, 0);
		}
	}
	
	public void mousePressed(MouseEvent e){
		if(scene!=null){
			scene.flip();
			// Reads the view back from the scene after flip(), so the gizmo always matches the
			// scene.
			type=scene.getViewPoint();
			repaint();
		}
	}
	public void mouseReleased(MouseEvent e){
		
	}
	public void mouseClicked(MouseEvent e){
		
	}
	public void mouseEntered(MouseEvent e){
		
	}
	public void mouseExited(MouseEvent e){
		
	}
	
}
