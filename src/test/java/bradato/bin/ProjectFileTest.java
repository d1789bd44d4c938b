/*
 * Checks files going into and out of the program. Projects are saved and loaded by background
 * workers, and editor windows open, close and save scenes. Files without a valid header are
 * refused, a newer version loads with a warning, OBJ groups are imported as shapes, and exports to
 * Java 3D's stream and file formats are read back with Java 3D's own readers. The editor tests
 * need a display, because a real main window is shown.
 */
package bradato.bin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.j3d.utils.scenegraph.io.SceneGraphFileReader;
import com.sun.j3d.utils.scenegraph.io.SceneGraphStreamReader;

import bradato.bin.editor.EditorFrame;
import bradato.bin.hierarchy.HierarchyNode;
import bradato.bin.hierarchy.J3DeLight;
import bradato.bin.hierarchy.J3DeObject;
import bradato.bin.hierarchy.J3DePrimitive;
import bradato.bin.hierarchy.J3DeScene;
import bradato.bin.hierarchy.J3DeShape3D;
import bradato.bin.hierarchy.util.LightType;
import bradato.bin.hierarchy.util.ObjImporter;
import bradato.bin.hierarchy.util.PrimitiveType;
import bradato.bin.hierarchy.util.ProjectLoader;
import bradato.bin.hierarchy.util.ProjectSaver;
import bradato.bin.hierarchy.util.SGFExporter;
import bradato.bin.hierarchy.util.SGSExporter;
import bradato.bin.hierarchy.util.Shape3DType;
import bradato.bin.hierarchy.view.HierarchyViewer;
import bradato.bin.util.ByteConverter;
import bradato.bin.util.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ProjectFileTest extends J3DeFixture {
	
	private File save(J3DeScene scene) throws Exception {
		// Every test gets its own folder, so the fixed name never collides.
		File file = new File(dir.getRoot(), "scene.j3de");
		ProjectSaver saver = new ProjectSaver(scene);
		saver.saveProject(file.getPath());
		await(saver);
		return file;
	}
	
	private J3DeScene open(File file) throws Exception {
		// Loading into a fresh scene allows the loaded project to be compared with the one it came
		// from.
		J3DeScene scene = newScene();
		ProjectLoader loader = new ProjectLoader(scene);
		loader.loadProject(file.getPath());
		await(loader);
		return scene;
	}
	
	@Test
	public void savedProjectOpensWithItsObjectsAndCamera() throws Exception {
		J3DeScene scene = newScene();
		J3DeObject[] objects = {new J3DeShape3D(Shape3DType.COLORCUBE), new J3DePrimitive(PrimitiveType.SPHERE),
				new J3DePrimitive(PrimitiveType.BOX), new J3DeLight(LightType.SPOTLIGHT), new J3DeLight(LightType.POINTLIGHT)};
		for(int i = 0; i < objects.length; i++) {
			scene.addNewObject(objects[i]);
			objects[i].setName("object " + i);
			// Object i moves to (i, 2i, -i); after loading, the Y translation of 2i is compared.
			objects[i].translate(i, 2 * i, -i);
		}
		scene.getCamera().rotateCamera(40, 20);
		scene.getCamera().moveFocus(1, 2);
		J3DeScene loaded = open(save(scene));
		assertMessages();
		assertEquals(scene.getNumberOfChildren(), loaded.getNumberOfChildren());
		assertArrayEquals(camera(scene), camera(loaded), 1e-5f); // readData recomputes the offset from the angles
		for(J3DeObject o : objects) {
			J3DeObject back = (J3DeObject)child(loaded, o.toString());
			assertEquals(o.getClass(), back.getClass());
			// Child 0 of each object's Java 3D group is its content, so a sphere must come back as
			// a sphere and not as some other primitive.
			assertEquals(o.getObject().getChild(0).getClass(), back.getObject().getChild(0).getClass());
			assertEquals(o + " moved", o.getTranslationY(), back.getTranslationY(), 1e-6);
		}
	}
	
	/**
	 * Created once and shared by the editor tests; each editor() adds one more frame to it.
	 */
	private static MainDesktop desktop;
	
	/** A new editor window on the main window's desktop, as File > New project opens it */
	private static EditorFrame editor() {
		if(desktop == null) {
			JFrame main = new JFrame();
			desktop = new MainDesktop();
			main.add(desktop);
			main.setSize(800, 600);
			main.setVisible(true);
		}
		// Callers find this frame's scene with newestScene(), the last scene in the hierarchy.
		return new EditorFrame(desktop);
	}
	
	private static J3DeScene newestScene() {
		return (J3DeScene)Utilities.hierarchy.getChild(Utilities.hierarchy.getNumberOfChildren() - 1);
	}
	
	@Test
	public void anOpenedProjectKeepsItsFileAndName() throws Exception {
		J3DeScene scene = newScene();
		scene.addNewObject(new J3DeShape3D(Shape3DType.COLORCUBE));
		File file = save(scene);
		EditorFrame frame = editor();
		frame.openScene(file.getPath()); // File > Open project...
		J3DeScene opened = newestScene();
		// Polls every 10 ms, for up to 60 seconds, until the loader has named the window after the
		// file: scene.j3de gives scene.
		for(int wait = 0; wait < 6000 && !frame.getTitle().equals("scene"); wait++) Thread.sleep(10); // once it is read
		assertEquals(file.getPath(), opened.getFile()); // File > Save rewrites it
		assertEquals("scene", opened.toString());
		assertEquals("scene", frame.getTitle());
	}
	
	@Test
	public void closingAnEditorDropsOrSavesItsWholeScene() throws Exception {
		File file = new File(dir.getRoot(), "closed.j3de");
		// mkfifo makes a named pipe, and opening it for writing blocks until a reader opens it.
		// The reader below waits 500 ms first, so the save on close must cope with a slow target.
		// This needs a system that has mkfifo.
		new ProcessBuilder("mkfifo", file.getPath()).start().waitFor(); // written only as it is read, as a slow disk
		FutureTask<byte[]> slowDisk = new FutureTask<byte[]>(() -> {
			Thread.sleep(500);
			return Files.readAllBytes(file.toPath());
		});
		// Pass 0 answers No and closes without saving; pass 1 answers Yes and saves into the pipe.
		for(int yes = 0; yes < 2; yes++) {
			EditorFrame frame = editor();
			J3DeScene scene = newestScene();
			scene.addNewObject(new J3DePrimitive(PrimitiveType.BOX));
			scene.addNewObject(new J3DeLight(LightType.POINTLIGHT));
			// Only the box is selected, yet the saved file must hold the whole scene.
			Utilities.hierarchy.setSelectedObjects(new HierarchyNode[]{scene.getChild(1)});
			HierarchyViewer shown = new HierarchyViewer(Utilities.hierarchy); // Edit > Hierarchy
			shown.setSelection();
			scene.setFile(file.getPath()); // as File > Save as... left it
			answer = yes == 1 ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION;
			if(yes == 1) new Thread(slowDisk).start();
			frame.doDefaultCloseAction(); // File > Close
			assertTrue(frame.isClosed());
			// With either answer, the scene leaves the hierarchy.
			assertEquals(-1, Utilities.hierarchy.getIndexOfChild(scene));
			shown.setSelection(); // its Update asks the closed scene for its children
		}
		File saved = dir.newFile("saved.j3de");
		Files.write(saved.toPath(), slowDisk.get(60, TimeUnit.SECONDS));
		// Camera, box and light make three children, so the save wrote the whole scene.
		assertEquals(3, open(saved).getNumberOfChildren());
		assertEquals(2, messages.size()); // the two questions
		
		EditorFrame frame = editor();
		J3DeScene scene = newestScene();
		scene.setFile(new File(dir.getRoot(), "gone/closed.j3de").getPath()); // its folder was removed
		answer = JOptionPane.YES_OPTION;
		frame.doDefaultCloseAction();
		// The record holds the two earlier questions and this close's question, so the error is at
		// index 3.
		assertTrue(messages.get(3), messages.get(3).startsWith("error: java.io.FileNotFoundException"));
		assertFalse(frame.isClosed()); // the scene was not saved: nothing is lost
		assertSame(scene, newestScene());
		answer = JOptionPane.NO_OPTION; // the failed save does not hold a close without saving
		frame.doDefaultCloseAction();
		assertTrue(frame.isClosed());
	}
	
	@Test
	public void aFileThatIsNotAProjectIsRefused() throws Exception {
		File file = dir.newFile("notes.j3de");
		Files.write(file.toPath(), "just some notes".getBytes());
		EditorFrame frame = editor();
		J3DeScene scene = newestScene();
		String name = scene.toString();
		frame.openScene(file.getPath()); // File > Open project...
		// Waits for the error to be recorded, then gives the loader time to finish and flushes the
		// event queue with an empty task before checking.
		for(int wait = 0; wait < 6000 && messages.isEmpty(); wait++) Thread.sleep(10);
		Thread.sleep(200);
		SwingUtilities.invokeAndWait(() -> {}); // once the loader is done
		// Only the camera remains, so nothing from the refused file was added.
		assertEquals(1, scene.getNumberOfChildren());
		assertMessages("error: Not a Java 3D editor scene file!");
		assertEquals(null, scene.getFile()); // File > Save asks for one
		assertEquals(name, scene.toString());
		assertEquals(name, frame.getTitle());
		
		messages.clear();
		// This begins like a project file but ends right after the opening text, so it is refused
		// as a corrupted header rather than as a foreign file.
		Files.write(file.toPath(), "<J3DE>\0".getBytes());
		assertEquals(1, open(file).getNumberOfChildren());
		assertMessages("error: File header corrupted!");
	}
	
	@Test
	public void aNewerProjectVersionOpensWithAWarning() throws Exception {
		J3DeScene scene = newScene();
		scene.addNewObject(new J3DeShape3D(Shape3DType.COLORCUBE));
		File file = save(scene);
		byte[] bytes = Files.readAllBytes(file.toPath());
		// "<J3DE>" takes 6 bytes, so the four bytes of the version float start at offset 6 and are
		// overwritten with 2.5.
		System.arraycopy(ByteConverter.getBytes(2.5f), 0, bytes, 6, 4); // the version follows "<J3DE>"
		Files.write(file.toPath(), bytes);
		J3DeScene loaded = open(file);
		// A newer version is still read, and the warning names both versions.
		assertMessages("warning: File version: 2.5\nFile loader version: 1.0");
		// Index 0 is the camera, so child 1 is the cube.
		assertTrue(child(loaded, scene.getChild(1).toString()) instanceof J3DeShape3D);
	}
	
	@Test
	public void importedObjGroupsBecomeShapes() throws Exception {
		File file = dir.newFile("two.obj");
		// Four vertices and two groups of one face each.
		Files.write(file.toPath(), ("v 0 0 0\nv 1 0 0\nv 0 1 0\nv 0 0 1\n"
				+ "g left\nf 1 2 3\ng right\nf 1 2 4\n").getBytes());
		J3DeScene scene = newScene();
		ObjImporter importer = new ObjImporter(scene);
		importer.loadFile(file.getPath());
		await(importer);
		assertMessages();
		// The camera plus one shape per group, each named after its group, holding one geometry
		// and attached directly to the scene's BranchGroup.
		assertEquals(3, scene.getNumberOfChildren());
		for(String name : new String[]{"left", "right"}) {
			J3DeShape3D shape = (J3DeShape3D)child(scene, name);
			assertEquals(1, shape.getGeometries().length);
			assertSame(scene.getBranchGroup(), shape.getObject().getParent());
		}
	}
	
	@Test
	public void exportedScenesReadBackWithJava3D() throws Exception {
		J3DeScene scene = newScene();
		scene.addNewObject(new J3DeShape3D(Shape3DType.COLORCUBE));
		scene.addNewObject(new J3DeLight(LightType.AMBIENTLIGHT));
		File sgs = new File(dir.getRoot(), "scene.sgs"), sgf = new File(dir.getRoot(), "scene.sgf");
		SGSExporter streamExporter = new SGSExporter(scene);
		streamExporter.exportFile(sgs.getPath());
		await(streamExporter);
		SGFExporter fileExporter = new SGFExporter(scene);
		fileExporter.exportFile(sgf.getPath());
		await(fileExporter);
		assertMessages();
		
		// Both files are read with Java 3D's own readers, so the check does not depend on the
		// program's loader.
		SceneGraphStreamReader streamReader = new SceneGraphStreamReader(new FileInputStream(sgs));
		assertHoldsCubeAndLight(streamReader.readBranchGraph(null));
		streamReader.close();
		SceneGraphFileReader fileReader = new SceneGraphFileReader(sgf);
		assertHoldsCubeAndLight(fileReader.readAllBranchGraphs()[0]);
		fileReader.close();
	}
	
	private static void assertHoldsCubeAndLight(BranchGroup bg) {
		// The camera is not exported. The root holds two TransformGroups, one per object in the
		// order they were added, each wrapping its content.
		assertEquals(2, bg.numChildren());
		assertTrue(((TransformGroup)bg.getChild(0)).getChild(0) instanceof Shape3D);
		assertTrue(((TransformGroup)bg.getChild(1)).getChild(0) instanceof AmbientLight);
	}
}
