package bradato.bin.util;

import bradato.bin.hierarchy.HierarchyManager;
import bradato.bin.util.startup.StartUp;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Holds the program wide utilities.
 */
public class Utilities {
	
	/** Messages to the user; replaceable, e.g. to record them */
	public static Messaging out = new Messaging();
	
	public static ImageLoader image = new ImageLoader();
	
	public static UserData userdata;
	
	public static Translator translator;
	
	/** Root of all open scenes */
	public static HierarchyManager hierarchy;
	
	public static Utilities util;
	
	/**
	 * Initializes the utilities, reporting each step on the start up screen.
	 */
	public Utilities(StartUp start) {
		// Set first, so the steps below can already reach it.
		util = this;
		start.setInfo("Loading user data...");
		// Must come before the translator, which reads the language from it.
		userdata = new UserData();
		start.setInfo("Loading language...");
		// Falls back to "default" when no language is saved.
		translator = new Translator(userdata.getProperty("language", "default"));
		start.setInfo("Creating hierarchy...");
		hierarchy = new HierarchyManager();
	}
	
	/**
	 * Opens a resource of the program.
	 * @param path Absolute path of the resource in the class path.
	 */
	public InputStream getResource(String path) {
		// Gives null if the resource does not exist. A path without a leading "/" is resolved
		// against this class's package.
		return Utilities.class.getResourceAsStream(path);
	}
	
	/**
	 * Unzips a zip resource of the program into a folder of the user data.
	 * @param zipResource Path of the zip file in the class path.
	 * @param folder Folder within the user data.
	 */
	public void extractZipResources(String zipResource, String folder) throws Exception {
		File target = UserData.getFile(folder);
		try(ZipInputStream zip = new ZipInputStream(getResource(zipResource))) {
			for(ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				File file = new File(target, entry.getName());
				if(entry.isDirectory()) {
					file.mkdirs();
				} else {
					// Entries can come without their directory entries, so parents are created
					// here.
					file.getParentFile().mkdirs();
					// Copies only the current entry, because the stream ends at the entry's end.
					// Existing files are overwritten.
					Files.copy(zip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}
	
}
