/*
 * Tests startup behaviour through the shared Utilities objects: the translator resolves keys in
 * the default language, an unknown language warns once and falls back, and a saved setting
 * persists to the user's home.
 */
package bradato.bin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bradato.bin.util.Translator;
import bradato.bin.util.UserData;
import bradato.bin.util.Utilities;

import java.io.File;

import org.junit.Test;

public class StartTest extends J3DeFixture {
	
	@Test
	public void utilitiesStartWithTheDefaultLanguage() {
		assertEquals("File", Utilities.translator.translate(MainFrame.class, "filemenu"));
		// An unknown key is returned in brackets, not as null or an error.
		assertEquals("[nosuchkey]", Utilities.translator.translate(MainFrame.class, "nosuchkey"));
		assertMessages();
	}
	
	@Test
	public void aMissingLanguageFallsBackToTheDefaultWithAWarning() {
		Translator translator = new Translator("klingon");
		// The constructor alone records exactly one message, its fallback warning.
		assertEquals(1, messages.size());
		assertTrue(messages.get(0), messages.get(0).startsWith("warning: java.io.FileNotFoundException"));
		assertEquals("File", translator.translate(MainFrame.class, "filemenu"));
	}
	
	@Test
	public void aSettingIsReadBackAtTheNextStart() {
		Utilities.userdata.setData("width", 640);
		// A fresh UserData reads 640 back, so setData must already have written it to disk.
		assertEquals(640, new UserData().getIntData("width"));
		assertTrue(new File(System.getProperty("user.home"), ".j3de/userdata.properties").isFile());
		assertMessages();
	}
}
