package bradato.bin.util;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;

import javax.swing.ImageIcon;

public class ImageLoader{
	public final static String imagePath = "/bradato/images/";
	
	/**
	 * Loads a Image object from within the J3De program JAR and returns it.
	 * @param path Path of the image within the JAR. This path has to be relative
	 * with the directory "images" within the JAR.
	 * @return Image data.
	 */
	public Image getImage(String path){
		Image image = null;
		try{
			// The leading slash makes the lookup absolute: "icons/x.png" resolves to
			// "/bradato/images/icons/x.png".
			URL url = Utilities.class.getResource(imagePath + path);
			if (url == null){
				throw new FileNotFoundException(imagePath + path + " (The system cannot find the file specified)");
			}
			image = Toolkit.getDefaultToolkit().getImage(url);
		} catch (Throwable t){
			// On any failure a warning dialog is shown and null is returned.
			Utilities.out.throwWarning(t);
		}
		return image;
	}
	
	/**
	 * Loads a Image object from a file and returns it.
	 * @param source Data source of the image.
	 * @return Image data.
	 */
	public Image getImage(File source){
		Image image = null;
		try{
			// The path is made canonical before loading. A missing file is reported as a warning
			// and gives null.
			if(source.exists()){
				image = Toolkit.getDefaultToolkit().getImage(source.getCanonicalPath());
			} else throw new FileNotFoundException(source.getPath() + " (The system cannot find the file specified)");
		} catch (Throwable t){
			Utilities.out.throwWarning(t);
		}
		return image;
	}
	
	/**
	 * Loads a ImageIcon object from within the J3De program JAR and returns it.
	 * @param path Path of the image within the JAR. This path has to be relative
	 * with the directory "images" within the JAR.
	 * @return Image data.
	 */
	public ImageIcon getImageIcon(String path){
		try{
			// Any failure, including a null image from getImage, returns null, so callers may
			// receive a null icon after the warning.
			return new ImageIcon(getImage(path));
		} catch (Throwable t){
			return null;
		}
	}
	
	/**
	 * Loads a ImageIcon object from a file and returns it.
	 * @param source Data source of the image.
	 * @return Image data.
	 */
	public ImageIcon getImageIcon(File source){
		try{
			return new ImageIcon(getImage(source));
		} catch (Throwable t){
			return null;
		}
	}
	
}
