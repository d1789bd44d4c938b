/*
 * Wraps a Java 3D Texture taken from an Appearance so the editor can read and edit its settings.
 * Most enum-like settings are exposed as list indices that line up with the static label arrays
 * (getBoundaryModes, getMagFilters and so on); getters return -1 for a value outside the list, and
 * setters ignore an index outside it. setTexture must run before any property accessor, because
 * tex is null until then. createTexture builds a new 2D or 3D texture from AWT images, and delete
 * detaches this node from both the appearance and the hierarchy.
 */
package bradato.bin.hierarchy;

import bradato.bin.hierarchy.util.Deletable;
import bradato.bin.hierarchy.util.HNodeType;
import bradato.bin.hierarchy.util.J3DePoint2D;
import bradato.bin.util.Utilities;

import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;

import javax.media.j3d.Appearance;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.ImageComponent3D;
import javax.media.j3d.Texture;
import javax.media.j3d.Texture2D;
import javax.media.j3d.Texture3D;
import javax.swing.ImageIcon;
import javax.vecmath.Color4f;
import javax.vecmath.Point3f;
import javax.vecmath.Tuple3f;

public class J3DeTexture extends HierarchyNode implements Deletable{
	
	public static final int TEXTURE_2D = 0;
	public static final int TEXTURE_3D = 1;
	public static final int TEXTURE_CUBE_MAP = 2;

	/**
	 * Shared across all instances; each constructor passes the current count to HierarchyNode and
	 * then increments it, so successive textures get 0, 1, 2 and so on.
	 */
	private static long numOfNodes = 0;
	
	private Appearance appearance;
	private Texture tex;
	
	private ArrayList<J3DeImageComponent> images;
	
	public J3DeTexture(Appearance appearance) {
		super("Texture", HNodeType.TEXTURE, numOfNodes);
		numOfNodes++;
		images = new ArrayList<J3DeImageComponent>();
		this.appearance = appearance;
		// With no texture on the appearance, tex stays null and the image list stays empty until
		// setTexture is called.
		if(appearance.getTexture() != null) {
			setTexture(appearance.getTexture());
		}
	}
	
	public void setTexture(Texture tex) {
		this.tex = tex;
		// Capabilities are set before the images are read, since reading images from a live Java
		// 3D texture needs ALLOW_IMAGE_READ.
		setCapabilities();
		initImageComponents();
	}
	
	// capability bits the editor needs on the texture
	private void setCapabilities() {
		tex.setCapability(Texture.ALLOW_ANISOTROPIC_FILTER_READ);
		tex.setCapability(Texture.ALLOW_BOUNDARY_COLOR_READ);
		tex.setCapability(Texture.ALLOW_BOUNDARY_MODE_READ);
		tex.setCapability(Texture.ALLOW_ENABLE_READ);
		tex.setCapability(Texture.ALLOW_ENABLE_WRITE);
		tex.setCapability(Texture.ALLOW_FILTER_READ);
		tex.setCapability(Texture.ALLOW_FILTER4_READ);
		tex.setCapability(Texture.ALLOW_FORMAT_READ);
		tex.setCapability(Texture.ALLOW_IMAGE_READ);
		tex.setCapability(Texture.ALLOW_IMAGE_WRITE);
		tex.setCapability(Texture.ALLOW_LOD_RANGE_READ);
		tex.setCapability(Texture.ALLOW_LOD_RANGE_WRITE);
		tex.setCapability(Texture.ALLOW_MIPMAP_MODE_READ);
		tex.setCapability(Texture.ALLOW_SHARPEN_TEXTURE_READ);
		tex.setCapability(Texture.ALLOW_SIZE_READ);
	}
	
	private void initImageComponents() {
		// Cleared first so that calling setTexture again replaces the wrappers rather than
		// appending to the old ones; a null image array leaves the list empty.
		images.clear();
		ImageComponent[] imageComps = tex.getImages();
		if(imageComps != null) {
			for(int i = 0; i < imageComps.length; i++) {
				images.add(new J3DeImageComponent(imageComps[i]));
			}
		}
	}
	
	public int numberOfImageComponents() {
		return images.size();
	}
	
	public J3DeImageComponent getImageComponent(int i) {
		return images.get(i);
	}
	
	public Texture getTexture() {
		return tex;
	}
	
	public Image getImage(int idx) {
		// Wraps the texture's image at idx in a fresh wrapper instead of using the cached list,
		// and returns that wrapper's first image.
		return new J3DeImageComponent(tex.getImage(idx)).getImage(0);
	}
	
	public float getAnisotropicFilterDegree() {
		return tex.getAnisotropicFilterDegree();
	}
	
	public void setAnisotropicFilterDegree(float degree) {
		tex.setAnisotropicFilterDegree(degree);
	}
	
	public int getAnisotropicFilterMode() {
		int ant = tex.getAnisotropicFilterMode();
		// Returns an index into getAnisotropicFilterModes.
		if(ant == Texture.ANISOTROPIC_NONE) {
			return 0;
		}else if(ant == Texture.ANISOTROPIC_SINGLE_VALUE) {
			return 1;
		}else {
			return -1;
		}
	}
	
	public static String[] getAnisotropicFilterModes() {
		String[] anisotropicFilterModes = {"ANISOTROPIC NONE", "ANISOTROPIC SINGLE VALUE"};
		return anisotropicFilterModes;
	}
	
	public void setAnisotropicFilterMode(int index) {
		if(index == 0) {
			tex.setAnisotropicFilterMode(Texture.ANISOTROPIC_NONE);
		}else if(index == 1) {
			tex.setAnisotropicFilterMode(Texture.ANISOTROPIC_SINGLE_VALUE);
		}
	}
	
	public int getBaseLevel() {
		return tex.getBaseLevel();
	}
	
	public void setBaseLevel(int level) {
		tex.setBaseLevel(level);
	}
	
	public Color getBoundaryColor() {
		Color4f color = new Color4f();
		tex.getBoundaryColor(color);
		// Color4f.get converts the 0 to 1 float components back into an AWT Color.
		return color.get();
	}
	
	public void setBoundaryColor(Color color) {
		Color4f c = new Color4f();
		// The AWT Color's 0 to 255 components are scaled into the 0 to 1 range Java 3D expects.
		c.set(color);
		tex.setBoundaryColor(c);
	}
	
	public int getBoundaryModeS() {
		return getBoundaryMode(tex.getBoundaryModeS());
	}
	
	public int getBoundaryModeT() {
		return getBoundaryMode(tex.getBoundaryModeT());
	}
	
	/**
	 * Maps a Java 3D boundary constant to its index in getBoundaryModes, for example WRAP to 1.
	 */
	private int getBoundaryMode(int mode) {
		if(mode == Texture.CLAMP) {
			return 0;
		}else if(mode == Texture.WRAP) {
			return 1;
		}else if(mode == Texture.CLAMP_TO_EDGE) {
			return 2;
		}else if(mode == Texture.CLAMP_TO_BOUNDARY) {
			return 3;
		}else {
			return -1;
		}
	}
	
	public static String[] getBoundaryModes() {
		String[] boundaryModes = {"CLAMP", "WRAP", "CLAMP TO EDGE", "CLAMP TO BOUNDARY"};
		return boundaryModes;
	}
	
	public void setBoundaryModeS(int index) {
		setBoundaryMode(index, 0);
	}
	
	public void setBoundaryModeT(int index) {
		setBoundaryMode(index, 1);
	}
	
	/**
	 * type 0 targets the S axis and type 1 the T axis, while index follows getBoundaryModes; an
	 * unknown index or type changes nothing.
	 */
	private void setBoundaryMode(int index, int type) {
		if(index == 0) {
			if(type == 0) {
				tex.setBoundaryModeS(Texture.CLAMP);
			}else if(type == 1) {
				tex.setBoundaryModeT(Texture.CLAMP);
			}
		}else if(index == 1) {
			if(type == 0) {
				tex.setBoundaryModeS(Texture.WRAP);
			}else if(type == 1) {
				tex.setBoundaryModeT(Texture.WRAP);
			}
		}else if(index == 2) {
			if(type == 0) {
				tex.setBoundaryModeS(Texture.CLAMP_TO_EDGE);
			}else if(type == 1) {
				tex.setBoundaryModeT(Texture.CLAMP_TO_EDGE);
			}
		}else if(index == 3) {
			if(type == 0) {
				tex.setBoundaryModeS(Texture.CLAMP_TO_BOUNDARY);
			}else if(type == 1) {
				tex.setBoundaryModeT(Texture.CLAMP_TO_BOUNDARY);
			}
		}
	}
	
	public int getBoundaryWidth() {
		return tex.getBoundaryWidth();
	}
	
	public float[] getFilter4Func() {
		// The array is sized from the texture's point count, so a texture with no filter4 function
		// yields an empty array.
		float[] weights = new float[tex.getFilter4FuncPointsCount()];
		tex.getFilter4Func(weights);
		return weights;
	}
	
	public void setFilter4Func(float[] weights) {
		tex.setFilter4Func(weights);
	}
	
	public int getFormat() {
		// No setter is offered, because Java 3D fixes the format when the texture is constructed;
		// createTexture is the only place where it is chosen.
		int format = tex.getFormat();
		if(format == Texture.INTENSITY) {
			return 0;
		}else if(format == Texture.LUMINANCE) {
			return 1;
		}else if(format == Texture.ALPHA ) {
			return 2;
		}else if(format == Texture.LUMINANCE_ALPHA) {
			return 3;
		}else if(format == Texture.RGB) {
			return 4;
		}else if(format == Texture.RGBA ) {
			return 5;
		}else {
			return -1;
		}
	}
	
	public static String[] getFormats() {
		String[] formats = {"INTENSITY", "LUMINANCE", "ALPHA", "LUMINANCE ALPHA", "RGB", "RGBA"};
		return formats;
	}
	
	public float[] getLodOffset() {
		// The s, t and r offsets are copied from the tuple into a three-element array in that
		// order.
		Tuple3f offset = new Point3f();
		tex.getLodOffset(offset);
		float[] val = new float[3];
		offset.get(val);
		return val;
	}
	
	public void setLodOffset(float s, float t, float r) {
		tex.setLodOffset(s, t, r);
	}
	
	/**
	 * The indices match getMagFilters, which differs from getMinFilters from index 4 on. Here 4 to
	 * 6 are the sharpen filters and FILTER4 is 7, whereas for the minification filter FILTER4 is
	 * 6.
	 */
	public int getMagFilter() {
		int filter = tex.getMagFilter();
		if(filter == Texture.FASTEST) {
			return 0;
		}else if(filter == Texture.NICEST) {
			return 1;
		}else if(filter == Texture.BASE_LEVEL_POINT) {
			return 2;
		}else if(filter == Texture.BASE_LEVEL_LINEAR) {
			return 3;
		}else if(filter == Texture.LINEAR_SHARPEN) {
			return 4;
		}else if(filter == Texture.LINEAR_SHARPEN_RGB) {
			return 5;
		}else if(filter == Texture.LINEAR_SHARPEN_ALPHA) {
			return 6;
		}else if(filter == Texture.FILTER4) {
			return 7;
		}else {
			return -1;
		}
	}
	
	public static String[] getMagFilters() {
		String[] filters = {"FASTEST", "NICEST", "BASE LEVEL POINT", "BASE LEVEL LINEAR", "LINEAR SHARPEN", "LINEAR SHARPEN RGB",
				"LINEAR SHARPEN ALPHA", "FILTER4"};
		return filters;
	}
	
	public void setMagFilter(int index) {
		if(index == 0) {
			tex.setMagFilter(Texture.FASTEST);
		}else if(index == 1) {
			tex.setMagFilter(Texture.NICEST);
		}else if(index == 2) {
			tex.setMagFilter(Texture.BASE_LEVEL_POINT);
		}else if(index == 3) {
			tex.setMagFilter(Texture.BASE_LEVEL_LINEAR);
		}else if(index == 4) {
			tex.setMagFilter(Texture.LINEAR_SHARPEN);
		}else if(index == 5) {
			tex.setMagFilter(Texture.LINEAR_SHARPEN_RGB);
		}else if(index == 6) {
			tex.setMagFilter(Texture.LINEAR_SHARPEN_ALPHA);
		}else if(index == 7) {
			tex.setMagFilter(Texture.FILTER4);
		}
	}
	
	public int getMaximumLevel() {
		return tex.getMaximumLevel();
	}
	
	public void setMaximumLevel(int level) {
		tex.setMaximumLevel(level);
	}
	
	public float getMaximumLOD() {
		return tex.getMaximumLOD();
	}
	
	public void setMaximumLOD(float level) {
		tex.setMaximumLOD(level);
	}
	
	public int getMinFilter() {
		// The indices match getMinFilters, where 4 and 5 are the multi-level filters and FILTER4
		// is 6.
		int filter = tex.getMinFilter();
		if(filter == Texture.FASTEST) {
			return 0;
		}else if(filter == Texture.NICEST) {
			return 1;
		}else if(filter == Texture.BASE_LEVEL_POINT) {
			return 2;
		}else if(filter == Texture.BASE_LEVEL_LINEAR) {
			return 3;
		}else if(filter == Texture.MULTI_LEVEL_POINT) {
			return 4;
		}else if(filter == Texture.MULTI_LEVEL_LINEAR) {
			return 5;
		}else if(filter == Texture.FILTER4) {
			return 6;
		}else {
			return -1;
		}
	}
	
	public static String[] getMinFilters() {
		String[] filters = {"FASTEST", "NICEST", "BASE LEVEL POINT", "BASE LEVEL LINEAR", "MULTI LEVEL POINT", 
				"MULTI LEVEL LINEAR", "FILTER4"};
		return filters;
	}
	
	public void setMinFilter(int index) {
		if(index == 0) {
			tex.setMinFilter(Texture.FASTEST);
		}else if(index == 1) {
			tex.setMinFilter(Texture.NICEST);
		}else if(index == 2) {
			tex.setMinFilter(Texture.BASE_LEVEL_POINT);
		}else if(index == 3) {
			tex.setMinFilter(Texture.BASE_LEVEL_LINEAR);
		}else if(index == 4) {
			tex.setMinFilter(Texture.MULTI_LEVEL_POINT);
		}else if(index == 5) {
			tex.setMinFilter(Texture.MULTI_LEVEL_LINEAR);
		}else if(index == 6) {
			tex.setMinFilter(Texture.FILTER4);
		}
	}
	
	public float getMinimumLOD() {
		return tex.getMinimumLOD();
	}
	
	public void setMinimumLOD(float lod) {
		tex.setMinimumLOD(lod);
	}
	
	public int getMipMapMode() {
		int mipMapMode = tex.getMipMapMode();
		if(mipMapMode == Texture.BASE_LEVEL) {
			return 0;
		}else if(mipMapMode == Texture.MULTI_LEVEL_MIPMAP) {
			return 1;
		}else {
			return -1;
		}
	}
	
	public static String[] getMipMapModes() {
		String[] modes = {"BASE LEVEL", "MULTI LEVEL MIPMAP"};
		return modes;
	}
	
	public void setMipMapMode(int index) {
		if(index == 0) {
			tex.setMipMapMode(Texture.BASE_LEVEL);
		}
		else if(index == 1) {
			tex.setMipMapMode(Texture.MULTI_LEVEL_MIPMAP);
		}
	}
	
	public float[][] getSharpenTextureFunc() {
		// Both arrays are sized from the same point count, so the call fills them pairwise.
		float lod[] = new float[tex.getSharpenTextureFuncPointsCount()];
		float weights[] = new float[tex.getSharpenTextureFuncPointsCount()];
		tex.getSharpenTextureFunc(lod, weights);
		// Row 0 holds the LOD values and row 1 the matching weights; setSharpenTextureFunc takes
		// them in the same order.
		float val[][] = {lod, weights};
		return val;
	}
	
	public void setSharpenTextureFunc(float lod[], float weights[]) {
		tex.setSharpenTextureFunc(lod, weights);
	}
	
	public int numMipMapLevels() {
		return tex.numMipMapLevels();
	}
	
	public J3DePoint2D getSize() {
		// Only width and height are reported; a 3D texture's depth is not part of the result.
		return new J3DePoint2D(tex.getWidth(), tex.getHeight());
	}
	
	/**
	 * texImages[0] sets the width and height of the texture. mipMapMode 1 selects
	 * MULTI_LEVEL_MIPMAP and any other value selects BASE_LEVEL. A texType other than TEXTURE_2D
	 * or TEXTURE_3D, including TEXTURE_CUBE_MAP, returns null.
	 */
	public static Texture createTexture(int texType, Image[] texImages, int mipMapMode, int fmt, int depth) {
		Texture texture = null;
		// ImageIcon is used to obtain the first image's pixel dimensions.
		ImageIcon icon = new ImageIcon(texImages[0]);
		int mipMap = Texture.BASE_LEVEL;
		
		if(mipMapMode == 1) {
			mipMap = Texture.MULTI_LEVEL_MIPMAP;
		}
		
		// format indices follow getFormats(); anything else stays RGB
		int textureFormat = Texture.RGB;
		// For example, fmt 4 and an out-of-range fmt such as 7 both produce RGB.
		if(fmt == 0) {
			textureFormat = Texture.INTENSITY;
		}
		else if(fmt == 1) {
			textureFormat = Texture.LUMINANCE;
		}
		else if(fmt == 2) {
			textureFormat = Texture.ALPHA;
		}
		else if(fmt == 3) {
			textureFormat = Texture.LUMINANCE_ALPHA;
		}
		else if(fmt == 5) {
			textureFormat = Texture.RGBA;
		}
				
		if(texType == TEXTURE_2D) {
			texture = new Texture2D(mipMap, textureFormat, icon.getIconWidth(), 
					icon.getIconHeight());
			// A 2D texture uses only the first image; the mipmap level count comes from the
			// texture just built.
			ImageComponent2D[] imgComps = J3DeImageComponent.createImageComponents(
					texImages[0], texture.numMipMapLevels());
			texture.setImages(imgComps);
		}else if(texType == TEXTURE_3D) {
			// Each later slice is rescaled to the first image's size and written back into the
			// caller's array, so the caller sees the scaled images afterwards.
			for(int i = 1; i < texImages.length; i++) {
				texImages[i] = texImages[i].getScaledInstance(
						icon.getIconWidth(), icon.getIconHeight(),
						Image.SCALE_SMOOTH);
			}
			texture = new Texture3D(mipMap, textureFormat, icon.getIconWidth(), 
					icon.getIconHeight(), depth);
			ImageComponent3D[] imgComps = J3DeImageComponent.createImageComponents(
					texImages, texture.numMipMapLevels());
			texture.setImages(imgComps);
		}
		return texture;
	}
	
	@Override
	public void delete() {
		try {
			// The texture is removed from the appearance before the node leaves the hierarchy. Any
			// failure on the way, such as a missing parent, is reported through Utilities.out, and
			// by then the steps already completed are not undone.
			appearance.setTexture(null);
			getParent().removeChild(this);
			this.setParent(null);
			this.appearance = null;
			this.tex = null;
		}catch(Throwable t) {
			Utilities.out.throwError(t);
		}
	}
}
