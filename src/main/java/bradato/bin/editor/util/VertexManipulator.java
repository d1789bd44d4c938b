/*
 * Static helpers connect a Scene2D's 2D view to the vertices of its GeometryManipulator. The view
 * point decides which axis pair is drawn, or texture coordinates, and which vertex state set is
 * read and written. Picking projects each vertex with getVertexPosition2D and compares positions
 * in pixels. Translating, rotating and adding vertices map screen values back to model axes with
 * per-view sign flips that mirror that projection.
 */
package bradato.bin.editor.util;

import bradato.bin.editor.Axes2D;
import bradato.bin.editor.Scene2D;
import bradato.bin.hierarchy.GeometryManipulator;
import bradato.bin.hierarchy.Vertex;
import bradato.bin.hierarchy.util.J3DePoint2D;

import java.util.ArrayList;

/** Provides methods for manipulating vertices */
public class VertexManipulator {
	/** Get right view type for vertex state; view point 0 is the texture (UV) view */
	public static int getStateType(Scene2D scene) {
		// Selection and visibility in the texture view are stored in their own state set, separate
		// from the coordinate views.
		if (scene.getViewPoint() == Axes2D.TEX) {
			return Vertex.TEXTURE_VERTEX_STATE;
		}
		return Vertex.COORDINATE_VERTEX_STATE;
	}
	
	/** Selects the vertex closest to p; with sticky vertices enabled also the vertices equal to it */
	public static void selectVertex(J3DePoint2D p, Scene2D scene, boolean shift) {
		GeometryManipulator gm = scene.getGeometryManipulator();
		ArrayList<Vertex> res = new ArrayList<Vertex>();
		int st = getStateType(scene);
		// A single pass that keeps res holding the nearest visible candidate and, when sticky
		// vertices are enabled, the vertices equal to it.
		for (int i = 0; i < gm.getVertexCount(); i++) {
			Vertex v = gm.getVertex(i);
			if (v.getState(st) != Vertex.HIDDEN) {
				if (isCloseEnough(p, getVertexPosition2D(v, scene))) {
					if (res.size() > 0) {
						// A strictly closer vertex, or one nearer the viewer at equal screen
						// distance, replaces the whole candidate list.
						if (isCloser(p, v, res.get(0), scene)) {
							res.clear();
							res.add(v);
						} else if (gm.isStickyVertsEnabled()) {
							// Uses Vertex.equals against the current nearest vertex, so coincident
							// copies are picked up together.
							if (v.equals(res.get(0))) res.add(v);
						}
					} else {
						res.add(v);
					}
				}
			}
		}
		// With shift, each found vertex toggles its selection; without shift, the selection is
		// replaced.
		if (shift) {
			for (int i = 0; i < res.size(); i++) {
				Vertex v = res.get(i);
				if (v.getState(st) == Vertex.SELECTED) v.setState(Vertex.NORMAL, st);
				else v.setState(Vertex.SELECTED, st);
			}
		} else {
			// Runs even when nothing was hit, so a click on empty space clears the selection.
			gm.deselectAllVertices();
			for (int i = 0; i < res.size(); i++) res.get(i).setState(Vertex.SELECTED, st);
		}
	}
	
	/** Selects all vertices between selected bounds */
	public static void selectVertices(J3DePoint2D p1, J3DePoint2D p2, Scene2D scene) {
		GeometryManipulator gm = scene.getGeometryManipulator();
		int st = getStateType(scene);
		// Adds to the current selection without deselecting anything and skips hidden vertices. p1
		// must be the top-left corner and p2 the bottom-right.
		for (int i = 0; i < gm.getVertexCount(); i++) {
			Vertex v = gm.getVertex(i);
			J3DePoint2D vertPos = getVertexPosition2D(v, scene);
			if (v.getState(st) != Vertex.HIDDEN) {
				if (isInBounds(vertPos, p1, p2)) v.setState(Vertex.SELECTED, st);
			}
		}
	}
	
	private static boolean isCloseEnough(J3DePoint2D p1, J3DePoint2D p2) {
		// Uses a square box of 9 pixels in each direction, not a circle: offsets of (9,9) hit,
		// while (10,0) misses.
		return (Math.abs(p1.getX() - p2.getX()) < 10 && Math.abs(p1.getY() - p2.getY()) < 10);
	}
	
	private static boolean isCloser(J3DePoint2D p, Vertex v1, Vertex v2, Scene2D scene) {
		boolean res = false;
		J3DePoint2D p1 = getVertexPosition2D(v1, scene), p2 = getVertexPosition2D(v2, scene);
		// Squared distances are enough for comparison, so no square root is taken.
		float d1 = (float)Math.pow(Math.abs(p.getX() - p1.getX()), 2) + (float)Math.pow(Math.abs(p.getY() - p1.getY()), 2);
		float d2 = (float)Math.pow(Math.abs(p.getX() - p2.getX()), 2) + (float)Math.pow(Math.abs(p.getY() - p2.getY()), 2);
		// On a tie in the texture view, no branch matches and the result stays false.
		if (d1 < d2) res = true;
		else if (d1 == d2) {
			// equal screen distance: prefer the vertex nearer to the viewer
			if (scene.getViewPoint() == Axes2D.POS_X) {
				res = v1.getX() > v2.getX();
			} else if (scene.getViewPoint() == Axes2D.NEG_X) {
				res = v1.getX() < v2.getX();
			} else if (scene.getViewPoint() == Axes2D.POS_Y) {
				res = v1.getY() > v2.getY();
			} else if (scene.getViewPoint() == Axes2D.NEG_Y) {
				res = v1.getY() < v2.getY();
			} else if (scene.getViewPoint() == Axes2D.POS_Z) {
				res = v1.getZ() > v2.getZ();
			} else if (scene.getViewPoint() == Axes2D.NEG_Z) {
				res = v1.getZ() < v2.getZ();
			}
		}
		return res;
	}
	
	/** Is p between p1 and p2? */
	public static boolean isInBounds(J3DePoint2D p, J3DePoint2D p1, J3DePoint2D p2) {
		// The bounds are inclusive. If p1 lies right of or below p2 on an axis, no point can
		// match.
		return (p.getX() >= p1.getX() && p.getX() <= p2.getX() && p.getY() >= p1.getY() && p.getY() <= p2.getY());
	}
	
	/** Computes vertex position in scene */
	public static J3DePoint2D getVertexPosition2D(Vertex v, Scene2D scene) {
		J3DePoint2D res;
		int vp = scene.getViewPoint();
		float sc = scene.getScale();
		float[] off = scene.getOffset();
		J3DePoint2D size = new J3DePoint2D(scene.getWidth(), scene.getHeight());
		if (vp == Axes2D.TEX) {
			int n = scene.getTexCoordSet();
			// Screen y grows downward, so model y is subtracted from the center. Example: 400x300
			// view, scale 100, zero offset, UV (0.5, 0.25) gives (250, 125). The int cast
			// truncates toward zero.
			int x = (int)((v.getTex(0, n) - off[0]) * sc), y = (int)((v.getTex(1, n) + off[1]) * sc);
			res = new J3DePoint2D(size.getX() / 2 + x, size.getY() / 2 - y);
		} else if (vp == Axes2D.POS_X) {
			// Seen from +X, the z axis runs leftward, so x is subtracted from the center.
			int x = (int)((v.getZ() + off[0]) * sc), y = (int)((v.getY() + off[1]) * sc);
			res = new J3DePoint2D(size.getX() / 2 - x, size.getY() / 2 - y);
		} else if (vp == Axes2D.NEG_X) {
			int x =(int)((v.getZ() - off[0]) * sc), y = (int)((v.getY() + off[1]) * sc);
			res = new J3DePoint2D(size.getX() / 2 + x, size.getY() / 2 - y);
		} else if (vp == Axes2D.POS_Y) {
			int x = (int)((v.getX() - off[0]) * sc), y = (int)((v.getZ() - off[1]) * sc);
			res = new J3DePoint2D(size.getX() / 2 + x, size.getY() / 2 + y);
		} else if (vp == Axes2D.NEG_Y) {
			int x = (int)((v.getX() - off[0]) * sc), y = (int)((v.getZ() + off[1]) * sc);
			res = new J3DePoint2D(size.getX() / 2 + x, size.getY() / 2 - y);
		} else if (vp == Axes2D.POS_Z) {
			int x = (int)((v.getX() - off[0]) * sc), y = (int)((v.getY() + off[1]) * sc);
			res = new J3DePoint2D(size.getX() / 2 + x, size.getY() / 2 - y);
		} else if (vp == Axes2D.NEG_Z) {
			int x = (int)((v.getX() + off[0]) * sc), y = (int)((v.getY() + off[1]) * sc);
			res = new J3DePoint2D(size.getX() / 2 - x, size.getY() / 2 - y);
		} else {
			// An unknown view point yields a default-constructed point.
			res = new J3DePoint2D();
		}
		return res;
	}
	
	/** Returns edge end vertex */
	public static int getEdgeEndIndex(int vIndex, Scene2D scene) {
		int vg = scene.getGeometryManipulator().getGeometry().getVertexGroupMode();
		// Wraps within a vertex group: with vg 3, index 4 gives 5 and index 5 gives 3, closing the
		// edge back to the group's first vertex.
		if ((vIndex + 1) % vg == 0) vIndex -= vg - 1;
		else vIndex++;
		return vIndex;
	}
	
	/** Translate geometry by x, y based on current viewpoint */
	public static void translateVertices(float x, float y, Scene2D scene) {
		GeometryManipulator gm = scene.getGeometryManipulator();
		float[] xyz = new float[]{0.0f, 0.0f, 0.0f};
		if (scene.getViewPoint() == Axes2D.TEX) {
			// In the texture view the 2D delta is passed through unchanged, and the return skips
			// the 3D mapping.
			gm.translateVertices(new float[]{x, y});
			return;
		} else if (scene.getViewPoint() == Axes2D.POS_X) {
			// The signs match getVertexPosition2D, so a drag moves vertices the same way on screen
			// in every view.
			xyz[2] -= x;
			xyz[1] += y;
		} else if (scene.getViewPoint() == Axes2D.NEG_X) {
			xyz[2] += x;
			xyz[1] += y;
		} else if (scene.getViewPoint() == Axes2D.POS_Y) {
			xyz[0] += x;
			xyz[2] -= y;
		} else if (scene.getViewPoint() == Axes2D.NEG_Y) {
			xyz[0] += x;
			xyz[2] += y;
		} else if (scene.getViewPoint() == Axes2D.POS_Z) {
			xyz[0] += x;
			xyz[1] += y;
		} else if (scene.getViewPoint() == Axes2D.NEG_Z) {
			xyz[0] -= x;
			xyz[1] += y;
		}
		gm.translateVertices(xyz);
	}
	
	/** Scale geometry by scl relative to the current view scale */
	public static void scaleVertices(float scl, Scene2D scene) {
		// Dividing by the view scale makes the factor independent of zoom: scl 1 at scale 50
		// becomes 0.01.
		scl /= 2 * scene.getScale();
		scene.getGeometryManipulator().scaleVertices(scl);
	}
	
	/** Rotate geometry by rot around the axis of the current viewpoint */
	public static void rotateVertices(float rot, Scene2D scene) {
		GeometryManipulator gm = scene.getGeometryManipulator();
		int vp = scene.getViewPoint();
		// Views along X pass axis code 1, Y passes 2 and Z passes 3; the texture view passes 0.
		// The sign flips with the view direction.
		if (vp == Axes2D.POS_X) {
			gm.rotateVertices(-rot, 1);
		} else if (vp == Axes2D.NEG_X) {
			gm.rotateVertices(rot, 1);
		} else if (vp == Axes2D.POS_Y) {
			gm.rotateVertices(-rot, 2);
		} else if (vp == Axes2D.NEG_Y) {
			gm.rotateVertices(rot, 2);
		} else if (vp == Axes2D.POS_Z) {
			gm.rotateVertices(rot, 3);
		} else if (vp == Axes2D.NEG_Z) {
			gm.rotateVertices(-rot, 3);
		} else {
			gm.rotateVertices(rot, 0);
		}
	}
	
	/** Adds new vertex to geometry in right place */
	public static boolean addVertex(J3DePoint2D location, Scene2D scene) {
		int vp = scene.getViewPoint();
		GeometryManipulator gm = scene.getGeometryManipulator();
		float sc = scene.getScale(), x, y, z;
		float[] off = scene.getOffset();
		J3DePoint2D size = new J3DePoint2D(scene.getWidth(), scene.getHeight());
		// Inverts getVertexPosition2D and sets the depth axis to 0. Example for POS_Z: 400x300
		// view, scale 100, zero offset, click (250, 100) gives (0.5, 0.5, 0).
		if (vp == Axes2D.POS_X) {
			x = 0;
			y = (size.getY() / 2 - location.getY()) / sc - off[1];
			z = (size.getX() / 2 - location.getX()) / sc - off[0];
		} else if (vp == Axes2D.NEG_X) {
			x = 0;
			y = (size.getY() / 2 - location.getY()) / sc - off[1];
			z = (location.getX() - size.getX() / 2) / sc + off[0];
		} else if (vp == Axes2D.POS_Y) {
			x = (location.getX() - size.getX() / 2) / sc + off[0];
			y = 0;
			z = (location.getY() - size.getY() / 2) / sc + off[1];
		} else if (vp == Axes2D.NEG_Y) {
			x = (location.getX() - size.getX() / 2) / sc + off[0];
			y = 0;
			z = (size.getY() / 2 - location.getY()) / sc - off[1];
		} else if (vp == Axes2D.POS_Z) {
			x = (location.getX() - size.getX() / 2) / sc + off[0];
			y = (size.getY() / 2 - location.getY()) / sc - off[1];
			z = 0;
		} else if (vp == Axes2D.NEG_Z) {
			x = (size.getX() / 2 - location.getX()) / sc - off[0];
			y = (size.getY() / 2 - location.getY()) / sc - off[1];
			z = 0;
		} else {
			// The texture view and unknown view points report true without adding anything.
			return true;
		}
		return gm.addVertex(x, y, z);
	}
}
