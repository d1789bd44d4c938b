/*
 * Exposes a Java 3D TextureAttributes to the editor, taking it from the Appearance or creating and
 * attaching a new one. The combine settings are edited in two steps: a target field chosen first
 * (csfMode, cmTarget, ccsTarget, ccfTarget) decides which RGB or alpha channel, or which argument,
 * the paired value getter and setter act on. The inherited transform operations damp some deltas
 * and then copy the object's transform into the texture transform, so moving the node moves the
 * texture coordinates.
 */
package bradato.bin.hierarchy;

import bradato.bin.hierarchy.util.HNodeType;

import javax.media.j3d.Appearance;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;

public class J3DeTextureAttributes extends J3DeObject{
	
	private static long numOfNodes = 0;
	
	private TextureAttributes ta;
	
	/**
	 * The target selectors are held only in this wrapper, not in the TextureAttributes, and each
	 * starts at 0, the RGB channel or its first argument.
	 */
	private int csfMode = 0;
	private int cmTarget = 0;
	private int ccsTarget = 0;
	private int ccfTarget = 0;

	public J3DeTextureAttributes(Appearance appearance) {
		super("Texture Attributes", HNodeType.TEXTURE_ATTRIBUTES, numOfNodes);
		numOfNodes++;

		if(appearance.getTextureAttributes() != null) {
			ta = appearance.getTextureAttributes();
			// Capabilities are set on the existing attributes as well as on new ones, so the
			// editor can read and write them either way.
			setCapabilities();
		}else {
			ta = new TextureAttributes();
			setCapabilities();
			appearance.setTextureAttributes(ta);
		}
		
		// This overwrites any texture transform the attributes already had with the object's
		// current transform.
		updateTransform();
	}
	
	// capability bits the editor needs on the texture attributes
	private void setCapabilities() {
		ta.setCapability(TextureAttributes.ALLOW_BLEND_COLOR_READ);
		ta.setCapability(TextureAttributes.ALLOW_BLEND_COLOR_WRITE);
		ta.setCapability(TextureAttributes.ALLOW_COLOR_TABLE_READ);
		ta.setCapability(TextureAttributes.ALLOW_COLOR_TABLE_WRITE);
		ta.setCapability(TextureAttributes.ALLOW_COMBINE_READ);
		ta.setCapability(TextureAttributes.ALLOW_COMBINE_WRITE);
		ta.setCapability(TextureAttributes.ALLOW_MODE_READ);
		ta.setCapability(TextureAttributes.ALLOW_MODE_WRITE);
		ta.setCapability(TextureAttributes.ALLOW_TRANSFORM_READ);
		ta.setCapability(TextureAttributes.ALLOW_TRANSFORM_WRITE);
	}
	
	/**
	 * Java 3D combine scales are 1, 2 or 4, and the value is returned as-is except that 4 becomes
	 * 3. So 1 reads as 1, 2 as 2 and 4 as 3.
	 */
	public int getCombineScaleFactor() {
		int csf = ta.getCombineRgbScale();
		if(csfMode == 1) {
			csf = ta.getCombineAlphaScale();
		}
		
		// scale 4 is shown as the third entry
		if(csf == 4) {
			csf = 3;
		}
		
		return csf;
	}
	
	public void setCombineScaleFactor(int value) {
		// This is the inverse of the getter: any value above 2, such as 3, is stored as 4. Values
		// of 2 or below pass through unchanged.
		if(value > 2) {
			value = 4;
		}
		// csfMode 0 writes the RGB scale and any other value writes the alpha scale, whereas the
		// getter reads alpha only when csfMode is exactly 1.
		if(csfMode == 0) {
			ta.setCombineRgbScale(value);
		}else {
			ta.setCombineAlphaScale(value);
		}
	}
	
	public String[] getCombineScaleFactorModeItems() {
		String[] items = new String[2];
		items[0] = "RGB";
		items[1] = "Alpha";
		return items;
	}
	
	public int getCombineScaleFactorMode() {
		return csfMode;
	}
	
	public void setCombineScaleFactorMode(int value) {
		csfMode = value;
	}
	
	public String[] getTextureModeItems() {
		String[] items = new String[5];
		items[0] = "MODULATE";
		items[1] = "DECAL";
		items[2] = "BLEND";
		items[3] = "REPLACE";
		items[4] = "COMBINE";
		return items;
	}	
	
	public int getTextureMode() {
		// This relies on the TextureAttributes mode constants running consecutively from MODULATE
		// in the same order as getTextureModeItems.
		return ta.getTextureMode() - TextureAttributes.MODULATE;
	}
	
	public void setTextureMode(int index) {
		ta.setTextureMode(index + TextureAttributes.MODULATE);
	}
	
	public String[] getCombineModeItems() {
		String[] items = new String[7];
		items[0] = "REPLACE";
		items[1] = "MODULATE";
		items[2] = "ADD";
		items[3] = "ADD SIGNED";
		items[4] = "SUBTRACT";
		items[5] = "INTERPOLATE";
		items[6] = "DOT3";
		return items;
	}
	
	public int getCombineMode() {
		// The list index is used directly as the combine mode constant, so getCombineModeItems
		// must stay in the order of those constants.
		if(cmTarget == 1) {
			return ta.getCombineAlphaMode();
		}else {
			return ta.getCombineRgbMode();
		}
	}
	
	public void setCombineMode(int mode) {
		if(cmTarget == 0) {
			ta.setCombineRgbMode(mode);
		}else {
			ta.setCombineAlphaMode(mode);
		}
	}
	
	public String[] getCombineModeTargetItems() {
		String[] items = new String[2];
		items[0] = "RGB";
		items[1] = "Alpha";
		return items;
	}
	
	public int getCombineModeTarget() {
		return cmTarget;
	}
	
	public void setCombineModeTarget(int value) {
		cmTarget = value;
	}
	
	public String[] getCombineColorSourceItems() {
		String[] items = new String[4];
		items[0] = "OBJECT COLOR";
		items[1] = "TEXTURE COLOR";
		items[2] = "CONSTANT COLOR";
		items[3] = "PREVIOUS TEXTURE UNIT STATE";
		return items;
	}
	
	public int getCombineColorSource() {
		// Targets 0 to 2 address RGB source arguments 0 to 2, and targets 3 to 5 address alpha
		// arguments 0 to 2. For example, target 4 ("Alpha-2") reads alpha source 1.
		if(ccsTarget < 3) {
			return ta.getCombineRgbSource(ccsTarget);
		}else {
			return ta.getCombineAlphaSource(ccsTarget - 3);
		}
	}
	
	public void setCombineColorSource(int index) {
		if(ccsTarget < 3) {
			ta.setCombineRgbSource(ccsTarget, index);
		}else {
			ta.setCombineAlphaSource(ccsTarget - 3, index);
		}
	}
	
	public String[] getCombineColorSourceTargetItems() {
		String[] items = new String[6];
		items[0] = "RGB-1";
		items[1] = "RGB-2";
		items[2] = "RGB-3";
		items[3] = "Alpha-1";
		items[4] = "Alpha-2";
		items[5] = "Alpha-3";
		return items;
	}
	
	public int getCombineColorSourceTarget() {
		return ccsTarget;
	}
	
	public void setCombineColorSourceTarget(int value) {
		ccsTarget = value;
	}
	
	public String[] getCombineColorFunctionItems() {
		String[] items = new String[4];
		items[0] = "SRC COLOR";
		items[1] = "ONE MINUS SRC COLOR";
		items[2] = "SRC ALPHA";
		items[3] = "ONE MINUS SRC ALPHA";
		return items;
	}
	
	public int getCombineColorFunction() {
		// This uses the same target split as the color source: for example, target 5 ("Alpha-3")
		// reads alpha function argument 2.
		if(ccfTarget < 3) {
			return ta.getCombineRgbFunction(ccfTarget);
		}else {
			return ta.getCombineAlphaFunction(ccfTarget - 3);
		}
	}
	
	public void setCombineColorFunction(int value) {
		if(ccfTarget < 3) {
			ta.setCombineRgbFunction(ccfTarget, value);
		}else {
			ta.setCombineAlphaFunction(ccfTarget - 3, value);
		}
	}
	
	public String[] getCombineColorFunctionTargetItems() {
		String[] items = new String[6];
		items[0] = "RGB-1";
		items[1] = "RGB-2";
		items[2] = "RGB-3";
		items[3] = "Alpha-1";
		items[4] = "Alpha-2";
		items[5] = "Alpha-3";
		return items;
	}
	
	public int getCombineColorFunctionTarget() {
		return ccfTarget;
	}
	
	public void setCombineColorFunctionTarget(int value) {
		ccfTarget = value;
	}
	
	@Override
	public void translateX(float diffX, boolean isLocal) {
		// Single-axis translation deltas are scaled by 0.01 and single-axis rotations by 0.1. The
		// three-axis translate and rotate and every scale call pass their deltas unchanged. Each
		// override then calls updateTransform so the texture follows the node.
		super.translateX(0.01f * diffX, isLocal);
		updateTransform();
	}
	
	@Override
	public void translateY(float diffY, boolean isLocal) {
		super.translateY(0.01f * diffY, isLocal);
		updateTransform();
	}
	
	@Override
	public void translateZ(float diffZ, boolean isLocal) {
		super.translateZ(0.01f * diffZ, isLocal);
		updateTransform();
	}
	
	@Override
	public void translate(float diffX, float diffY, float diffZ) {
		super.translate(diffX, diffY, diffZ);
		updateTransform();
	}
	
	@Override
	public void scaleX(float diffX, boolean isLocal) {
		super.scaleX(diffX, isLocal);
		updateTransform();
	}
	
	@Override
	public void scaleY(float diffY, boolean isLocal) {
		super.scaleY(diffY, isLocal);
		updateTransform();
	}
	
	@Override
	public void scaleZ(float diffZ, boolean isLocal) {
		super.scaleZ(diffZ, isLocal);
		updateTransform();
	}
	
	@Override
	public void scale(float diffX, float diffY, float diffZ) {
		super.scale(diffX, diffY, diffZ);
		updateTransform();
	}
	
	@Override
	public void rotateX(float diffX, boolean isLocal) {
		super.rotateX(0.1f * diffX, isLocal);
		updateTransform();
	}
	
	@Override
	public void rotateY(float diffY, boolean isLocal) {
		super.rotateY(0.1f * diffY, isLocal);
		updateTransform();
	}
	
	@Override
	public void rotateZ(float diffZ, boolean isLocal) {
		super.rotateZ(0.1f * diffZ, isLocal);
		updateTransform();
	}
	
	@Override
	public void rotate(float diffX, float diffY, float diffZ) {
		super.rotate(diffX, diffY, diffZ);
		updateTransform();
	}
	
	private void updateTransform() {
		// This copies the inherited object's transform into the texture transform; it runs after
		// each change and once in the constructor.
		Transform3D t = new Transform3D();
		getObject().getTransform(t);
		ta.setTextureTransform(t);
	}
	
	// indices match TextureAttributes.FASTEST (0) and NICEST (1)
	public String[] getPerspectiveCorrectionItems() {
		String[] items = new String[2];
		items[0] = "FASTEST";
		items[1] = "NICEST";
		return items;
	}
	
	public int getPerspectiveCorrection() {
		// The Java 3D constant is returned as the list index; the item order above relies on this.
		return ta.getPerspectiveCorrectionMode();
	}
	
	public void setPerspectiveCorrection(int value) {
		ta.setPerspectiveCorrectionMode(value);
	}
}
