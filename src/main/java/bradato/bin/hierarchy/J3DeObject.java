/*
 * Holds a scene object inside its own TransformGroup, which has transform read and write
 * capability, and edits that group's Transform3D. Every translate, scale or rotate call reads the
 * current transform, combines it with or overwrites one component, and writes it back. The
 * per-axis getters read components back from the same transform. The loaded content is the group's
 * first child, and setNode and clone replace the group with a deep copy. Delete detaches the group
 * from its scene-graph parent before removing the node from its hierarchy parent.
 */
package bradato.bin.hierarchy;

import bradato.bin.hierarchy.util.Copyable;
import bradato.bin.hierarchy.util.Cuttable;
import bradato.bin.hierarchy.util.Deletable;
import bradato.bin.hierarchy.util.HNodeType;
import bradato.bin.util.Utilities;

import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

public class J3DeObject extends HierarchyNode implements Copyable, Cuttable, Deletable {
	
	/**
	 * Starts as identity and is replaced by setNode, so other code must fetch it through getObject
	 * rather than keep an old reference.
	 */
	private TransformGroup object = new TransformGroup(new Transform3D());
	private Node content;
	
	public J3DeObject(String name, HNodeType type, long id) {
		super(name, type, id);
		setCapabilities();
	}
	
	private void setCapabilities() {
		object.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		object.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
	}
	
	public void initObject(Node loadObject) {
		// Content is stored before addChild, so get3DObject returns it even when the add throws;
		// any such failure is ignored.
		content = loadObject;
		try {
			object.addChild(loadObject);
		}catch(Throwable t) {}
	}
	
	public TransformGroup getObject() {
		return object;
	}
	
	protected Node get3DObject() {
		return content;
	}
	
	/**
	 * Only the transform value of t is copied, and this node keeps its own group.
	 */
	public void setObject(TransformGroup t) {
		Transform3D trans = new Transform3D();
		t.getTransform(trans);
		object.setTransform(trans);
	}
	
	/**
	 * The node must be a TransformGroup whose content is child 0; otherwise the cast or getChild
	 * throws. Capabilities are applied again because the group is a new object.
	 */
	protected void setNode(Node node) throws Exception{
		object = (TransformGroup)node;
		setCapabilities();
		content = object.getChild(0);
	}
	
	/**
	 * cloneTree(true) also duplicates node components, so the copy does not share appearance or
	 * geometry objects. Any failure, including a node that is not a J3DeObject, yields null.
	 */
	protected HierarchyNode clone(HierarchyNode node){
		try{
			((J3DeObject)node).setNode(getObject().cloneTree(true)); //with its own appearance and geometry
			return super.clone(node);
		}catch(Throwable t) {return null;}
	}
	
	/**
	 * Throws when the group has no scene-graph parent, and in that case the hierarchy is left
	 * unchanged.
	 */
	public void delete() throws Exception{
		((Group)getObject().getParent()).removeChild(getObject()); //remove object
		getParent().removeChild(this);
		setParent(null);
	}
	
	/**
	 * Local multiplies current*trans, which moves along the object's own rotated and scaled axes;
	 * for example, after rotateY(90, true) a local translateX(1) moves along parent -Z. Global
	 * multiplies trans*current, which moves along the parent's axes. In the global case the
	 * argument is modified.
	 */
	private void translate(Transform3D trans, boolean isLocal) {
		Transform3D move = new Transform3D();
		object.getTransform(move);
		if(isLocal) {
			move.mul(trans);
			object.setTransform(move);
		} else {
			trans.mul(move);
			object.setTransform(trans);
		}
	}
	
	public void translateX(float offset, boolean isLocal) {
		Transform3D transform = new Transform3D();
		transform.setTranslation(new Vector3f(offset, 0, 0));
		translate(transform, isLocal);
	}
	
	public void translateY(float offset, boolean isLocal) {
		Transform3D transform = new Transform3D();
		transform.setTranslation(new Vector3f(0, offset, 0));
		translate(transform, isLocal);
	}
	
	public void translateZ(float offset, boolean isLocal) {
		Transform3D transform = new Transform3D();
		transform.setTranslation(new Vector3f(0, 0, offset));
		translate(transform, isLocal);
	}
	
	/**
	 * Sets an absolute position and keeps the current rotation and scale.
	 */
	public void translate(float x, float y, float z) {
		Transform3D trans = new Transform3D();
		object.getTransform(trans);
		try {
			trans.setTranslation(new Vector3f(x, y, z));
			object.setTransform(trans);
		}catch(Throwable t) {Utilities.out.throwWarning(t);}
	}
	
	private Vector3f getTranslation() {
		Transform3D transform = new Transform3D();
		object.getTransform(transform);
		Vector3f trans = new Vector3f();
		transform.get(trans);
		return trans;
	}
	
	public float getTranslationX() {
		return this.getTranslation().getX();
	}
	
	public float getTranslationY() {
		return this.getTranslation().getY();
	}
	
	public float getTranslationZ() {
		return this.getTranslation().getZ();
	}
	
	/**
	 * The scale is post-multiplied, so it is applied along the object's own axes and multiplies
	 * the scale already present.
	 */
	private void scale(Vector3d sc, boolean isLocal) {
		Transform3D transform = new Transform3D();
		object.getTransform(transform);
		Transform3D scale = new Transform3D();
		scale.setScale(sc);
		transform.mul(scale);
		object.setTransform(transform);
	}
	
	public void scaleX(float val, boolean isLocal) {
		// val is an increment: 0.5 gives a factor of 1.5, so a current scale of 2 becomes 3, and 0
		// leaves the scale unchanged.
		scale(new Vector3d(val+1, 1, 1), isLocal);
	}
	
	public void scaleY(float val, boolean isLocal){
		scale(new Vector3d(1, val+1, 1), isLocal);
	}
	
	public void scaleZ(float val, boolean isLocal){
		scale(new Vector3d(1, 1, val+1), isLocal);
	}
	
	public void scaleAll(float val) {
		scale(new Vector3d(val+1, val+1, val+1), false);
	}
	
	/**
	 * Replaces the scale outright while keeping rotation and translation, unlike the scaleX
	 * family, which multiplies.
	 */
	private void scale(Vector3d val) {
		Transform3D trans = new Transform3D();
		object.getTransform(trans);
		try {
			trans.setScale(val);
			object.setTransform(trans);
		}catch(Throwable t) {Utilities.out.throwWarning(t);}
	}
	
	public void scale(float x, float y, float z) {
		scale(new Vector3d(x, y, z));
	}
	
	private Vector3f getScale() {
		Transform3D tr3d = new Transform3D();
		object.getTransform(tr3d);
		Vector3d vector = new Vector3d();
		tr3d.getScale(vector);
		return new Vector3f(vector);
	}
	
	public float getScaleX() {
		return this.getScale().getX();
	}
	
	public float getScaleY() {
		return this.getScale().getY();
	}
	
	public float getScaleZ() {
		return this.getScale().getZ();
	}
	
	/**
	 * In the local case the scale is moved from the current transform onto trans, so the rotation
	 * composes with an unscaled basis and the old scale is kept. In the global case the
	 * translation is moved onto trans and rot is rotated about parent axes; this turns the object
	 * in place. For example, an object at (5,0,0) stays there after a global rotateY(90).
	 */
	private void rotate(Transform3D trans, boolean isLocal) {
		Transform3D rot = new Transform3D();
		object.getTransform(rot);
		if(isLocal) {
			Vector3d scale = new Vector3d();
			rot.getScale(scale);
			trans.setScale(scale);
			rot.setScale(new Vector3d(1, 1, 1));
			rot.mul(trans);
			object.setTransform(rot);
		} else {
			Vector3f position = new Vector3f();
			rot.get(position);
			trans.setTranslation(position);
			rot.setTranslation(new Vector3f());
			trans.mul(rot);
			object.setTransform(trans);
		}
	}
	
	public void rotateX(float angle, boolean isLocal) {
		Transform3D transform = new Transform3D();
		// Degrees to radians: 90 becomes π/2.
		transform.rotX((angle*Math.PI)/180);
		rotate(transform, isLocal);
	}
	
	public void rotateY(float angle, boolean isLocal) {
		Transform3D transform = new Transform3D();
		transform.rotY((angle*Math.PI)/180);
		rotate(transform, isLocal);
	}
	
	public void rotateZ(float angle, boolean isLocal) {
		Transform3D transform = new Transform3D();
		transform.rotZ((angle*Math.PI)/180);
		rotate(transform, isLocal);
	}
	
	/**
	 * Sets absolute Euler angles in degrees and replaces only the rotation of the current
	 * transform, so position is kept.
	 */
	public void rotate(float x, float y, float z) {
		Transform3D trans = new Transform3D();
		object.getTransform(trans);
		Vector3d angles = new Vector3d((x*Math.PI)/180, (y*Math.PI)/180, (z*Math.PI)/180);
		try {
			Transform3D rotation = new Transform3D(); //setEuler would also reset position and scale
			rotation.setEuler(angles);
			Matrix3d matrix = new Matrix3d();
			rotation.get(matrix);
			trans.setRotation(matrix);
			object.setTransform(trans);
		}catch(Throwable t) {Utilities.out.throwWarning(t);}
	}
	
	private Matrix3d getRotation() {
		Transform3D transform = new Transform3D();
		object.getTransform(transform);
		Matrix3d matrix = new Matrix3d();
		transform.get(matrix);
		return matrix;
	}
	
	public float getRotationX() {
		Matrix3d matrix = this.getRotation();
		// For a pure X rotation element (1,2) is -sinθ and element (1,1) is cosθ, so atan2
		// recovers θ; after rotateX(30) from identity this returns 30.
		return (float)((Math.atan2(-matrix.getElement(1, 2), matrix.getElement(1, 1))*180)/Math.PI);
	}
	
	public float getRotationY() {
		Matrix3d matrix = this.getRotation();
		return (float)((Math.atan2(-matrix.getElement(2, 0), matrix.getElement(0, 0))*180)/Math.PI);
	}
	
	public float getRotationZ() {
		Matrix3d matrix = this.getRotation();
		// asin limits the result to -90..90; for a pure Z rotation of 30°, element (1,0) is 0.5,
		// which gives 30.
		return (float)((Math.asin(matrix.getElement(1, 0))*180)/Math.PI);
	}
	
}
