package bradato.bin.hierarchy;

import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.ImageComponent3D;
import javax.swing.ImageIcon;

/**
 * Wraps the image of a texture level.
 */
public class J3DeImageComponent {
	
	private ImageComponent image;
	
	public J3DeImageComponent(ImageComponent image) {
		this.image = image;
	}
	
	/**
	 * Returns the image, or slice i of a 3D image.
	 */
	public Image getImage(int i) {
		if(image instanceof ImageComponent3D) {
			return ((ImageComponent3D)image).getImage(i);
		}
		// Anything that is not 3D is taken as 2D, and i is ignored.
		return ((ImageComponent2D)image).getImage();
	}
	
	/**
	 * Creates the images of a 2D texture's mipmap levels.
	 * @param img The image of the base level.
	 * @param levels Number of levels, level k is scaled to width>>k x height>>k.
	 */
	public static ImageComponent2D[] createImageComponents(Image img, int levels) {
		// Width and height are -1 until loading finishes, and scale needs them.
		img = new ImageIcon(img).getImage(); // wait until the image is loaded
		ImageComponent2D[] comps = new ImageComponent2D[levels];
		for(int k = 0; k < levels; k++) {
			comps[k] = new ImageComponent2D(ImageComponent.FORMAT_RGBA, scale(img, k));
			comps[k].setCapability(ImageComponent.ALLOW_IMAGE_READ);
		}
		return comps;
	}
	
	/**
	 * Creates the images of a 3D texture's mipmap levels.
	 * @param imgs The slices of the base level.
	 * @param levels Number of levels, level k is scaled to width>>k x height>>k.
	 */
	public static ImageComponent3D[] createImageComponents(Image[] imgs, int levels) {
		ImageComponent3D[] comps = new ImageComponent3D[levels];
		for(int k = 0; k < levels; k++) {
			// Depth halves per level with a floor of 1: 8 slices give 8, 4, 2, 1, 1.
			int depth = Math.max(1, imgs.length >> k);
			BufferedImage[] slices = new BufferedImage[depth];
			for(int i = 0; i < depth; i++) {
				// Level k takes every 2^k-th slice: level 2 of 8 slices uses 0 and 4.
				slices[i] = scale(new ImageIcon(imgs[i << k]).getImage(), k);
			}
			comps[k] = new ImageComponent3D(ImageComponent.FORMAT_RGBA, slices);
			comps[k].setCapability(ImageComponent.ALLOW_IMAGE_READ);
		}
		return comps;
	}
	
	private static BufferedImage scale(Image img, int level) {
		// At least one pixel: 100 >> 7 is 0, which becomes 1.
		int width = Math.max(1, img.getWidth(null) >> level);
		int height = Math.max(1, img.getHeight(null) >> level);
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		scaled.getGraphics().drawImage(img, 0, 0, width, height, null);
		return scaled;
	}
	
}
