/*
 * Names the kinds of light, one constant each.
 */
package bradato.bin.hierarchy.util;

public enum LightType {
	AMBIENTLIGHT, DIRECTIONALLIGHT, POINTLIGHT, SPOTLIGHT
}
