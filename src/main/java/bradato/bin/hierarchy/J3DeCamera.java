/*
 * Orbit camera that keeps a focus point and an offset `difference` from focus to camera. It places
 * the ViewingPlatform at focus plus offset, turned by a horizontal angle and a vertical angleZ.
 * moveFocus pans the focus along axes taken from the view direction, zoomCamera lengthens or
 * shortens the offset along its direction, and rotateCamera rebuilds the offset from the angles
 * while keeping its length. Each ends in setCameraLocation, which pushes the transform to the
 * platform. writeData and readData carry eight floats in a fixed order, and readData rebuilds the
 * derived state afterwards.
 */
package bradato.bin.hierarchy;

import com.sun.j3d.utils.universe.ViewingPlatform;

import bradato.bin.hierarchy.util.HNodeType;
import bradato.bin.hierarchy.util.J3DeSerializable;
import bradato.bin.hierarchy.util.VirtualCamera;
import bradato.bin.util.ByteConverter;

import java.io.InputStream;
import java.io.OutputStream;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3f;
import javax.vecmath.Vector3f;

public class J3DeCamera extends HierarchyNode implements J3DeSerializable,
		VirtualCamera {

	private ViewingPlatform cam;
	private static long numOfNodes = 0L;

	private Vector3f focLocation;
	private Vector3f camLocation;
	private Vector3f difference;
	/**
	 * Unit-length copy of difference; calculateVector must run after every change to difference,
	 * because zooming and panning read it.
	 */
	private Vector3f vector;

	/**
	 * angle is in degrees around the vertical axis and wraps into 0..360; angleZ is elevation
	 * clamped to -90..90; zoomValue tracks the length of difference.
	 */
	private float angle = 130;
	private float angleZ = 30;
	private float zoomValue = 15;

	public J3DeCamera() {
		super("Camera", HNodeType.CAMERA, numOfNodes);
		numOfNodes++;
		focLocation = new Vector3f(0, 0, 0);
		difference = new Vector3f(0, 0, 15);
		initAttributes();
		setCameraLocation();
	}

	/**
	 * Zero-sized move, rotate and zoom calls change no inputs but rebuild difference from the
	 * angles. For example, (0,0,15) with angle 130 and angleZ 30 becomes about (-8.35, 7.5, 9.95),
	 * still of length 15.
	 */
	private void initAttributes() {
		if (zoomValue < 1)
			zoomValue = 1;
		camLocation = new Vector3f();
		vector = new Vector3f();
		calculateVector();
		moveFocus(0, 0);
		rotateCamera(0, 0);
		zoomCamera(0);
	}

	private void setCameraLocation() {
		// Camera position is focus plus offset.
		camLocation.add(difference, focLocation);

		Transform3D t = new Transform3D();
		t = setRotation(t);

		t.setTranslation(camLocation);
		try {
			cam.getViewPlatformTransform().setTransform(t);
		} catch (Throwable e) {
			// cam is not set until setCamera is called
		}
	}

	private void calculateVector() {
		vector.set(difference);
		vector.normalize();
	}

	public void setCamera(ViewingPlatform cam) {
		this.cam = cam;
		setCameraLocation();
	}

	@Override
	public void moveFocus(float moveX, float moveY) {
		calculateVector();
		Matrix3f matrix = getVectorMatrix();

		focLocation.setX(focLocation.getX() + moveX * matrix.getElement(0, 0)
				+ moveY * matrix.getElement(1, 0));

		focLocation.setY(focLocation.getY() + moveX * matrix.getElement(0, 1)
				- moveY * matrix.getElement(1, 1));

		focLocation.setZ(focLocation.getZ() - moveX * matrix.getElement(0, 2)
				- moveY * matrix.getElement(1, 2));
		setCameraLocation();
	}

	@Override
	public void zoomCamera(float zoom) {
		// zoom is a fraction of the current distance. At distance 15, zoom 0.1 moves 1.5 away from
		// the focus. At distance 1.2, zoom -0.5 would give 0.6, so it is cut to -0.2 and the
		// distance stops at 1. Beyond distance 100, outward zoom is ignored.
		zoom *= zoomValue;
		if (zoom < 0 && zoomValue + zoom < 1) {
			zoom = Math.min(0, 1 - zoomValue);
		} else if (zoom > 0 && zoomValue > 100) {
			zoom = 0;
		}
		difference.setX(difference.getX() + zoom * vector.getX());
		difference.setY(difference.getY() + zoom * vector.getY());
		difference.setZ(difference.getZ() + zoom * vector.getZ());
		calculateVector();
		setCameraLocation();
		zoomValue = difference.length();
	}

	@Override
	public void rotateCamera(float angle, float angleZ) {
		// Wraps once per call: 350 plus 20 gives 10.
		this.angle += angle;
		if (this.angle > 360) {
			this.angle -= 360;
		} else if (this.angle < 0) {
			this.angle += 360;
		}
		this.angleZ += angleZ;
		if (this.angleZ > 90) {
			this.angleZ = 90;
		} else if (this.angleZ < -90) {
			this.angleZ = -90;
		}
		// Turns the horizontal part of the offset first. The second pass uses the full length
		// dist2, so tilting keeps the distance; at angleZ 90 the horizontal part is 0 and the
		// camera sits straight above the focus.
		float dist1 = pythagoras(difference.getX(), difference.getZ());
		difference.setX(dist1 * (float) Math.cos(Math.PI * this.angle / 180));
		difference.setZ(dist1 * (float) Math.sin(Math.PI * this.angle / 180));

		calculateVector();
		float dist2 = difference.length();
		difference.setY(dist2 * (float) Math.sin(this.angleZ * Math.PI / 180));
		float distXZ = dist2 * (float) Math.cos(this.angleZ * Math.PI / 180);
		difference.setX(distXZ * (float) Math.cos(Math.PI * this.angle / 180));
		difference.setZ(distXZ * (float) Math.sin(Math.PI * this.angle / 180));

		calculateVector();
		zoomValue = dist2;
		setCameraLocation();
	}

	private float pythagoras(float x, float y) {
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Rows are a horizontal axis perpendicular to the view vector (whose x is mirrored first),
	 * their cross product as the up axis, and the view vector itself; moveFocus pans along the
	 * first two rows.
	 */
	private Matrix3f getVectorMatrix() {
		Vector3f vector = new Vector3f(-this.vector.getX(), this.vector.getY(),
				this.vector.getZ());

		Vector3f vectorX = new Vector3f(vector.getZ(), 0, -vector.getX());
		vectorX.normalize();
		Vector3f vectorY = new Vector3f();

		vectorY.cross(vector, vectorX);

		Matrix3f matrix = new Matrix3f(vectorX.getX(), vectorX.getY(),
				vectorX.getZ(), vectorY.getX(), vectorY.getY(), vectorY.getZ(),
				vector.getX(), vector.getY(), vector.getZ());
		return matrix;
	}

	private Transform3D setRotation(Transform3D t) {
		// At angle 90 there is no yaw: the offset lies along +Z and the default Java 3D view looks
		// down -Z toward the focus. The rotX with -angleZ then tilts the camera down when it is
		// above the focus.
		t.rotY(-(this.angle - 90) * Math.PI / 180);
		Transform3D rotX = new Transform3D();
		rotX.rotX(-this.angleZ * Math.PI / 180);
		t.mul(rotX);
		return t;
	}

	@Override
	public void writeData(OutputStream out) throws Exception {
		out.write(ByteConverter.getBytes(angle));
		out.write(ByteConverter.getBytes(angleZ));
		out.write(ByteConverter.getBytes(focLocation.getX()));
		out.write(ByteConverter.getBytes(focLocation.getY()));
		out.write(ByteConverter.getBytes(focLocation.getZ()));
		out.write(ByteConverter.getBytes(difference.getX()));
		out.write(ByteConverter.getBytes(difference.getY()));
		out.write(ByteConverter.getBytes(difference.getZ()));
	}

	@Override
	public void readData(InputStream in) throws Exception {
		byte[] bytes = new byte[Float.BYTES];
		in.readNBytes(bytes, 0, Float.BYTES);
		angle = ByteConverter.toFloat(bytes);
		in.readNBytes(bytes, 0, Float.BYTES);
		angleZ = ByteConverter.toFloat(bytes);
		in.readNBytes(bytes, 0, Float.BYTES);
		focLocation.setX(ByteConverter.toFloat(bytes));
		in.readNBytes(bytes, 0, Float.BYTES);
		focLocation.setY(ByteConverter.toFloat(bytes));
		in.readNBytes(bytes, 0, Float.BYTES);
		focLocation.setZ(ByteConverter.toFloat(bytes));
		in.readNBytes(bytes, 0, Float.BYTES);
		difference.setX(ByteConverter.toFloat(bytes));
		in.readNBytes(bytes, 0, Float.BYTES);
		difference.setY(ByteConverter.toFloat(bytes));
		in.readNBytes(bytes, 0, Float.BYTES);
		difference.setZ(ByteConverter.toFloat(bytes));
		// Rebuilds the offset direction from the read angles and keeps only the stored offset's
		// length, then re-syncs vector and zoomValue.
		initAttributes();
		setCameraLocation();
	}

	/**
	 * Only the angles go back to 130 and 30. rotateCamera sets zoomValue back to the current
	 * offset length, so the focus and distance stay as they were.
	 */
	public void resetCameraPosition() {
		angle = 130;
		angleZ = 30;
		zoomValue = 15;
		initAttributes();
		setCameraLocation();
	}
}
