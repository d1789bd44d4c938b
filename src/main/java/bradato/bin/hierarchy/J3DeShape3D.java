/*
 * Holds a Java 3D Shape3D in a J3DeObject transform group, and presents its appearance wrapper's
 * children as its own hierarchy children. init3DObject attaches the shape, ensures it has an
 * appearance, and grants geometry read and write capability on the shape and on each geometry.
 * Clone deep-copies the tree and then rebuilds any by-reference geometry arrays.
 * recalculateNormals regenerates each geometry through GeometryInfo and NormalGenerator.
 */
package bradato.bin.hierarchy;

import com.sun.j3d.utils.geometry.ColorCube;
import com.sun.j3d.utils.geometry.GeometryInfo;
import com.sun.j3d.utils.geometry.NormalGenerator;

import bradato.bin.hierarchy.util.HNodeType;
import bradato.bin.hierarchy.util.Shape3DType;
import bradato.bin.util.ByteConverter;
import bradato.bin.util.Utilities;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;

public class J3DeShape3D extends J3DeObject {
	
	private Shape3D object;
	private J3DeAppearance appearance;
	private static long numOfNodes = 0;
	
	public J3DeShape3D() {
		super("Shape3D", HNodeType.SHAPE3D, numOfNodes++);
	}
	
	public J3DeShape3D(Shape3DType type) {
		super("Shape3D[" + numOfNodes + "]", HNodeType.SHAPE3D, numOfNodes++);
		if(type != null) {
			// Only COLORCUBE builds geometry; any other type, including SHAPE3D, leaves an empty
			// node.
			if(type == Shape3DType.COLORCUBE) {
				ColorCube cube = new ColorCube();
				object = new Shape3D(cube.getGeometry());
				init3DObject(object);
			}
		}
	}
	
	public J3DeShape3D(Shape3D shape) {
		// Delegates only to get a name and id; a null shape leaves the node empty.
		this(Shape3DType.SHAPE3D);
		if(shape!=null) {
			object = shape;
			init3DObject(object);
		}
	}
	
	public void init3DObject(Node obj) {
		object = (Shape3D) obj;
		initObject(object);
		if(object.getAppearance() == null) {
			object.setAppearance(new Appearance());
		}
		appearance = new J3DeAppearance(object.getAppearance());
		appearance.setParent(this);
		initGeometry();
	}
	
	private void initGeometry() {
		try {
			// Shape capabilities are set before getAllGeometries so the read is allowed on a live
			// shape. Any failure is reported as a warning.
			object.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
			object.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
			Geometry[] g = getGeometries();
			for(int i=0; i<g.length; i++) {
				J3DeGeometry.setCapabilities(g[i]);
			}
		}catch(Throwable t) {Utilities.out.throwWarning(t);}		
	}
	
	@Override
	public HierarchyNode clone(HierarchyNode node){
		if(node == null) {
			node = new J3DeShape3D();
		}
		node = super.clone(node);
		((J3DeShape3D)node).init3DObject(((J3DeObject)node).get3DObject());
		Geometry[] g = ((J3DeShape3D)node).getGeometries();
		for(int i=0; i<g.length; i++) { //cloneTree shares the vertex data of by-reference geometry
			// When a geometry's vertex format has BY_REFERENCE set, the array is rebuilt from its
			// vertices and stored at the same index, so vertex edits on the copy leave the
			// original unchanged.
			if(g[i] instanceof GeometryArray && ByteConverter.isFlagSet(((GeometryArray)g[i]).getVertexFormat(), GeometryArray.BY_REFERENCE)) {
				J3DeGeometryArray ga = new J3DeGeometryArray((GeometryArray)g[i]);
				((J3DeShape3D)node).setGeometry(ga.createSimilarGeometryArray(ga.getVertexCount(), ga.getVertices()), i);
			}
		}
		return node;
	}
	
	@Override
	public HierarchyNode getChild(int index) {
		if(appearance!=null) {
			return appearance.getChild(index);
		}
		return null;
	}
	
	@Override
	public int getNumberOfChildren() {
		if(appearance!=null) {
			return appearance.getNumberOfChildren();
		}
		return 0;
	}
	
	@Override
	public int getIndexOfChild(HierarchyNode child) {
		if(appearance!=null) {
			return appearance.getIndexOfChild(child);
		}
		return 0;
	}
	
	public J3DeAppearance getAppearance() {
		return appearance;
	}
	
	public Geometry[] getGeometries() {
		ArrayList<Geometry> gs = new ArrayList<Geometry>();
		// The enumeration order follows the shape's geometry list, so an index here matches the
		// index used by setGeometry.
		Enumeration e = object.getAllGeometries();
		while(e.hasMoreElements()) {
			gs.add((Geometry)e.nextElement());
		}
		return gs.toArray(new Geometry[gs.size()]);
	}
	
	public void setGeometry(J3DeGeometry geometry, int index) {
		object.setGeometry(geometry.getGeometry(), index);
	}
	
	public void addGeometry(J3DeGeometry geometry) {
		object.addGeometry(geometry.getGeometry());
	}
	
	public void recalculateNormals(double angle) {
		try {
			Geometry g[] = getGeometries();
			// The crease angle arrives in degrees, so 30 becomes about 0.524 radians. Edges
			// sharper than this get separate normals.
			angle = Math.toRadians(angle);
			for(int i=0; i<g.length; i++) {
				// A geometry that is not a GeometryArray throws here and ends the loop: earlier
				// arrays stay replaced and later ones are unchanged.
				GeometryInfo gi = new GeometryInfo((GeometryArray)g[i]);
				new NormalGenerator(angle).generateNormals(gi);
				object.setGeometry(gi.getGeometryArray(), i);
			}
			// Arrays produced by GeometryInfo are new objects, so they need capabilities granted
			// again.
			initGeometry();
		} catch(Throwable t) {
			Utilities.out.throwWarning(t);
		}
		
	}
}
