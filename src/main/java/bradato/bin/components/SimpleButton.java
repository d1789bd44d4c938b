/*
 * An image-backed Swing panel that works as a button. It swaps between normal, hover, pressed and
 * disabled images as mouse events arrive, and passes click, enter, exit, drag and drag-end
 * notifications to its registered SimpleButtonListeners. The type given to the constructor decides
 * whether clicks or drags are reported. Drag types also listen for motion events and get a resize
 * or move cursor. During a drag the pointer is moved back to the point where it was pressed, so
 * each drag event carries the offset from that point.
 */
package bradato.bin.components;

import bradato.bin.util.Utilities;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;

import javax.swing.JPanel;

public class SimpleButton extends JPanel implements MouseListener, MouseMotionListener {

	// zero: click behaviour, no mouse motions required (default)
	// other: drag behaviour, mouse motions required
	
	public static final int CLICK=0;
	
	/**
	 * Drag behaviours: any of these makes the constructor register for motion events, and
	 * setCursor picks the cursor from the exact value.
	 */
	public static final int HORIZONTAL_DRAG=1;
	public static final int VERTICAL_DRAG=2;
	public static final int MULTIPLE_DRAG=3;
	
	/**
	 * Image slot codes for setImage's second argument; setImage ignores any other value.
	 */
	public static final int NORMAL_IMAGE=10;
	public static final int MOUSE_OVER_IMAGE=11;
	public static final int MOUSE_DOWN_IMAGE=12;
	public static final int DISABLED_IMAGE=13;
	
	private ArrayList<SimpleButtonListener> listeners;
	private int type;
	private boolean isOver=false;
	/**
	 * Press point in component coordinates, written by mousePressed and read by mouseDragged, so a
	 * drag needs a preceding press on this button.
	 */
	private Point position;
	
	private boolean isEnabled=true;
	
	/**
	 * Image painted now; it stays null until a NORMAL_IMAGE is set.
	 */
	private Image current;
	private Image defaultImg=null;
	private Image offImg=null;
	private Image mOver=null;
	private Image mDown=null;
	
	private String buttonInfo=null;
	
	public SimpleButton(int type){
		this.type=type;
		listeners=new ArrayList<SimpleButtonListener>();
		
		setOpaque(false);
		addMouseListener(this);
		// A CLICK button never gets mouseMoved or mouseDragged calls, because only drag types
		// register for motion events.
		if(type!=CLICK) addMouseMotionListener(this);
		
		// Runs after type is assigned, since the cursor is chosen from it.
		setCursor();
	}
	
	/**
	 * Loads from the "buttons/" folder through Utilities.image. Only the normal slot also replaces
	 * current, so setting it on a disabled button shows the normal image until the next state
	 * change.
	 */
	public void setImage(String fileName, int type){
		if(type==NORMAL_IMAGE){
			defaultImg=Utilities.image.getImage("buttons/"+fileName);
			current=defaultImg;
		}
		else if(type==MOUSE_OVER_IMAGE){
			mOver=Utilities.image.getImage("buttons/"+fileName);
		}
		else if(type==MOUSE_DOWN_IMAGE){
			mDown=Utilities.image.getImage("buttons/"+fileName);
		}
		else if(type==DISABLED_IMAGE){
			offImg=Utilities.image.getImage("buttons/"+fileName);
		}
	}
	
	public void setImage(Image image, int type){
		if(type==NORMAL_IMAGE){
			defaultImg=image;
			current=defaultImg;
		}
		else if(type==MOUSE_OVER_IMAGE){
			mOver=image;
		}
		else if(type==MOUSE_DOWN_IMAGE){
			mDown=image;
		}
		else if(type==DISABLED_IMAGE){
			offImg=image;
		}
	}
	
	@Override
	public void setEnabled(boolean isEnabled){
		this.isEnabled=isEnabled;
		// Without a disabled image, disabling just shows the normal image. Enabling always goes
		// back to the normal image, even if the pointer is over the button.
		if(!isEnabled && offImg!=null) current=offImg;
		else current=defaultImg;
		repaint();
	}
	
	public void addSimpleButtonListener(SimpleButtonListener listener){
		listeners.add(listener);
	}
	
	public void removeSimpleButtonListener(SimpleButtonListener listener){
		// The listener must be registered: indexOf returns -1 otherwise, and remove(-1) throws
		// IndexOutOfBoundsException. With duplicates, only the first entry is removed.
		listeners.remove(listeners.indexOf(listener));
	}
	
	private void setCursor(){
		Cursor cursor;
		
		// CLICK and unknown types re-apply the panel's current cursor unchanged.
		if(type==HORIZONTAL_DRAG) cursor=new Cursor(Cursor.W_RESIZE_CURSOR);
		else if(type==VERTICAL_DRAG) cursor=new Cursor(Cursor.N_RESIZE_CURSOR);
		else if(type==MULTIPLE_DRAG) cursor=new Cursor(Cursor.MOVE_CURSOR);
		else cursor=getCursor();
		setCursor(cursor);
		
	}
	
	@Override
	protected void paintComponent(Graphics graphics){
		Graphics2D g=(Graphics2D)graphics;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		
		super.paintComponent(g);
		
		// Drawn unscaled at the top-left corner; the visible area depends on the size the layout
		// gives the panel.
		g.drawImage(current, 0, 0, this);
	}
	
	// ----------------------------------------------------------------------------------------------------------------
	// 																										MOUSE LISTENER
	// ----------------------------------------------------------------------------------------------------------------
	
	public void mousePressed(MouseEvent e){
		// Recorded even when the button is disabled or is a CLICK button, so the drag anchor is
		// always the latest press.
		position=new Point(e.getX(),e.getY());
		if(isEnabled && mDown!=null){
			current=mDown;
			repaint();
		}
	}
	
	public void mouseReleased(MouseEvent e){
		// On release, the hover image comes back if the pointer is still inside, otherwise the
		// normal image. isOver is tracked by mouseEntered and mouseExited.
		if(isEnabled && mOver!=null && isOver){
			current=mOver;
			repaint();
		}
		else if(isEnabled){
			current=defaultImg;
			repaint();
		}
		
		// Drag types send buttonDragEnded on every release, even when the button is disabled.
		if(type!=CLICK){
			for(int i=0;i<listeners.size();i++) listeners.get(i).buttonDragEnded(new SimpleButtonEvent(this));
			return;
		}
	}
	
	public void mouseClicked(MouseEvent e){
		// Only CLICK buttons report clicks, and only while enabled.
		if(isEnabled && type==CLICK){
			for(int i=0;i<listeners.size();i++) listeners.get(i).buttonClicked(new SimpleButtonEvent(this));
			return;
		}
	}
	
	public void mouseEntered(MouseEvent e){
		// isOver is updated even while disabled, so a later release picks the right image.
		isOver=true;
		if(isEnabled){
			if(mOver!=null){
				current=mOver;
				repaint();
			}
			for(int i=0;i<listeners.size();i++) listeners.get(i).buttonEntered(new SimpleButtonEvent(this));
			return;
		}
	}
	
	public void mouseExited(MouseEvent e){
		isOver=false;
		if(isEnabled){
			// Leaving resets to the normal image, even in the middle of a press.
			current=defaultImg;
			repaint();
			for(int i=0;i<listeners.size();i++) listeners.get(i).buttonExited(new SimpleButtonEvent(this));
			return;
		}
	}

	// ----------------------------------------------------------------------------------------------------------------
	// 																								MOUSE MOTION LISTENER
	// ----------------------------------------------------------------------------------------------------------------
	
	public void mouseMoved(MouseEvent e){
		
	}
	
	public void mouseDragged(MouseEvent e){
		if(isEnabled && type!=CLICK){
			// The offset is the press point minus the current point, so dragging 5 px right gives
			// x = -5 and dragging up gives a positive y.
			float x=(float)(position.getX()-e.getX());
			float y=(float)(position.getY()-e.getY());
			
			try{
				// The pointer goes back to the on-screen press point, so the next event measures
				// only the new movement. If Robot cannot be created or moved, the error is
				// swallowed and offsets add up from the press.
				Robot r=new Robot();
				Point loc=getLocationOnScreen();
				loc.translate((int)position.getX(), (int)position.getY());
				r.mouseMove((int)loc.getX(), (int)loc.getY());
			}
			catch(Throwable t){
				// Ignore any throws, just tried to move the mouse
			}
			
			// A new event with the same offsets is built for each listener.
			for(int i=0;i<listeners.size();i++) listeners.get(i).buttonDragged(new SimpleButtonEvent(this,x,y));
			return;
		}
	}
	
	// ----------------------------------------------------------------------------------------------------------------
	// 																													METHODS
	// ----------------------------------------------------------------------------------------------------------------
	
	public void setButtonInfo(String info){
		buttonInfo=info;
	}
	
	public String getButtonInfo(){
		return buttonInfo;
	}

}
