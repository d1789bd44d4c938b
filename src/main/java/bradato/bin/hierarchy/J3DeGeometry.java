/*
 * Holds a Java 3D Geometry and offers a static helper that enables capabilities only on
 * GeometryArray instances, through J3DeGeometryArray.
 */
package bradato.bin.hierarchy;

import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;

public class J3DeGeometry {

	private Geometry geometry;

	public J3DeGeometry(Geometry geometry) {
		this.geometry = geometry;
	}

	public static void setCapabilities(Geometry geom) {
		if (geom instanceof GeometryArray)
			J3DeGeometryArray.setCapabilities((GeometryArray) geom);
	}

	public Geometry getGeometry() {
		return geometry;
	}
}
