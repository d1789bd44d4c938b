/*
 * Names the primitive solid shapes, one constant each.
 */
package bradato.bin.hierarchy.util;

public enum PrimitiveType {
	BOX, CONE, SPHERE, CYLINDER
}
