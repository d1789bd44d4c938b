/*
 * Drives the geometry editing layer through JUnit. Arrays are built vertex by vertex with
 * triangles; selected vertices are then moved, turned, scaled, merged, hidden, flipped and
 * deleted. Normals are recomputed, array sizes and formats are changed, and the 2D view receives
 * synthetic mouse and key events. A GeometryManipulator made with 0 edits positions, and one made
 * with 1 on the same array edits its texture coordinates, so both see the same vertex data. Each
 * test owns its geometry, and assertMessages() with no arguments checks that nothing was reported.
 */
package bradato.bin;

import static javax.media.j3d.GeometryArray.BY_REFERENCE;
import static javax.media.j3d.GeometryArray.COLOR_3;
import static javax.media.j3d.GeometryArray.COLOR_4;
import static javax.media.j3d.GeometryArray.COORDINATES;
import static javax.media.j3d.GeometryArray.INTERLEAVED;
import static javax.media.j3d.GeometryArray.NORMALS;
import static javax.media.j3d.GeometryArray.TEXTURE_COORDINATE_2;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.j3d.utils.geometry.GeometryInfo;

import bradato.bin.editor.Scene2D;
import bradato.bin.editor.util.VertexManipulator;
import bradato.bin.hierarchy.GeometryManipulator;
import bradato.bin.hierarchy.J3DeGeometryArray;
import bradato.bin.hierarchy.J3DeShape3D;
import bradato.bin.hierarchy.Vertex;
import bradato.bin.hierarchy.util.J3DePoint2D;
import bradato.bin.hierarchy.util.NormalCalculator;
import bradato.bin.hierarchy.util.Shape3DType;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.media.j3d.GeometryArray;
import javax.vecmath.Color4f;
import javax.vecmath.Point3f;
import javax.vecmath.TexCoord2f;
import javax.vecmath.Vector3f;

import org.junit.Test;

public class GeometryTest extends J3DeFixture {
	
	/**
	 * Tolerance for float comparisons, for the rounding left by quarter turns through Math.PI / 2
	 * and by normalizing.
	 */
	private static final float E = 1e-5f;
	
	/** A new triangle array holding the points, as the geometry editor builds one */
	private static GeometryManipulator triangles(int format, float[]... points) {
		// The array holds exactly points.length vertices, so any later addVertex reports a full
		// array until the size is changed.
		GeometryManipulator gm = new GeometryManipulator(J3DeGeometryArray.createNewGeometryArray(3, points.length, format), 0);
		for(float[] p : points) {
			// addVertex returns false once the array is full, so passing too many points fails
			// here at once.
			assertTrue(gm.addVertex(p[0], p[1], p[2]));
		}
		return gm;
	}
	
	private static float[] p(float x, float y, float z) {
		return new float[]{x, y, z};
	}
	
	private static void select(GeometryManipulator gm, int state, int... indices) {
		// The state value comes first and the kind of state second, the reverse of the
		// one-argument getState(kind).
		for(int i : indices) gm.getVertex(i).setState(Vertex.SELECTED, state);
	}
	
	private static float[] normal(GeometryManipulator gm, int i) {
		return new float[]{gm.getVertex(i).getNormal().x, gm.getVertex(i).getNormal().y, gm.getVertex(i).getNormal().z};
	}
	
	@Test
	public void geometryManipulatorEditsVerticesAndFaces() {
		// Two triangles cover the square from (0, 0) to (2, 2); vertices 1 and 3 share a position,
		// as do 2 and 5.
		GeometryManipulator gm = triangles(COORDINATES | NORMALS,
				p(0, 0, 0), p(2, 0, 0), p(0, 2, 0), p(2, 0, 0), p(2, 2, 0), p(0, 2, 0));
		assertFalse(gm.addVertex(9, 9, 9)); // full
		int c = Vertex.COORDINATE_VERTEX_STATE;
		select(gm, c, 0, 1);
		gm.getVertex(0).setNormal(new Vector3f(1, 0, 0));
		// Only the selected vertices 0 and 1 move: (0, 0, 0) becomes (1, 1, 1) and (2, 0, 0)
		// becomes (3, 1, 1), while vertex 2 keeps (0, 2, 0).
		gm.translateVertices(p(1, 1, 1));
		assertArrayEquals(p(1, 1, 1), gm.getVertex(0).getCoordinates(), E);
		assertArrayEquals(p(0, 2, 0), gm.getVertex(2).getCoordinates(), E);
		// Vertex 0 sits at offset (-1, 0, 0) from the center, which turns to (0, -1, 0) and gives
		// (2, 0, 1); its normal turns with it from (1, 0, 0) to (0, 1, 0), and vertex 1 goes to
		// (2, 2, 1).
		gm.rotateVertices((float)Math.PI / 2, 3); // a quarter turn from X to Y about the center (2, 1, 1)
		assertArrayEquals(p(2, 0, 1), gm.getVertex(0).getCoordinates(), E);
		assertArrayEquals(p(0, 1, 0), normal(gm, 0), E);
		// A factor of 1 doubles each offset from the unchanged center (2, 1, 1): (0, -1, 0)
		// becomes (0, -2, 0) and (0, 1, 0) becomes (0, 2, 0).
		gm.scaleVertices(1);
		assertArrayEquals(p(2, -1, 1), gm.getVertex(0).getCoordinates(), E);
		assertArrayEquals(p(2, 3, 1), gm.getVertex(1).getCoordinates(), E);
		// Merging moves each selected vertex to their common center and removes none, so six
		// vertices remain until faces are deleted.
		gm.mergeSelectedVertices();
		assertArrayEquals(p(2, 1, 1), gm.getVertex(0).getCoordinates(), E);
		assertArrayEquals(p(2, 1, 1), gm.getVertex(1).getCoordinates(), E);
		// Hiding makes the selected vertices HIDDEN, and showing them again leaves them NORMAL, so
		// their selection is not restored.
		gm.hideSelectedVertices();
		assertEquals(Vertex.HIDDEN, gm.getVertex(1).getState(c));
		gm.showAllVertices();
		assertEquals(Vertex.NORMAL, gm.getVertex(1).getState(c));
		
		select(gm, c, 0, 4);
		// Vertex 0 lies in the first face and vertex 4 in the second, so both faces are selected.
		gm.selectFaces(true); // the faces touching a selected vertex
		assertEquals(2, gm.getSelectedFaces().length);
		// With vertex 4 deselected, only the first face still has all three vertices selected; the
		// partial second face also loses the selection of vertex 3.
		gm.getVertex(4).setState(Vertex.NORMAL, c);
		gm.selectFaces(false); // only whole faces stay
		assertEquals(Vertex.NORMAL, gm.getVertex(3).getState(c));
		assertEquals(1, gm.getSelectedFaces().length);
		// Selected faces hold the manipulator's own Vertex instances, so a change made through a
		// face reaches the geometry.
		assertSame(gm.getVertex(0), gm.getSelectedFaces()[0][0]);
		for(int i = 0; i < 3; i++) gm.getVertex(i).setNormal(new Vector3f(0, 0, 1));
		// Flipping swaps the first and third vertex of each selected face and negates their
		// normals: (2, 1, 1) and (0, 2, 0) trade places, and (0, 0, 1) becomes (0, 0, -1).
		gm.flipFaces();
		assertArrayEquals(p(0, 2, 0), gm.getVertex(0).getCoordinates(), E);
		assertArrayEquals(p(2, 1, 1), gm.getVertex(2).getCoordinates(), E);
		assertArrayEquals(p(0, 0, -1), normal(gm, 0), E);
		// The remaining face (2, 0, 0), (2, 2, 0), (0, 2, 0) ends up at indices 0 to 2.
		gm.deleteSelectedFaces(); // the second face moves up
		assertEquals(3, gm.getVertexCount());
		assertArrayEquals(p(2, 0, 0), gm.getVertex(0).getCoordinates(), E);
		assertArrayEquals(p(0, 2, 0), gm.getVertex(2).getCoordinates(), E);
		
		gm.getVertex(2).setState(Vertex.SELECTED, c);
		// Growing to four triangles gives room for 12 vertices. The three existing vertices keep
		// their data and selection, and the manipulator switches to the returned array, so
		// addVertex succeeds again.
		J3DeGeometryArray bigger = gm.changeGeometrySize(4);
		assertSame(bigger, gm.getGeometry());
		assertEquals(12, gm.getAllVertCount());
		assertEquals(3, gm.getVertexCount());
		assertArrayEquals(p(0, 2, 0), gm.getVertex(2).getCoordinates(), E);
		assertEquals(Vertex.SELECTED, gm.getVertex(2).getState(c));
		assertTrue(gm.addVertex(1, 1, 1));
		assertMessages();
	}
	
	@Test
	public void normalsAreRecalculatedFlatAndSmooth() throws Exception {
		// Triangle A lies in z = 0 with face normal (0, 0, 1); triangle B spans the three unit
		// points with face normal (1, 1, 1) / sqrt(3).
		GeometryManipulator gm = triangles(COORDINATES | NORMALS,
				p(0, 0, 0), p(1, 0, 0), p(0, 1, 0), p(1, 0, 0), p(0, 1, 0), p(0, 0, 1));
		select(gm, Vertex.COORDINATE_VERTEX_STATE, 0, 1, 2, 3, 4, 5);
		NormalCalculator flat = new NormalCalculator(gm);
		flat.recalculateFlat();
		// NormalCalculator is a SwingWorker, so the normals are only in the geometry once it
		// completes.
		await(flat);
		// d is about 0.57735, each component of the unit vector along (1, 1, 1).
		float d = (float)(1 / Math.sqrt(3));
		assertArrayEquals(p(0, 0, 1), normal(gm, 1), E);
		assertArrayEquals(p(d, d, d), normal(gm, 3), E);
		NormalCalculator smooth = new NormalCalculator(gm);
		// With true, vertices at the same position get the normalized sum of their face normals,
		// here (0, 0, 1) + (d, d, d). Vertex 0 has no twin and keeps its face normal.
		smooth.recalculateSmooth(true);
		await(smooth);
		Vector3f mean = new Vector3f(d, d, 1 + d); // vertices 1 and 3 share a place
		mean.normalize();
		assertArrayEquals(p(mean.x, mean.y, mean.z), normal(gm, 1), E);
		assertArrayEquals(p(mean.x, mean.y, mean.z), normal(gm, 3), E);
		assertArrayEquals(p(0, 0, 1), normal(gm, 0), E);
		assertMessages();
	}
	
	@Test
	public void newGeometryAndChangedFormatKeepTheVertices() {
		// A quad array with room for 8 vertices and three color components.
		J3DeGeometryArray quads = J3DeGeometryArray.createNewGeometryArray(4, 8, COORDINATES | COLOR_3);
		assertEquals("QuadArray", quads.toString());
		GeometryManipulator gm = new GeometryManipulator(quads, 0);
		assertEquals(0, gm.getVertexCount());
		for(int i = 0; i < 4; i++) {
			gm.addVertex(i, 2 * i, 3 * i);
			gm.getVertex(i).setColor(new float[]{.5f, i / 4f, 1});
		}
		// The format change keeps the capacity and the existing vertices. Colors gain a fourth
		// component, which reads back as 0, and the array is now held by reference.
		J3DeGeometryArray changed = quads.changeGeometryType(COORDINATES | COLOR_4 | TEXTURE_COORDINATE_2 | BY_REFERENCE);
		assertEquals("QuadArray(BY REFERENCE)", changed.toString());
		assertEquals(4, changed.getColorType());
		assertEquals(2, changed.getTexCoordType());
		J3DeShape3D shape = new J3DeShape3D(Shape3DType.COLORCUBE);
		// The shape's first geometry slot then holds the very Java 3D array wrapped by changed.
		shape.setGeometry(changed, 0);
		assertSame(changed.getGeometry(), shape.getGeometries()[0]);
		gm = new GeometryManipulator(changed, 0);
		assertEquals(8, gm.getAllVertCount());
		assertEquals(4, gm.getVertexCount());
		for(int i = 0; i < 4; i++) {
			assertArrayEquals(p(i, 2 * i, 3 * i), gm.getVertex(i).getCoordinates(), E);
			assertArrayEquals(new float[]{.5f, i / 4f, 1, 0}, gm.getVertex(i).getColor(), E);
		}
	}
	
	@Test
	public void stickyVerticesAreSelectedTogetherOnlyWhenSticky() {
		GeometryManipulator gm = triangles(COORDINATES, p(0, 0, 0), p(0, 0, 0), p(5, 0, 0));
		Scene2D view = new Scene2D(3); // XY view, 10 pixels a unit, origin in the middle
		view.setSize(200, 200);
		view.setGeometryManipulator(gm);
		// The click lands 0.2 units right of and 0.1 above the origin, on the two coincident
		// vertices; vertex 2 is 50 pixels away.
		J3DePoint2D click = new J3DePoint2D(102, 99);
		// Without sticky vertices, only vertex 0 of the coincident pair is selected.
		VertexManipulator.selectVertex(click, view, false);
		int c = Vertex.COORDINATE_VERTEX_STATE;
		assertEquals(Vertex.SELECTED, gm.getVertex(0).getState(c));
		assertEquals(Vertex.NORMAL, gm.getVertex(1).getState(c));
		gm.setStickyVertsEnabled(true);
		// With sticky vertices on, the same click also selects vertex 1 at the same place, but not
		// vertex 2.
		VertexManipulator.selectVertex(click, view, false);
		assertEquals(Vertex.SELECTED, gm.getVertex(0).getState(c));
		assertEquals(Vertex.SELECTED, gm.getVertex(1).getState(c));
		assertEquals(Vertex.NORMAL, gm.getVertex(2).getState(c));
	}
	
	/**
	 * Calls the view's listener methods directly instead of posting to the AWT queue, so each
	 * event takes effect before the next line runs. Any id other than pressed or dragged is
	 * treated as a release.
	 */
	private static void mouse(Scene2D view, int id, int x, int y, int button) {
		MouseEvent e = new MouseEvent(view, id, 0, 0, x, y, 1, false, button);
		if(id == MouseEvent.MOUSE_PRESSED) view.mousePressed(e);
		else if(id == MouseEvent.MOUSE_DRAGGED) view.mouseDragged(e);
		else view.mouseReleased(e);
	}
	
	@Test
	public void aRightClickAddsAVertexAndADragOnTranslateMovesTheSelection() {
		GeometryManipulator gm = new GeometryManipulator(J3DeGeometryArray.createNewGeometryArray(3, 3, COORDINATES), 0);
		Scene2D view = new Scene2D(3); // XY view, 10 pixels a unit, origin in the middle
		view.setSize(200, 200);
		view.setGeometryManipulator(gm);
		// A right button press and release at (120, 90) adds a vertex at ((120 - 100) / 10, (100 -
		// 90) / 10) = (2, 1), since screen y grows downward.
		mouse(view, MouseEvent.MOUSE_PRESSED, 120, 90, MouseEvent.BUTTON3);
		mouse(view, MouseEvent.MOUSE_RELEASED, 120, 90, MouseEvent.BUTTON3);
		assertEquals(1, gm.getVertexCount());
		assertArrayEquals(p(2, 1, 0), gm.getVertex(0).getCoordinates(), E);
		gm.getVertex(0).setState(Vertex.SELECTED, Vertex.COORDINATE_VERTEX_STATE);
		// The T key switches the view to translating, so the left drag below moves the selected
		// vertex.
		view.keyPressed(new KeyEvent(view, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_T, 't'));
		mouse(view, MouseEvent.MOUSE_PRESSED, 100, 100, MouseEvent.BUTTON1);
		// A drag of 30 pixels to the right moves the selection 3 units along X, from (2, 1, 0) to
		// (5, 1, 0).
		mouse(view, MouseEvent.MOUSE_DRAGGED, 130, 100, MouseEvent.BUTTON1);
		mouse(view, MouseEvent.MOUSE_RELEASED, 130, 100, MouseEvent.BUTTON1);
		assertArrayEquals(p(5, 1, 0), gm.getVertex(0).getCoordinates(), E);
	}
	
	@Test
	public void textureManipulatorMovesTurnsAndScalesTextureCoordinates() {
		GeometryManipulator gm = triangles(COORDINATES | TEXTURE_COORDINATE_2, p(0, 0, 0), p(1, 0, 0), p(0, 1, 0));
		// Vertex 0 keeps (0, 0), while vertices 1 and 2 get (1, 0) and (0, 1) in set 0.
		gm.getVertex(1).setTexCoordinates(new float[]{1, 0}, 0);
		gm.getVertex(2).setTexCoordinates(new float[]{0, 1}, 0);
		// The second manipulator, in mode 1 on the same array, edits texture coordinates, so its
		// changes show through gm's vertices.
		GeometryManipulator tex = new GeometryManipulator(gm.getGeometry(), 1);
		select(tex, Vertex.TEXTURE_VERTEX_STATE, 0, 1);
		// Vertex 0 goes to (.5, .25) and vertex 1 to (1.5, .25); texture space takes two
		// components.
		tex.translateVertices(new float[]{.5f, .25f});
		assertArrayEquals(new float[]{1.5f, .25f}, gm.getVertex(1).getTexCoordinates(0), E);
		// The center is the midpoint of the two selected points. Vertex 1's offset (.5, 0) turns
		// to (0, .5), and vertex 0's offset (-.5, 0) turns to (0, -.5).
		tex.rotateVertices((float)Math.PI / 2, 0); // a quarter turn from U to V about (1, .25)
		assertArrayEquals(new float[]{1, .75f}, gm.getVertex(1).getTexCoordinates(0), E);
		// A factor of 1 doubles the offsets to (0, 1) and (0, -1), giving (1, 1.25) and (1, -.75).
		// Unselected vertex 2 and all positions stay put.
		tex.scaleVertices(1);
		assertArrayEquals(new float[]{1, 1.25f}, gm.getVertex(1).getTexCoordinates(0), E);
		assertArrayEquals(new float[]{1, -.75f}, gm.getVertex(0).getTexCoordinates(0), E);
		assertArrayEquals(new float[]{0, 1}, gm.getVertex(2).getTexCoordinates(0), E);
		assertArrayEquals(p(1, 0, 0), gm.getVertex(1).getCoordinates(), E);
	}
	
	@Test
	public void byReferenceAndInterleavedGeometriesHoldTheSameVertexData() {
		int format = COORDINATES | NORMALS | COLOR_4 | TEXTURE_COORDINATE_2;
		// 0 is the default copy-based storage; INTERLEAVED additionally packs all components of
		// each vertex into one array.
		for(int storage : new int[]{0, BY_REFERENCE, BY_REFERENCE | INTERLEAVED}) {
			GeometryManipulator gm = triangles(format | storage, p(0, 0, 0), p(1, 0, 0), p(0, 1, 0));
			Vertex v = gm.getVertex(1);
			v.setCoordinates(p(1, 2, 0));
			// setZ replaces only the third coordinate, so (1, 2, 0) becomes (1, 2, 3).
			v.setZ(3);
			v.setTexCoordinates(new float[]{.25f, .5f}, 0);
			v.setNormal(new Vector3f(3, 0, 4));
			v.setColor(new float[]{.1f, .2f, .3f, .4f});
			String what = gm.getGeometry().toString();
			// Java 3D's own reading of the arrays
			GeometryInfo info = new GeometryInfo((GeometryArray)gm.getGeometry().getGeometry());
			assertEquals(what, new Point3f(1, 2, 3), info.getCoordinates()[1]);
			assertEquals(what, new Point3f(0, 1, 0), info.getCoordinates()[2]);
			assertEquals(what, new TexCoord2f(.25f, .5f), info.getTextureCoordinates(0)[1]);
			// The normal (3, 0, 4) has length 5 and reads back as the unit vector (.6, 0, .8).
			assertEquals(what, new Vector3f(.6f, 0, .8f), info.getNormals()[1]);
			assertEquals(what, new Color4f(.1f, .2f, .3f, .4f), info.getColors()[1]);
			// These comparisons are exact: the Vertex returns the same floats that were written,
			// and getTex(1, 0) gives the second of the two values set for set 0.
			assertArrayEquals(what, new float[]{.1f, .2f, .3f, .4f}, v.getColor(), 0);
			assertEquals(what, .5f, v.getTex(1, 0), 0);
		}
	}
}
