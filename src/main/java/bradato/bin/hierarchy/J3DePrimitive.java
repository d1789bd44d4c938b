/*
 * Holds a Java 3D utility primitive (box, cone, sphere or cylinder) in a J3DeObject transform
 * group, and presents its appearance wrapper's children as its own hierarchy children. The typed
 * constructor builds the shape with normals and texture coordinates and passes it to init3DObject.
 * That method attaches the shape, makes sure it has an appearance, and wraps that appearance. The
 * no-argument constructor gives an empty node that clone fills in.
 */
package bradato.bin.hierarchy;

import com.sun.j3d.utils.geometry.Box;
import com.sun.j3d.utils.geometry.Cone;
import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.geometry.Sphere;

import bradato.bin.hierarchy.util.HNodeType;
import bradato.bin.hierarchy.util.PrimitiveType;

import javax.media.j3d.Appearance;
import javax.media.j3d.Node;

public class J3DePrimitive extends J3DeObject {
	
	private Primitive object;
	private J3DeAppearance appearance;
	/**
	 * A counter kept separately from other node classes; each constructor uses its current value
	 * as the id and then increments it.
	 */
	private static long numOfNodes = 0;
	
	public J3DePrimitive() {
		super("Primitive", HNodeType.PRIMITIVE, numOfNodes++);
	}
	
	public J3DePrimitive(PrimitiveType type) {
		// The number in the name matches the id this instance receives.
		super("Primitive[" + numOfNodes + "]_" + type, HNodeType.PRIMITIVE, numOfNodes++);
		int flags = Primitive.GENERATE_NORMALS | Primitive.GENERATE_TEXTURE_COORDS;
		if(type == PrimitiveType.BOX) {
			// A box with half-extents 1 has edges 2 long, and the cone and cylinder have radius 1
			// and height 2. A null appearance is filled in by init3DObject. An unmatched type
			// builds nothing, so appearance stays null.
			object = new Box(1, 1, 1, flags, null);
			init3DObject(object);
		} else if(type == PrimitiveType.CONE) {
			object = new Cone(1, 2, flags, null);
			init3DObject(object);
		} else if(type == PrimitiveType.SPHERE) {
			object = new Sphere(1, flags, null);
			init3DObject(object);
		} else if(type == PrimitiveType.CYLINDER) {
			object = new Cylinder(1, 2, flags, null);
			init3DObject(object);
		}
	}
	
	/**
	 * obj must be a Primitive or the cast throws.
	 */
	public void init3DObject(Node obj) {
		object = (Primitive) obj;
		initObject(object);
		if(object.getAppearance() == null) {
			object.setAppearance(new Appearance());
		}
		appearance = new J3DeAppearance(object.getAppearance());
		appearance.setParent(this);
	}
	
	@Override
	public HierarchyNode clone(HierarchyNode node){
		if(node == null) {
			node = new J3DePrimitive();
		}
		node = super.clone(node);
		((J3DePrimitive)node).init3DObject(((J3DeObject)node).get3DObject());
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
}
