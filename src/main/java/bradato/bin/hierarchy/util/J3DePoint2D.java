package bradato.bin.hierarchy.util;

/**
 * A point on the screen, also used as a vector or a size.
 */
public class J3DePoint2D {
	
	private int x;
	private int y;
	
	public J3DePoint2D() {
		this(0, 0);
	}
	
	public J3DePoint2D(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public J3DePoint2D(J3DePoint2D p) {
		this(p.getX(), p.getY());
	}
	
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	public void setX(int x) {
		this.x = x;
	}
	
	public void setY(int y) {
		this.y = y;
	}
	
	public void setCoordinates(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	/** Angle of the point as a vector, in radians */
	public double getVectorAngle() {
		// Range -pi to pi; (0, 0) gives 0.
		return Math.atan2(y, x);
	}
	
	/** Length of the point as a vector */
	public double getVectorLength() {
		// x * x is int arithmetic, so components above 46340 in size overflow before the root.
		return Math.sqrt(x * x + y * y);
	}
	
	/** Returns a - b */
	public static J3DePoint2D sub(J3DePoint2D a, J3DePoint2D b) {
		return new J3DePoint2D(a.getX() - b.getX(), a.getY() - b.getY());
	}
	
	@Override
	public boolean equals(Object o) {
		if(o instanceof J3DePoint2D) {
			J3DePoint2D p = (J3DePoint2D)o;
			return x == p.getX() && y == p.getY();
		}
		return false;
	}
	
	@Override
	public String toString() {
		// For example "640 x 480".
		return x + " x " + y;
	}
	
}
