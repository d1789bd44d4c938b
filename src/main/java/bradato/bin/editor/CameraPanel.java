/*
 * A vertical strip of drag buttons that move a VirtualScene's camera: rotate (3D scenes only), pan
 * and zoom. Each drag offset from a SimpleButton is scaled, applied to the camera, and then
 * reported to the editor listener as a CAMERA_TRANSFORMATION HierarchyEvent. Hovering a button
 * shows its translated info text in an optional InfoPanel, and leaving clears it. The listener and
 * the info panel are set after construction and are null-checked before use.
 */
package bradato.bin.editor;

import bradato.bin.components.ButtonPanelLayout;
import bradato.bin.components.SimpleButton;
import bradato.bin.components.SimpleButtonEvent;
import bradato.bin.components.SimpleButtonListener;
import bradato.bin.hierarchy.util.HierarchyEvent;
import bradato.bin.hierarchy.util.HierarchyEventListener;
import bradato.bin.hierarchy.util.VirtualScene;
import bradato.bin.hierarchy.util.VirtualScene3D;
import bradato.bin.util.Utilities;

import javax.swing.JPanel;

public class CameraPanel extends JPanel implements SimpleButtonListener {

	private VirtualScene scene;
	private HierarchyEventListener listener;
	
	private SimpleButton rotateCam;
	private SimpleButton translateCam;
	private SimpleButton zoomCam;
	
	private InfoPanel infoPanel=null;
	
	public CameraPanel(VirtualScene scene, int width, int height, int vspace, int hspace, int direction){
		this.scene=scene;
		
		setOpaque(false);
		// Lays the buttons out vertically in cells of width by height, with the given spacing and
		// direction.
		setLayout(new ButtonPanelLayout(width,height,vspace,hspace,ButtonPanelLayout.VERTICAL,direction));
		
		initButtons();
	}
	
	private void initButtons(){
		// Only 3D scenes get a rotate button; otherwise rotateCam stays null and never matches an
		// event source.
		if(scene!=null && scene instanceof VirtualScene3D){
			rotateCam=new SimpleButton(SimpleButton.MULTIPLE_DRAG);
			rotateCam.setButtonInfo(Utilities.translator.translate(getClass(), "rotCam"));
			rotateCam.setImage("cam_rot.png", SimpleButton.NORMAL_IMAGE);
			rotateCam.setImage("cam_rot_1.png", SimpleButton.MOUSE_OVER_IMAGE);
			rotateCam.setImage("cam_rot_2.png", SimpleButton.MOUSE_DOWN_IMAGE);
			rotateCam.setImage("cam_rot_off.png", SimpleButton.DISABLED_IMAGE);
			rotateCam.addSimpleButtonListener(this);
			add(rotateCam);
		}
		
		// MULTIPLE_DRAG reports both offsets, which are used as pan amounts.
		translateCam=new SimpleButton(SimpleButton.MULTIPLE_DRAG);
		translateCam.setButtonInfo(Utilities.translator.translate(getClass(), "moveCam"));
		translateCam.setImage("cam_move.png", SimpleButton.NORMAL_IMAGE);
		translateCam.setImage("cam_move_1.png", SimpleButton.MOUSE_OVER_IMAGE);
		translateCam.setImage("cam_move_2.png", SimpleButton.MOUSE_DOWN_IMAGE);
		translateCam.setImage("cam_move_off.png", SimpleButton.DISABLED_IMAGE);
		translateCam.addSimpleButtonListener(this);
		add(translateCam);
		
		// VERTICAL_DRAG fits zoom, which uses only the y offset.
		zoomCam=new SimpleButton(SimpleButton.VERTICAL_DRAG);
		zoomCam.setButtonInfo(Utilities.translator.translate(getClass(), "zoomCam"));
		zoomCam.setImage("cam_zoom.png", SimpleButton.NORMAL_IMAGE);
		zoomCam.setImage("cam_zoom_1.png", SimpleButton.MOUSE_OVER_IMAGE);
		zoomCam.setImage("cam_zoom_2.png", SimpleButton.MOUSE_DOWN_IMAGE);
		zoomCam.setImage("cam_zoom_off.png", SimpleButton.DISABLED_IMAGE);
		zoomCam.addSimpleButtonListener(this);
		add(zoomCam);
	}
	
	public void setEditorEventListener(HierarchyEventListener listener){
		this.listener=listener;
	}
	
	// ----------------------------------------------------------------------------------------------------------------
	// 																													METHODS
	// ----------------------------------------------------------------------------------------------------------------
	
	public void buttonClicked(SimpleButtonEvent e){
		
	}
	
	/**
	 * Scales pixel offsets by 0.5 for rotation and by 0.01 for pan and zoom. Example: dragging
	 * rotate 10 px left gives x = 10, so rotateCamera(5, 0).
	 */
	public void buttonDragged(SimpleButtonEvent e){
		if(scene!=null && e.getSource()==rotateCam){
			scene.getCamera().rotateCamera(0.5f*e.getX(), 0.5f*e.getY());
		}
		
		if(scene!=null && e.getSource()==translateCam){
			scene.getCamera().moveFocus(0.01f*e.getX(), 0.01f*e.getY());
		}
		
		if(scene!=null && e.getSource()==zoomCam){
			scene.getCamera().zoomCamera(0.01f*e.getY());
		}
		
		// Sent after every drag of any button, even when the scene is null.
		if(listener!=null) listener.hierarchyEventOccured(new HierarchyEvent(this, HierarchyEvent.CAMERA_TRANSFORMATION));
	}
	
	public void buttonEntered(SimpleButtonEvent e){
		// Shows the text stored earlier with setButtonInfo.
		if(infoPanel!=null) infoPanel.setInfo(e.getSource().getButtonInfo());
	}
	
	public void buttonExited(SimpleButtonEvent e){
		// Passes null for both arguments when the pointer leaves a button.
		if(infoPanel!=null) infoPanel.setInfo(null,null);
	}
	
	public void buttonDragEnded(SimpleButtonEvent e){
		// Does not matter
	}
	
	public void setInfoListener(InfoPanel infoPanel){
		this.infoPanel=infoPanel;
	}
	
}
