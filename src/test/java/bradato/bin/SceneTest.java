/*
 * Exercises the scene hierarchy without files. It covers a new scene and its camera, each kind of
 * object joining under a unique name, transforms read back, camera panning and the zoom limit, and
 * cut, copy, paste and delete within one scene and across scenes through the HierarchyManager. It
 * also checks that pasted copies are independent and that material, texture and texture attributes
 * join the appearance. In the hierarchy the camera is child 0 of every scene, while the scene's
 * BranchGroup holds only the objects, so hierarchy index i + 1 matches BranchGroup index i.
 */
package bradato.bin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.geometry.Sphere;

import bradato.bin.hierarchy.GeometryManipulator;
import bradato.bin.hierarchy.HierarchyManager;
import bradato.bin.hierarchy.HierarchyNode;
import bradato.bin.hierarchy.J3DeAppearance;
import bradato.bin.hierarchy.J3DeCamera;
import bradato.bin.hierarchy.J3DeGeometryArray;
import bradato.bin.hierarchy.J3DeLight;
import bradato.bin.hierarchy.J3DeMaterial;
import bradato.bin.hierarchy.J3DeObject;
import bradato.bin.hierarchy.J3DePrimitive;
import bradato.bin.hierarchy.J3DeScene;
import bradato.bin.hierarchy.J3DeShape3D;
import bradato.bin.hierarchy.J3DeTexture;
import bradato.bin.hierarchy.J3DeTextureAttributes;
import bradato.bin.hierarchy.Vertex;
import bradato.bin.hierarchy.util.J3DePoint2D;
import bradato.bin.hierarchy.util.LightType;
import bradato.bin.hierarchy.util.PrimitiveType;
import bradato.bin.hierarchy.util.Shape3DType;
import bradato.bin.util.Utilities;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Locale;
import javax.media.j3d.PointLight;
import javax.media.j3d.Shape3D;
import javax.media.j3d.SpotLight;
import javax.media.j3d.VirtualUniverse;
import javax.vecmath.Vector3f;

import org.junit.Test;

public class SceneTest extends J3DeFixture {
	
	@Test
	public void newProjectIsASceneWithItsCamera() {
		HierarchyManager h = Utilities.hierarchy;
		// Counted first, because earlier tests leave their scenes in the shared hierarchy.
		int scenes = h.getNumberOfChildren();
		HierarchyNode node = h.addNewScene();
		assertTrue(node instanceof J3DeScene);
		assertSame(node, h.getChild(scenes));
		assertSame(h, node.getParent());
		J3DeScene scene = (J3DeScene)node;
		// A new scene holds only its camera, which is both child 0 and getCamera().
		assertEquals(1, scene.getNumberOfChildren());
		assertTrue(scene.getChild(0) instanceof J3DeCamera);
		assertSame(scene.getChild(0), scene.getCamera());
		assertSame(scene, scene.getCamera().getParent());
	}
	
	@Test
	public void everyKindOfObjectJoinsTheSceneUnderAUniqueName() {
		J3DeScene scene = newScene();
		J3DeObject[] objects = {new J3DeShape3D(Shape3DType.COLORCUBE),
				new J3DePrimitive(PrimitiveType.BOX), new J3DePrimitive(PrimitiveType.CONE),
				new J3DePrimitive(PrimitiveType.SPHERE), new J3DePrimitive(PrimitiveType.CYLINDER),
				new J3DeLight(LightType.AMBIENTLIGHT), new J3DeLight(LightType.DIRECTIONALLIGHT),
				new J3DeLight(LightType.POINTLIGHT), new J3DeLight(LightType.SPOTLIGHT)};
		// The exact Java 3D class each object must wrap, in the same order as objects.
		Class<?>[] content = {Shape3D.class, Box.class, Cone.class, Sphere.class, Cylinder.class,
				AmbientLight.class, DirectionalLight.class, PointLight.class, SpotLight.class};
		Set<String> names = new HashSet<String>();
		for(int i = 0; i < objects.length; i++) {
			scene.addNewObject(objects[i]);
			assertSame(content[i], objects[i].getObject().getChild(0).getClass());
			// HashSet.add returns false for a repeated name, so every name must be new.
			assertTrue(names.add(objects[i].toString()));
		}
		assertEquals(1 + objects.length, scene.getNumberOfChildren());
		for(int i = 0; i < objects.length; i++) {
			assertSame(objects[i], scene.getChild(i + 1));
			assertSame(scene, objects[i].getParent());
			assertSame(objects[i].getObject(), scene.getBranchGroup().getChild(i));
		}
		// Giving the cone the box's name and then updating makes the name unique by appending (1).
		objects[2].setName(objects[1].toString());
		objects[2].updateName();
		assertEquals(objects[1] + "(1)", objects[2].toString());
	}
	
	@Test
	public void transformsReadBackAsTheObjectPanelShowsThem() {
		J3DePrimitive box = new J3DePrimitive(PrimitiveType.BOX);
		newScene().addNewObject(box);
		box.translate(1, 2, 3);
		// Angles are in degrees.
		box.rotate(0, 90, 0);
		assertTransform(box, 1, 2, 3, 0, 90, 0, 1, 1, 1);
		box.translateX(1, true); // local X points along -Z now
		// Local X is -Z, so the first move gives (1, 2, 2). The scene-axis X move gives (2, 2, 2),
		// local Y, which a Y turn leaves unchanged, gives (2, 4, 2), and scene Z gives (2, 4, 3).
		box.translateX(1, false);
		box.translateY(2, true);
		box.translateZ(1, false);
		assertTransform(box, 2, 4, 3, 0, 90, 0, 1, 1, 1);
		box.rotateX(30, true); // about the turned X axis
		assertTransform(box, 2, 4, 3, 30, 90, 0, 1, 1, 1);
		box.rotateX(-30, true);
		box.rotateX(30, false); // about the scene's X axis
		// The turn about the scene's X axis reads back as a Z rotation of 30, while Y stays 90.
		assertTransform(box, 2, 4, 3, 0, 90, 30, 1, 1, 1);
		// The per-axis scale calls add to the current scale: 1 + 1 = 2, 1 + 2 = 3 and 1 + 1 = 2.
		box.scaleX(1, true);
		box.scaleY(2, false);
		box.scaleZ(1, true);
		assertTransform(box, 2, 4, 3, 0, 90, 30, 2, 3, 2);
		// scale sets all three factors outright instead of adding to them.
		box.scale(2, 3, 4);
		assertTransform(box, 2, 4, 3, 0, 90, 30, 2, 3, 4);
		// rotate sets the angles outright and leaves translation and scale as they were.
		box.rotate(0, 0, 0);
		assertTransform(box, 2, 4, 3, 0, 0, 0, 2, 3, 4);
		assertMessages();
	}
	
	private static void assertTransform(J3DeObject o, float... v) {
		float[] actual = {o.getTranslationX(), o.getTranslationY(), o.getTranslationZ(),
				o.getRotationX(), o.getRotationY(), o.getRotationZ(), o.getScaleX(), o.getScaleY(), o.getScaleZ()};
		// The order is translation, rotation, scale; the 1e-3 tolerance allows for rounding in
		// angles that are read back.
		assertArrayEquals(v, actual, 1e-3f);
	}
	
	@Test
	public void cameraPansAlongItsOwnAxesAndZoomsNoNearerThanOne() throws Exception {
		J3DeScene scene = newScene();
		float[] before = camera(scene);
		scene.getCamera().moveFocus(0, 0.4f); // CameraPanel: a vertical drag of 40 px on translate
		float[] after = camera(scene);
		Vector3f back = new Vector3f(before[5], before[6], before[7]); // from the focus to the camera
		// A horizontal vector perpendicular to back, since (back.z, 0, -back.x) · back = 0.
		Vector3f right = new Vector3f(back.z, 0, -back.x);
		Vector3f moved = new Vector3f(after[2] - before[2], after[3] - before[3], after[4] - before[4]);
		// A focus move of length 0.4 that is perpendicular to both the viewing direction and the
		// horizontal right vector is a move along the camera's up direction.
		assertEquals(0.4f, moved.length(), 1e-5f);
		assertEquals(0, moved.dot(back), 1e-5f);
		assertEquals(0, moved.dot(right), 1e-5f);
		
		scene.getCamera().zoomCamera(-1); // one fast drag of 100 px on zoom, from the distance 15
		// Zooming in past the limit stops at distance 1 instead of passing the focus.
		assertEquals(1, distance(scene), 1e-5f);
		scene.getCamera().rotateCamera(10, 10);
		// Turning does not change the distance, and zooming out by 0.5 from 1 gives 1.5.
		scene.getCamera().zoomCamera(0.5f);
		assertEquals(1.5f, distance(scene), 1e-5f);
	}
	
	private static float distance(J3DeScene scene) throws Exception {
		float[] state = camera(scene);
		// The distance to the focus is the length of the offset stored at indices 5 to 7.
		return new Vector3f(state[5], state[6], state[7]).length();
	}
	
	@Test
	public void cutCopyPasteAndDeleteInOneScene() {
		J3DeScene scene = newScene();
		J3DeShape3D cube = new J3DeShape3D(Shape3DType.COLORCUBE);
		J3DeLight light = new J3DeLight(LightType.POINTLIGHT);
		scene.addNewObject(cube);
		scene.addNewObject(light);
		cube.translate(1, 2, 3);
		scene.setSelectedObjects(new HierarchyNode[]{cube});
		scene.copyObjects();
		// Two pastes give camera, cube, light and two copies: 5 hierarchy children and 4
		// BranchGroup children.
		scene.pasteContent(scene.getCopiedObjects());
		scene.pasteContent(scene.getCopiedObjects()); // a second paste makes another copy
		assertEquals(5, scene.getNumberOfChildren());
		assertEquals(4, scene.getBranchGroup().numChildren());
		J3DeShape3D copy = (J3DeShape3D)scene.getChild(3);
		// The copy at index 3 is named after the cube with (1) appended, keeps its Z translation
		// of 3, and has a Java 3D group of its own.
		assertEquals(cube + "(1)", copy.toString());
		assertNotSame(copy.getObject(), ((J3DeObject)scene.getChild(4)).getObject());
		assertEquals(3, copy.getTranslationZ(), 0);
		copy.translate(0, 0, 0);
		// translate set the copy's position outright, yet the cube keeps Z = 3, so the two share
		// no transform.
		assertEquals(3, cube.getTranslationZ(), 0);
		Set<String> names = new HashSet<String>();
		for(int i = 0; i < 5; i++) names.add(scene.getChild(i).toString());
		assertEquals(5, names.size());
		
		scene.setSelectedObjects(new HierarchyNode[]{light});
		scene.cutObjects();
		assertEquals(-1, scene.getIndexOfChild(light));
		// Cutting removes the node and also detaches its Java 3D group from the BranchGroup;
		// pasting puts the same light object back.
		assertNull(light.getObject().getParent());
		scene.pasteContent(scene.getCopiedObjects());
		assertSame(scene, light.getParent());
		assertSame(scene.getBranchGroup(), light.getObject().getParent());
		scene.setSelectedObjects(new HierarchyNode[]{scene.getCamera()});
		scene.cutObjects(); // nothing to cut: what was pasted stays
		assertSame(scene, light.getParent());
		
		scene.deleteObjects(new HierarchyNode[]{cube});
		assertEquals(-1, scene.getIndexOfChild(cube));
		assertNull(cube.getObject().getParent());
		assertEquals(4, scene.getNumberOfChildren());
		assertEquals(3, scene.getBranchGroup().numChildren());
		scene.copyObjects(); // nothing is selected after a delete
		scene.cutObjects();
		// With nothing selected, copy and cut leave the clipboard empty and remove nothing.
		assertEquals(0, scene.getCopiedObjects().length);
		assertEquals(4, scene.getNumberOfChildren());
		assertMessages();
	}
	
	@Test
	public void aPastedCopyHasItsOwnAppearanceAndGeometry() {
		J3DeScene scene = newScene();
		GeometryManipulator triangle = new GeometryManipulator(J3DeGeometryArray.createNewGeometryArray(3, 3,
				GeometryArray.COORDINATES | GeometryArray.BY_REFERENCE | GeometryArray.INTERLEAVED), 0); // as an OBJ file's shapes
		// The triangle's vertices are (0, 1, 0), (1, 1, 0) and (2, 1, 0).
		for(int i = 0; i < 3; i++) triangle.addVertex(i, 1, 0);
		J3DeObject[] originals = {new J3DePrimitive(PrimitiveType.BOX), new J3DeShape3D(Shape3DType.COLORCUBE),
				new J3DeShape3D(new Shape3D(triangle.getGeometry().getGeometry()))};
		for(J3DeObject o : originals) scene.addNewObject(o);
		scene.setSelectedObjects(originals);
		scene.copyObjects();
		scene.pasteContent(scene.getCopiedObjects());
		// After a paste the copies form the selection, in the order of the objects they were
		// copied from.
		HierarchyNode[] copies = scene.getSelectedObjects();
		((J3DePrimitive)copies[0]).getAppearance().getAppearance().getMaterial().setLightingEnable(false); // MaterialPanel
		// Turning off lighting on the copy's material leaves the source box lit, so the appearance
		// was copied, not shared.
		assertTrue(((J3DePrimitive)originals[0]).getAppearance().getAppearance().getMaterial().getLightingEnable());
		for(int i = 1; i < 3; i++) {
			float[] before = firstVertex((J3DeShape3D)originals[i]).getCoordinates();
			Vertex copied = firstVertex((J3DeShape3D)copies[i]); // Geometry > Edit geometry on the copy
			copied.setCoordinates(new float[]{5, 5, 5});
			// Editing the copy's first vertex leaves the source vertex unchanged, both for the
			// generated color cube and for the by-reference interleaved triangle.
			assertArrayEquals(before, firstVertex((J3DeShape3D)originals[i]).getCoordinates(), 0);
		}
		assertMessages();
	}
	
	private static Vertex firstVertex(J3DeShape3D shape) {
		// Wraps the shape's first geometry in a fresh manipulator in mode 0, which reads
		// positions.
		return new GeometryManipulator(new J3DeGeometryArray((GeometryArray)shape.getGeometries()[0]), 0).getVertex(0);
	}
	
	@Test
	public void cutCopyPasteAndDeleteAcrossScenes() {
		HierarchyManager h = Utilities.hierarchy;
		J3DeScene from = newScene(), to = newScene();
		J3DePrimitive box = new J3DePrimitive(PrimitiveType.BOX);
		J3DeLight light = new J3DeLight(LightType.AMBIENTLIGHT);
		from.addNewObject(box);
		from.addNewObject(light);
		h.setSelectedObjects(new HierarchyNode[]{box});
		// The HierarchyManager copies the objects selected in any scene.
		h.copyFromScenes();
		assertTrue(h.hasCopiedObjects());
		new Locale(new VirtualUniverse()).addBranchGraph(from.getBranchGroup()); // Hierarchy > Update shows it again
		h.setSelectedObjects(new HierarchyNode[]{to});
		// The copy goes into the selected scene even though its source graph is now live, and the
		// box itself stays in from.
		h.pasteToScenes();
		J3DePrimitive boxCopy = (J3DePrimitive)child(to, box.toString());
		assertTrue(boxCopy.getObject().getChild(0) instanceof Box);
		assertSame(to.getBranchGroup(), boxCopy.getObject().getParent());
		assertSame(from, box.getParent());
		boxCopy.translate(5, 0, 0);
		h.pasteToScenes(); // pastes the copy as it was copied
		// Index 2 is the second copy, after the camera and the first copy. Its X of 0 shows that
		// the clipboard kept the state from copy time, not the moved first copy.
		assertEquals(0, ((J3DeObject)to.getChild(2)).getTranslationX(), 0);
		
		h.setSelectedObjects(new HierarchyNode[]{light});
		h.cutFromScenes();
		assertEquals(0, h.getSelectedObjects().length); // the hierarchy window shows nothing selected
		assertEquals(-1, from.getIndexOfChild(light));
		h.setSelectedObjects(new HierarchyNode[]{to});
		h.pasteToScenes();
		assertEquals(AmbientLight.class, ((J3DeLight)child(to, light.toString())).getObject().getChild(0).getClass());
		
		h.setSelectedObjects(new HierarchyNode[]{box, boxCopy});
		// One call deletes from two scenes: from keeps only its camera, and to keeps its camera,
		// the second box copy and the light.
		h.deleteFromScenes();
		assertEquals(0, h.getSelectedObjects().length);
		assertEquals(1, from.getNumberOfChildren());
		assertEquals(3, to.getNumberOfChildren());
		assertEquals(0, from.getBranchGroup().numChildren());
		assertEquals(2, to.getBranchGroup().numChildren());
		assertMessages();
	}
	
	@Test
	public void materialTextureAndTextureAttributesJoinTheAppearance() {
		J3DeShape3D cube = new J3DeShape3D(Shape3DType.COLORCUBE);
		newScene().addNewObject(cube);
		J3DeAppearance app = cube.getAppearance();
		// Before any component is set, the shape has no hierarchy children.
		assertEquals(0, cube.getNumberOfChildren());
		app.setMaterial();
		BufferedImage img = new BufferedImage(8, 4, BufferedImage.TYPE_INT_ARGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.RED);
		g.fillRect(0, 0, 8, 4);
		app.setTexture(J3DeTexture.createTexture(J3DeTexture.TEXTURE_2D, new Image[]{img}, 1, 5, 1));
		app.setTextureAttributes();
		// Material, texture and texture attributes appear as children in the order they were set.
		assertEquals(3, cube.getNumberOfChildren());
		assertTrue(cube.getChild(0) instanceof J3DeMaterial);
		assertSame(app.getTexture(), cube.getChild(1));
		assertTrue(cube.getChild(2) instanceof J3DeTextureAttributes);
		assertTrue(app.getAppearance().getMaterial() != null && app.getAppearance().getTextureAttributes() != null);
		
		J3DeTexture tex = app.getTexture();
		assertSame(tex.getTexture(), app.getAppearance().getTexture());
		// The size comes from the 8 by 4 image, and mipmap mode 1 and format 5 read back as
		// passed.
		assertEquals(new J3DePoint2D(8, 4), tex.getSize());
		assertEquals(1, tex.getMipMapMode());
		assertEquals(5, tex.getFormat());
		assertEquals(4, tex.numberOfImageComponents()); // 8x4, 4x2, 2x1, 1x1
		for(int k = 0; k < 4; k++) {
			BufferedImage level = (BufferedImage)tex.getImageComponent(k).getImage(0);
			// Level k halves each side but stops at 1: at k = 3 the width is 8 >> 3 = 1 and the
			// height is max(1, 4 >> 3) = 1.
			assertEquals(Math.max(1, 8 >> k), level.getWidth());
			assertEquals(Math.max(1, 4 >> k), level.getHeight());
			assertEquals(Color.RED.getRGB(), level.getRGB(0, 0));
		}
		// Deleting the texture clears it from the Appearance and drops its hierarchy child,
		// leaving the material and the attributes.
		tex.delete();
		assertNull(app.getAppearance().getTexture());
		assertEquals(2, cube.getNumberOfChildren());
		
		for(PrimitiveType type : PrimitiveType.values()) {
			Primitive p = (Primitive)new J3DePrimitive(type).getObject().getChild(0);
			// The first shape of every primitive type must carry 2D texture coordinates.
			int format = ((GeometryArray)p.getShape(0).getGeometry()).getVertexFormat();
			assertEquals(type + " can show a texture", GeometryArray.TEXTURE_COORDINATE_2, format & GeometryArray.TEXTURE_COORDINATE_2);
		}
		assertMessages();
	}
}
