/*
 * Callbacks a SimpleButton makes to each listener; clicks come only from CLICK buttons, and drag
 * calls come only from drag types.
 */
package bradato.bin.components;

public interface SimpleButtonListener {

	public void buttonClicked(SimpleButtonEvent e);
	public void buttonDragged(SimpleButtonEvent e);
	public void buttonEntered(SimpleButtonEvent e);
	public void buttonExited(SimpleButtonEvent e);
	public void buttonDragEnded(SimpleButtonEvent e);
	
}
