/*
 * Provides an internal window for editing one scene, which the field initializer adds to
 * Utilities.hierarchy when the frame is built, through an EditorPanel placed as its content. Each
 * menu item runs its handler inside a SwingWorker, so file dialogs, saving, importing, exporting
 * and hierarchy edits start on a worker thread, and the long jobs report through a
 * ProgressIndicator. The panel receives the hierarchy events these handlers send and calls back
 * selectionChanged to enable the items that fit the current selection. The saver field links the
 * save handlers to doDefaultCloseAction, which asks whether to save, waits for the save, then
 * closes the frame and deletes the scene.
 */
package bradato.bin.editor;

import bradato.bin.InnerFrame;
import bradato.bin.editor.tools.NewGeometryDialog;
import bradato.bin.hierarchy.HierarchyNode;
import bradato.bin.hierarchy.J3DeScene;
import bradato.bin.hierarchy.J3DeShape3D;
import bradato.bin.hierarchy.util.Copyable;
import bradato.bin.hierarchy.util.Cuttable;
import bradato.bin.hierarchy.util.Deletable;
import bradato.bin.hierarchy.util.HierarchyEvent;
import bradato.bin.hierarchy.util.HierarchyEventListener;
import bradato.bin.hierarchy.util.ObjImporter;
import bradato.bin.hierarchy.util.Pasteable;
import bradato.bin.hierarchy.util.ProjectLoader;
import bradato.bin.hierarchy.util.ProjectSaver;
import bradato.bin.hierarchy.util.SGFExporter;
import bradato.bin.hierarchy.util.SGSExporter;
import bradato.bin.util.ProgressIndicator;
import bradato.bin.util.Utilities;

import java.awt.FileDialog;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * A class for editor window
 */

public class EditorFrame extends InnerFrame {

    private EditorPanel editor;

    /**
     * Created by the field initializer, which runs before the constructor body, so initMenu and
     * initContent can already use it.
     */
    private J3DeScene scene = (J3DeScene)Utilities.hierarchy.addNewScene();

    /**
     * Holds the EditorPanel set in initContent; the hierarchy menu handlers notify it after they
     * change the scene.
     */
    private HierarchyEventListener listener;

    /**
     * Most recent ProjectSaver started by menuFileSave or menuFileSaveAs; doDefaultCloseAction
     * sets it to null and checks it afterwards to learn whether a save was started.
     */
    private ProjectSaver saver;
    
    // menus

    private JMenuItem save;
    private JMenuItem saveas;
    private JMenu imp;
    private JMenu exp;
    private JMenuItem sgsw;
    private JMenuItem sgfw;
    private JMenuItem obj;
    private JMenuItem close;

    private JMenu hmenu;
    private JMenuItem update;
    private JMenuItem cut;
    private JMenuItem copy;
    private JMenuItem paste;
    private JMenuItem delete;

    private JMenu gmenu;
    private JCheckBoxMenuItem edit;
    private JMenuItem newgeom;
    private JCheckBoxMenuItem texture;


    /**
     * Builds the menus before the content, because selectionChanged, which the panel can call,
     * reads the menu fields.
     */
    public EditorFrame(JDesktopPane parent) {

	initMenu();
	setFrameIcon(Utilities.image.getImageIcon("icons/translate.png"));

	// Takes three quarters of the desktop in each direction, so a 1200 by 800 desktop gives a 900
	// by 600 frame.
	setSize(3 * parent.getWidth()/4, 3 * parent.getHeight()/4);

	initContent();

	setTitle(scene.toString());

	showWindow(parent);
    }

    /**
     * Labels come from the translator keyed by this class. Every listener wraps its handler in a
     * SwingWorker and executes it, so the handler runs on a worker thread rather than on the event
     * dispatch thread.
     */
    private void initMenu() {

	JMenuBar menubar = new JMenuBar();

	JMenu filemenu = new JMenu(Utilities.translator.translate(getClass(),
								  "filemenu"));

	this.save = new JMenuItem(Utilities.translator.translate(getClass(),
								   "save"));
	this.saveas = new JMenuItem(Utilities.translator.translate(getClass(),
								   "saveas"));

	this.exp = new JMenu(Utilities.translator.translate(getClass(),
							    "export"));
	this.sgsw = new JMenuItem(Utilities.translator.translate(getClass(),
								"sgswriter"));
	this.sgfw = new JMenuItem(Utilities.translator.translate(getClass(),
								"sgfwriter"));

	this.imp = new JMenu(Utilities.translator.translate(getClass(),
							    "import"));
	this.obj = new JMenuItem(Utilities.translator.translate(getClass(),
								"obj"));

	this.close = new JMenuItem(Utilities.translator.translate(getClass(),
								  "close"));

	this.hmenu = new JMenu(Utilities.translator.translate(getClass(),
								  "hmenu"));

	this.update = new JMenuItem(Utilities.translator.translate(getClass(),
								  "update"));
	this.cut = new JMenuItem(Utilities.translator.translate(getClass(),
								"cut"));
	this.copy = new JMenuItem(Utilities.translator.translate(getClass(),
								 "copy"));
	this.paste = new JMenuItem(Utilities.translator.translate(getClass(),
								  "paste"));
	this.delete = new JMenuItem(Utilities.translator.translate(getClass(),
								    "delete"));

	this.gmenu = new JMenu(Utilities.translator.translate(getClass(),
							      "gmenu"));
	this.edit = new JCheckBoxMenuItem(
	    Utilities.translator.translate(getClass(), "edit"), false);
	this.newgeom = new JMenuItem(
	    Utilities.translator.translate(getClass(), "newgeom"));
	this.texture = new JCheckBoxMenuItem(
	    Utilities.translator.translate(getClass(), "texture"), false);



	setJMenuBar(menubar);
	
	menubar.add(filemenu);

	filemenu.add(save);
	filemenu.add(saveas);

	filemenu.addSeparator();

	filemenu.add(imp); imp.add(obj);
	filemenu.add(exp); exp.add(sgsw); exp.add(sgfw);

	filemenu.addSeparator();

	filemenu.add(close);

	save.addActionListener( new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>() {
			    public Void doInBackground() {
				menuFileSave();
				return null;
			    }
			};
		    worker.execute();
		}
	    });

	saveas.addActionListener( new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>() {
			    public Void doInBackground() {
				menuFileSaveAs();
				return null;
			    }
			};
		    worker.execute();
		}
	    });

	sgsw.addActionListener( new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>() {
			    public Void doInBackground() {
				// The number picks the exporter in menuFileExport: 1 is SGSExporter and 2 is
				// SGFExporter.
				menuFileExport(1);
				return null;
			    }
			};
		    worker.execute();
		}
	    });

	sgfw.addActionListener( new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>() {
			    public Void doInBackground() {
				menuFileExport(2);
				return null;
			    }
			};
		    worker.execute();
		}
	    });

	obj.addActionListener( new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>() {
			    public Void doInBackground() {
				menuFileImport();
				return null;
			    }
			};
		    worker.execute();
		}
	    });

	close.addActionListener( new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>() {
			    public Void doInBackground() {
				// Runs on a worker thread, so in doDefaultCloseAction the secondary loop branch is
				// skipped and saver.get blocks this worker instead.
				doDefaultCloseAction();
				return null;
			    }
			};
		    worker.execute();
		}
	    });


	menubar.add(hmenu);

	hmenu.add(update);
	hmenu.addSeparator();
	hmenu.add(cut);
	hmenu.add(copy);
	hmenu.add(paste);
	hmenu.add(delete);

	update.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>() {
			    public Void doInBackground() {
				menuHierarchyUpdate();
				return null;
			    }
			};
		    worker.execute();
		}
	    });

	cut.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>() {
			    public Void doInBackground() {
				menuHierarchyCut();
				return null;
			    }
			};
		    worker.execute();
		}
	    });

	copy.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>() {
			    public Void doInBackground() {
				menuHierarchyCopy();
				return null;
			    }
			};
		    worker.execute();
		}
	    });

	paste.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>() {
			    public Void doInBackground() {
				menuHierarchyPaste();
				return null;
			    }
			};
		    worker.execute();
		}
	    });

	delete.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>() {
			    public Void doInBackground() {
				menuHierarchyDelete();
				return null;
			    }
			};
		    worker.execute();
		}
	    });


	menubar.add(gmenu);

	gmenu.add(edit);
	gmenu.add(newgeom);
	gmenu.addSeparator();
	// Stays disabled until menuGeometryEdit opens a geometry editor whose geometry has a texture.
	gmenu.add(texture); texture.setEnabled(false);

	edit.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>() {
			    public Void doInBackground() {
				menuGeometryEdit();
				return null;
			    }
			};
		    String info = Utilities.translator.translate(EditorFrame.class,
								 "initializing");
		    // Only this worker gets a progress indicator, labelled with the initializing text,
		    // while the editor switches modes.
		    worker.addPropertyChangeListener(new ProgressIndicator(info));
		    worker.execute();
		}
	    });

	newgeom.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>() {
			    public Void doInBackground() {
				menuNewGeometry();
				return null;
			    }
			};
		    worker.execute();
		}
	    });

	texture.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    SwingWorker<Void,Void> worker = new SwingWorker<Void,Void>() {
			    public Void doInBackground() {
				menuTextureEdit();
				return null;
			    }
			};
		    worker.execute();
		}
	    });

    }
    
    private void initContent() {

	// The panel receives the frame, so it can call selectionChanged, and it also becomes the
	// hierarchy listener for the menu handlers.
	this.editor = new EditorPanel(scene, this);
	this.listener = editor;
	add(editor);
    }

    /**
     * An item is enabled when at least one selected node supports it, and paste also needs a
     * non-empty copied list. The geometry menu needs exactly one selected node that is a
     * J3DeShape3D. For example, with two selected nodes of which only one is Cuttable, cut is
     * enabled and the geometry menu is disabled. If the selection is null, nodes.length throws,
     * the catch swallows it and every item ends up disabled.
     */
    public void selectionChanged() {

	boolean cutable = false;
	boolean copyable = false;
	boolean pasteable = false;
	boolean deletable = false;
	boolean geom = false;

	HierarchyNode[] nodes = scene.getSelectedObjects();

	try {

	    for (int i = 0; i < nodes.length; i++) {

		if (nodes[i] instanceof Cuttable)
		    cutable = true;
		if (nodes[i] instanceof Copyable)
		    copyable = true;
		if (nodes[i] instanceof Pasteable &&
		    scene.getCopiedObjects().length != 0)
		    pasteable = true;
		if (nodes[i] instanceof Deletable)
		    deletable = true;
	    }

	    if (nodes.length == 1 && nodes[0] instanceof J3DeShape3D)
		geom = true;

	} catch (Throwable t) {
	}

	cut.setEnabled(cutable);
	copy.setEnabled(copyable);
	paste.setEnabled(pasteable);
	delete.setEnabled(deletable);
	gmenu.setEnabled(geom);
    }
    
    /**
     * Cancel or closing the question dialog keeps the window open. Yes saves first and closes only
     * after the save finishes without throwing. No closes without saving.
     */
    public void doDefaultCloseAction() {

	String question = Utilities.translator.translate(getClass(),
							 "saveQ");
	String sceneName = this.scene.toString();
	int option = Utilities.out.throwQuestion(question + " " + sceneName + "?");

	if (option == JOptionPane.CANCEL_OPTION ||
	    option == JOptionPane.CLOSED_OPTION) return;
	else {


	    if (option == JOptionPane.YES_OPTION) {
		// Cleared so that a saver from an earlier save is not taken to be the one started here.
		saver = null;
		menuFileSave();
		if (saver == null) return; // no file was chosen: the editor stays open
	    }
	    try {
		// When the call comes from the event dispatch thread, a secondary loop keeps events
		// flowing until the saver reports that it is done, and only then does get run.
		if (saver != null && !saver.isDone() && SwingUtilities.isEventDispatchThread()) {
		    // the saver's messages are shown by this thread: it goes on while it waits
		    final SecondaryLoop loop = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		    saver.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent e) {
			    // The loop is left as soon as any property change shows that the worker has
			    // finished.
			    if (((SwingWorker<?, ?>)e.getSource()).isDone()) loop.exit();
			}
		    });
		    loop.enter();
		}
		if (saver != null) saver.get(); // the scene is deleted once it is saved
	    } catch (Throwable t) {
		if (option == JOptionPane.YES_OPTION) return; // not saved: the editor stays open
	    }

	    J3DeScene closed = this.scene; // deleted once no window shows it
	    
	    // Uses the local reference because cleanUp sets this.scene to null, and deleteScene must
	    // still reach the scene.
	    super.doDefaultCloseAction();
	    closed.deleteScene();
	}
    }

    /**
     * Reuses the file already stored in the scene when there is one; a scene with no file goes
     * through the Save As dialog instead.
     */
    private void menuFileSave() {

	if (this.scene.getFile() != null) {

	    String info = Utilities.translator.translate(getClass(),
							 "savingProj");
	    saver = new ProjectSaver(this.scene);
	    saver.addPropertyChangeListener(new ProgressIndicator(info));
	    saver.saveProject(this.scene.getFile());
	} else {

	    menuFileSaveAs();
	}
    }

    /**
     * The dialog suggests the scene name plus .j3de. A cancelled dialog returns a null file, and
     * then nothing is saved and saver is left unchanged.
     */
    private void menuFileSaveAs() {

	String saveProj = Utilities.translator.translate(getClass(),
							 "saveProj");

	FileDialog fd = new FileDialog(JOptionPane.getFrameForComponent(this), saveProj, FileDialog.SAVE);
	fd.setFile(this.scene.toString() + ".j3de");
	fd.setVisible(true);
	fd.dispose();
	String file = fd.getDirectory() + fd.getFile();


	if (fd.getFile() != null) {

	    // For example, scene becomes scene.j3de, while scene.j3de is left unchanged.
	    if (!file.endsWith(".j3de")) file += ".j3de";

	    String info = Utilities.translator.translate(getClass(),
							 "savingProj");

	    saver = new ProjectSaver(this.scene);
	    saver.addPropertyChangeListener(new ProgressIndicator(info));
	    saver.saveProject(file);

	    this.scene.setFile(file);
	    // The name runs from after the last separator to the last dot, which is always the dot of
	    // the extension, so /p/a.b.j3de gives a.b.
	    String name = file.substring(file.lastIndexOf(File.separator) + 1,
					 file.lastIndexOf("."));
	    this.scene.setName(name);
	    setTitle(name);
	    editor.updateHierarchy();
	}
    }
    
    /**
     * Imports the chosen OBJ file into this scene. The panel is added as a hierarchy listener, so
     * it receives the importer's events.
     */
    private void menuFileImport() {

	String title = Utilities.translator.translate(getClass(), "import");
	FileDialog fd = new FileDialog(JOptionPane.getFrameForComponent(this), title, FileDialog.LOAD);
	fd.setVisible(true);
	fd.dispose();
	String source = fd.getDirectory() + fd.getFile();

	if (fd.getFile() != null) {

	    String info = Utilities.translator.translate(getClass(),
							 "importOBJ");

	    ObjImporter loader = new ObjImporter(this.scene);
	    loader.addHierarchyListener(editor);
	    loader.addPropertyChangeListener(new ProgressIndicator(info));
	    loader.loadFile(source);
	}
    }

    /**
     * The dialog suggests the scene name. Type 1 writes with SGSExporter, type 2 with SGFExporter,
     * and any other type writes nothing.
     */
    private void menuFileExport(int type) {

	String title = Utilities.translator.translate(getClass(), "export");
	FileDialog fd = new FileDialog(JOptionPane.getFrameForComponent(this), title, FileDialog.SAVE);
	fd.setFile(this.scene.toString());
	fd.setVisible(true);
	fd.dispose();
	String file = fd.getDirectory() + fd.getFile();

	String info = Utilities.translator.translate(getClass(),
						     "exportSG");
	if (fd.getFile() != null && type == 1) {

	    SGSExporter exporter = new SGSExporter(this.scene);
	    exporter.addPropertyChangeListener(new ProgressIndicator(info));
	    exporter.exportFile(file);
	} else if (fd.getFile() != null && type == 2) {

	    SGFExporter exporter = new SGFExporter(this.scene);
	    exporter.addPropertyChangeListener(new ProgressIndicator(info));
	    exporter.exportFile(file);
	}

    }


    private void menuHierarchyUpdate() {
	editor.updateHierarchy();
    }

    private void menuHierarchyCut() {
	this.scene.cutObjects();
	// A removal event makes the panel refresh the selection state, this frame's menus, the tools
	// and the tree.
	listener.hierarchyEventOccured(new HierarchyEvent(this, HierarchyEvent.OBJECT_REMOVAL));
    }

    private void menuHierarchyCopy() {
	this.scene.copyObjects();
	// Sent as an addition, so the panel only rebuilds the hierarchy view.
	listener.hierarchyEventOccured(new HierarchyEvent(this, HierarchyEvent.OBJECT_ADDITION));
    }

    private void menuHierarchyPaste() {
	// Pastes the scene's own copied list into the scene.
	this.scene.pasteContent(this.scene.getCopiedObjects());
	listener.hierarchyEventOccured(new HierarchyEvent(this, HierarchyEvent.OBJECT_ADDITION));
    }

    private void menuHierarchyDelete() {
	this.scene.deleteObjects(this.scene.getSelectedObjects());
	listener.hierarchyEventOccured(new HierarchyEvent(this, HierarchyEvent.OBJECT_REMOVAL));
    }

    /**
     * A checked box opens the geometry editor and disables import, export, the hierarchy menu and
     * new geometry. The texture item is then enabled only when the geometry has a texture. An
     * unchecked box goes back to the scene editor, re-enables those menus, and clears and disables
     * the texture item. Any throwable is reported through Utilities.out.
     */
    private void menuGeometryEdit() {

	try {
	boolean hasTex;

	if (edit.getState()) {

	    hasTex = editor.openGeometryEditor();
	    imp.setEnabled(false);
	    exp.setEnabled(false);
	    hmenu.setEnabled(false);
	    newgeom.setEnabled(false);
	    texture.setEnabled(hasTex);
	} else {

	    editor.openSceneEditor();
	    imp.setEnabled(true);
	    exp.setEnabled(true);
	    hmenu.setEnabled(true);
	    newgeom.setEnabled(true);
	    texture.setSelected(false);
	    texture.setEnabled(false);
	}
	} catch (Throwable t) {
	    Utilities.out.throwError(t);}
    }

    /**
     * Opens the dialog only when exactly one node is selected and that node is a shape; other
     * selections do nothing.
     */
    private void menuNewGeometry() {

	try{
	HierarchyNode[] objects = this.scene.getSelectedObjects();
	if (objects != null && objects.length == 1 &&
	    objects[0] instanceof J3DeShape3D) {

	    new NewGeometryDialog((J3DeShape3D)objects[0]);
	}
	} catch(Throwable t) {Utilities.out.throwError(t);}
    }

    /**
     * Does nothing when no geometry editor is open.
     */
    private void menuTextureEdit() {

	if (editor.getGeometryEditor() != null) {
	    
	    if (texture.getState())
		editor.getGeometryEditor().openTextureEditor();
	    else
		editor.getGeometryEditor().closeTextureEditor();
	}
    }

    /**
     * Loads the project into this frame's existing scene. The first listener renames the scene and
     * the title once the scene's file equals the path, so /p/car.j3de gives car, and the regex
     * removes only a trailing .j3de. The panel is added next, so it receives the same events.
     */
    public void openScene(String filePath) {

	String info = Utilities.translator.translate(getClass(), "loading");
	final J3DeScene scene = this.scene;
	ProjectLoader loader = new ProjectLoader(scene);
	loader.addHierarchyListener(new HierarchyEventListener() {
	    public void hierarchyEventOccured(HierarchyEvent e) {
		if (filePath.equals(scene.getFile())) { // the project was read
		    String name = new File(filePath).getName().replaceFirst("\\.j3de$", "");
		    scene.setName(name);
		    setTitle(name);
		}
	    }
	});
	loader.addHierarchyListener(listener);
	loader.addPropertyChangeListener(new ProgressIndicator(info));
	loader.loadProject(filePath);
    }


    public void cleanUp() {

	// Cleans up the panel first, then drops the references before the parent cleanup runs.
	editor.cleanUp();
	editor = null;
	scene = null;

	super.cleanUp();
    }
}
