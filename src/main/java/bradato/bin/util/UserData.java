package bradato.bin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The user's settings, kept in the folder .j3de under the user's home
 * and read back at the next start.
 */
public class UserData extends Properties {
	
	/** Folder of the user's language files */
	public static final String languages = "languages";
	
	/** Folder of the extracted resources */
	public static final String resources = "resources";
	
	private static final String dataFile = "userdata.properties";
	
	public UserData() {
		// Read once here. A missing file leaves the settings empty.
		try(InputStream in = new FileInputStream(getFile(dataFile))) {
			load(in);
		} catch(FileNotFoundException e) {
			// first start: no settings yet
		} catch(Throwable t) {
			// Other read errors are only warned about, and the settings stay empty or partly
			// loaded.
			Utilities.out.throwWarning(t);
		}
	}
	
	/**
	 * Returns a file in the user's J3De folder.
	 * @param name Path of the file within the folder.
	 */
	public static File getFile(String name) {
		return new File(new File(System.getProperty("user.home"), ".j3de"), name);
	}
	
	public boolean getBooleanData(String key) {
		// A missing key gives null, which reads as false.
		return Boolean.parseBoolean(getProperty(key));
	}
	
	public int getIntData(String key) {
		// A missing or non-numeric value throws NumberFormatException.
		return Integer.parseInt(getProperty(key));
	}
	
	/**
	 * Sets a setting and saves all settings.
	 */
	public void setData(String key, Object value) {
		// Any object is stored as its string; null becomes "null".
		setProperty(key, String.valueOf(value));
		File file = getFile(dataFile);
		// The folder does not exist before the first save.
		file.getParentFile().mkdirs();
		try(OutputStream out = new FileOutputStream(file)) {
			// Every setting is written again on each call.
			store(out, "J3De user data");
		} catch(Throwable t) {
			Utilities.out.throwWarning(t);
		}
	}
	
}
