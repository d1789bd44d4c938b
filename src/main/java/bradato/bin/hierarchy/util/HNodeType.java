package bradato.bin.hierarchy.util;

/** Types of the hierarchy nodes */
public enum HNodeType {
	/**
	 * The constants' order fixes their ordinal values.
	 */
	HIERARCHY, SCENE, CAMERA, SHAPE3D, PRIMITIVE, LIGHT, APPEARANCE, MATERIAL, TEXTURE, TEXTURE_ATTRIBUTES
}
