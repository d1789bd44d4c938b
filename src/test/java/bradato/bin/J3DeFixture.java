/*
 * Shared base for the test classes. Once per JVM it starts the program's utilities with a
 * temporary home folder and a Messaging subclass that records messages instead of showing dialogs.
 * Before each test it clears the record and resets the scripted answer. Helpers create scenes,
 * wait for workers, read the camera state and find children by name.
 */
package bradato.bin;

import static org.junit.Assert.assertEquals;

import bradato.bin.hierarchy.HierarchyNode;
import bradato.bin.hierarchy.J3DeScene;
import bradato.bin.util.Messaging;
import bradato.bin.util.Utilities;
import bradato.bin.util.startup.StartUp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingWorker;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/** Starts the utilities once, as MainFrame.main does, with a temporary home and recorded messages. */
public abstract class J3DeFixture {
	
	/** What the program told the user, e.g. "error: ..." */
	protected static final List<String> messages = new CopyOnWriteArrayList<String>();
	
	/** The user's answer to the program's next questions */
	protected static int answer;
	
	/**
	 * A fresh folder per test, removed afterwards, for the files a test writes.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	
	@BeforeClass
	public static void startUtilities() throws Exception {
		// Utilities' static state outlives a test class, so the start-up runs only for the first
		// class in the JVM.
		if(Utilities.util != null) return;
		Files.createDirectories(Paths.get("target"));
		File home = Files.createTempDirectory(Paths.get("target"), "home").toFile();
		// Pointing user.home at the temporary folder keeps files written at start-up out of the
		// real home folder.
		System.setProperty("user.home", home.getAbsolutePath());
		// Installed before the utilities are built, so the record is in place from the start.
		Utilities.out = new Recorder();
		StartUp start = new StartUp();
		new Utilities(start);
		start.dispose();
	}
	
	@Before
	public void clearMessages() {
		messages.clear();
		// Questions are answered No unless a test sets answer first.
		answer = javax.swing.JOptionPane.NO_OPTION;
	}
	
	protected static J3DeScene newScene() {
		return (J3DeScene)Utilities.hierarchy.addNewScene();
	}
	
	/** Waits for a worker started by its own method */
	protected static void await(SwingWorker<?, ?> worker) throws Exception {
		// Waits up to 60 seconds and rethrows any failure inside the worker, so a hung or failed
		// worker fails the test.
		worker.get(60, TimeUnit.SECONDS);
	}
	
	/** The camera's state as written to a project file: angles, focus, offset from the focus */
	protected static float[] camera(J3DeScene scene) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		scene.getCamera().writeData(out);
		float[] state = new float[8];
		// ByteBuffer reads big-endian, so the first 8 floats come back in the order they were
		// written: indices 2 to 4 are the focus and 5 to 7 the offset.
		ByteBuffer.wrap(out.toByteArray()).asFloatBuffer().get(state);
		return state;
	}
	
	protected static HierarchyNode child(HierarchyNode parent, String name) {
		for(int i = 0; i < parent.getNumberOfChildren(); i++) {
			if(parent.getChild(i).toString().equals(name)) return parent.getChild(i);
		}
		throw new AssertionError("no child " + name + " in " + parent);
	}
	
	protected static void assertMessages(String... expected) {
		// Compares string forms, so a call with no arguments demands an empty record, "[]".
		assertEquals(java.util.Arrays.asList(expected).toString(), messages.toString());
	}
	
	static class Recorder extends Messaging {
		private void record(String kind, Object message) {
			messages.add(kind + ": " + message);
		}
		@Override public void throwError(Object m) { record("error", m); }
		@Override public void throwError(Throwable t) { record("error", t); }
		@Override public void throwWarning(Object m) { record("warning", m); }
		@Override public void throwWarning(Throwable t) { record("warning", t); }
		@Override public void throwInfo(Object m) { record("info", m); }
		@Override public void throwFatalError(Object m) { record("fatal", m); }
		@Override public void throwFatalError(Throwable t) { record("fatal", t); }
		/**
		 * Records the question and returns the scripted answer, as a dialog returns the button
		 * pressed.
		 */
		@Override public int throwQuestion(Object m) {
			record("question", m);
			return answer;
		}
	}
}
