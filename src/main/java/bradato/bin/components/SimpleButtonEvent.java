/*
 * Carries the button that fired a notification and, for drags, the pointer offset from the press
 * point. Other notifications leave both offsets at zero.
 */
package bradato.bin.components;

public class SimpleButtonEvent {

	private SimpleButton source;
	private float x,y;
	
	public SimpleButtonEvent(SimpleButton source){
		this.source=source;
		x=0;
		y=0;
	}
	
	public SimpleButtonEvent(SimpleButton source, float x, float y){
		this.source=source;
		this.x=x;
		this.y=y;
	}
	
	public SimpleButton getSource(){
		return source;
	}
	
	public float getX(){
		return x;
	}
	
	public float getY(){
		return y;
	}
	
}
