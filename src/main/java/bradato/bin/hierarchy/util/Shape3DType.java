/*
 * Names the shape kinds: a general shape or a color cube.
 */
package bradato.bin.hierarchy.util;

public enum Shape3DType {
	SHAPE3D, COLORCUBE
}
