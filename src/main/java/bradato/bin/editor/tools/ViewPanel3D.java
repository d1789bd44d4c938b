/*
 * Builds a small 3D preview panel. The constructor first loads a scene resource through a
 * ProjectLoader and blocks until the loader reports DONE through propertyChange. It then adds a
 * color cube to that scene, and the cube's Appearance object is shared with every control on the
 * panel. The two combo boxes and the checkbox swap polygon attributes, material and texture on
 * that single Appearance. setGeometry and setTexture feed content in. cleanUp nulls the fields, so
 * calling setGeometry after it would throw.
 */
package bradato.bin.editor.tools;

import bradato.bin.editor.Scene3D;
import bradato.bin.hierarchy.J3DeGeometry;
import bradato.bin.hierarchy.J3DeScene;
import bradato.bin.hierarchy.J3DeShape3D;
import bradato.bin.hierarchy.J3DeTexture;
import bradato.bin.hierarchy.util.ProjectLoader;
import bradato.bin.hierarchy.util.Shape3DType;
import bradato.bin.util.Utilities;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.media.j3d.Appearance;
import javax.media.j3d.Material;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.vecmath.Color4f;

public class ViewPanel3D extends JPanel implements PropertyChangeListener {
	public ViewPanel3D() {
		super();
		setOpaque(false);
		// initScene must come first: the setSelectedIndex calls in initContent fire the listeners,
		// and those listeners write to appearance.
		initScene();
		initContent();
	}
	
	private void initContent() {
		// Two rows of three cells: the title and two blank labels, then the draw mode box, the
		// material box and the texture checkbox.
		setLayout(new GridLayout(2,3,1,1));
		add(new JLabel(Utilities.translator.translate(this.getClass(), "title")));
		for (int i = 0; i < 2; i++) add(new JLabel());
		drawMode = new JComboBox();
		drawMode.addItem(Utilities.translator.translate(this.getClass(), "verts"));
		drawMode.addItem(Utilities.translator.translate(this.getClass(), "edges"));
		drawMode.addItem(Utilities.translator.translate(this.getClass(), "faces"));
		drawMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (drawMode.getSelectedIndex() == 0) appearance.setPolygonAttributes(points);
				else if (drawMode.getSelectedIndex() == 1) appearance.setPolygonAttributes(lines);
				else if (drawMode.getSelectedIndex() == 2) appearance.setPolygonAttributes(filled);
			}
		});
		// Moving from the first item to index 2 fires the listener, which applies filled
		// attributes to the Appearance.
		drawMode.setSelectedIndex(2);
		add(drawMode);
		matMode = new JComboBox();
		matMode.addItem(Utilities.translator.translate(this.getClass(), "none"));
		matMode.addItem(Utilities.translator.translate(this.getClass(), "shade"));
		matMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (matMode.getSelectedIndex() == 0) appearance.setMaterial(null);
				else if (matMode.getSelectedIndex() == 1) appearance.setMaterial(defaultMaterial);
			}
		});
		// Fires the listener so the cube starts shaded with defaultMaterial.
		matMode.setSelectedIndex(1);
		add(matMode);
		showTex = new JCheckBox(Utilities.translator.translate(this.getClass(), "tex"), false);
		showTex.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The texture is applied only when one has been supplied; unchecking always
				// removes it.
				if (showTex.isSelected() && texture != null) {
					appearance.setTexture(texture);
				} else {
					appearance.setTexture(null);
				}
			}
		});
		// Stays disabled until setTexture receives a non-null texture.
		showTex.setEnabled(false);
		showTex.setOpaque(false);
		add(showTex);
	}
	
	private void prepareScene() {
		try {
			// The lock is held before loadProject starts, so propertyChange cannot notify before
			// wait begins. wait releases the lock while blocking.
			synchronized (lock) {
				ProjectLoader loader = new ProjectLoader(scene);
				loader.addPropertyChangeListener(this);
				loader.loadProject(Utilities.util.getResource(sceneFile));
				lock.wait();
			}
		} catch (Throwable t) {
			// Any failure, including an interrupt, is only reported, and the cube is still built
			// and added below.
			Utilities.out.throwError("Loading scene failed!");
		}
		shape3D = new J3DeShape3D(Shape3DType.COLORCUBE);
		shape3D.getAppearance().setMaterial(defaultMaterial);
		// This unwrapped Java 3D Appearance is the object that all three control listeners modify.
		appearance = shape3D.getAppearance().getAppearance();
		appearance.setPolygonAttributes(filled);
		// MODULATE multiplies texture colors with the lit material color, using an identity
		// texture transform and a zero blend color.
		appearance.setTextureAttributes(new TextureAttributes(TextureAttributes.MODULATE, new Transform3D(), new Color4f(0.0f, 0.0f, 0.0f, 0.0f), TextureAttributes.NICEST));
		scene.addNewObject(shape3D);
	}
	
	private void initScene() {
		scene = new J3DeScene("");
		prepareScene();
		scene3D = new Scene3D(scene);
	}
	
	public Scene3D getScene3D() {
		return scene3D;
	}
	
	public J3DeScene getScene() {
		return scene;
	}
	
	public void setGeometry(J3DeGeometry geometry) {
		shape3D.setGeometry(geometry, 0);
	}
	
	/**
	 * A null argument leaves the previous texture and the checkbox state unchanged. The texture is
	 * not shown until the checkbox is ticked.
	 */
	public void setTexture(J3DeTexture texture) {
		if (texture != null) {
			this.texture = texture.getTexture();
			showTex.setEnabled(true);
		}
	}
	
	private Scene3D scene3D;
	private J3DeScene scene;
	private J3DeShape3D shape3D;
	private Appearance appearance;
	private Object lock = new Object();
	
	public void propertyChange(PropertyChangeEvent e) {
		// Only the DONE state wakes the waiting constructor; all other loader property events are
		// ignored.
		if (e.getNewValue() == SwingWorker.StateValue.DONE) {
			synchronized(lock) {
				lock.notifyAll();
			}
		}
	}
	
	public void cleanUp() {
		texture = null;
		scene3D.cleanUp();
		scene3D = null;
		scene = null;
		shape3D = null;
		appearance = null;
	}
	
	private final String sceneFile = "/bradato/data/3d/scene.j3de";
	private JComboBox drawMode, matMode;
	private JCheckBox showTex;
	/**
	 * These static attributes are shared by every instance, and the draw mode listener switches
	 * among the three.
	 */
	private static Material defaultMaterial = new Material();
	private static PolygonAttributes points = new PolygonAttributes(PolygonAttributes.POLYGON_POINT, PolygonAttributes.CULL_BACK, 0), 
		lines = new PolygonAttributes(PolygonAttributes.POLYGON_LINE, PolygonAttributes.CULL_BACK, 0), 
		filled = new PolygonAttributes(PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_BACK, 0);
	/**
	 * Static, so a texture set on one panel is visible to all panels, and cleanUp on any panel
	 * clears it for all.
	 */
	private static Texture texture = null;
}
