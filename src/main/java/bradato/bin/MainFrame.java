/*
 * Main application window: main shows a startup splash while utilities initialize, then builds
 * this frame, which creates the menus and a desktop pane for editor and hierarchy windows, and
 * sizes itself to 80 percent of the screen. Every menu action runs its handler on a SwingWorker
 * background thread; the new, open, hierarchy and preference handlers each create a window.
 * Command-line arguments are joined into one path and opened as a scene once the frame is visible.
 * Closing, from the window or the quit item, first closes every internal frame.
 */
package bradato.bin;

import bradato.bin.editor.EditorFrame;
import bradato.bin.util.ProgressIndicator;
import bradato.bin.util.UserData;
import bradato.bin.util.Utilities;
import bradato.bin.util.preferences.PrefDialog;
import bradato.bin.util.startup.StartUp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

public class MainFrame extends JFrame {
	
	private MainDesktop desktop;
	
	public MainFrame(String[] args) {
		setTitle(Utilities.translator.translate(this.getClass(), "title"));
		initializeMenu();
		setLayout(new BorderLayout());
		desktop = new MainDesktop();
		add(desktop, BorderLayout.CENTER);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setIconImage(Utilities.image.getImage("icons/translate.png"));
		// A 10 percent margin on each side: on a 1920x1080 screen the frame sits at (192, 108)
		// with size 1536x864.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((int)(0.1*dim.getWidth()), (int)(0.1*dim.getHeight()));
		setSize((int)(0.8*dim.getWidth()), (int)(0.8*dim.getHeight()));
		// Applied after the 80 percent bounds are set, so a stored fullscreen flag maximizes over
		// them.
		applyPreferences();
		setVisible(true);
		// Runs after setVisible, so a scene given on the command line opens on a desktop already
		// on screen.
		if (args != null && args.length > 0)
			openScene(args);
	}
	
	private void initializeMenu() {
		JMenuBar menubar;
		JMenu filemenu, editmenu, helpmenu;
		JMenuItem newproj, open, quit, hierarchy, pref, api, source;
		menubar = new JMenuBar();
		filemenu = new JMenu(Utilities.translator.translate(this.getClass(), "filemenu"));
		newproj = new JMenuItem(Utilities.translator.translate(this.getClass(), "newproj"));
		open = new JMenuItem(Utilities.translator.translate(this.getClass(), "open"));
		quit = new JMenuItem(Utilities.translator.translate(this.getClass(), "quit"));
		editmenu = new JMenu(Utilities.translator.translate(this.getClass(), "editmenu"));
		hierarchy = new JMenuItem(Utilities.translator.translate(this.getClass(), "hierarchy"));
		pref = new JMenuItem(Utilities.translator.translate(this.getClass(), "pref"));
		helpmenu = new JMenu(Utilities.translator.translate(this.getClass(), "helpmenu"));
		api = new JMenuItem(Utilities.translator.translate(this.getClass(), "api"));
		source = new JMenuItem(Utilities.translator.translate(this.getClass(), "src"));
		setJMenuBar(menubar);
		menubar.add(filemenu);
		filemenu.add(newproj);
		filemenu.add(open);
		filemenu.addSeparator();
		filemenu.add(quit);
		newproj.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only this worker reports progress, through a ProgressIndicator listening to the
				// worker's property changes.
				javax.swing.SwingWorker<Void, Void> worker = new javax.swing.SwingWorker<Void, Void>() {
					public Void doInBackground() {
						menuFileNew();
						return null;
					}
				};
				String info = Utilities.translator.translate(MainFrame.class, "opening");
				worker.addPropertyChangeListener(new ProgressIndicator(info));
				worker.execute();
			}
		});
		open.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				javax.swing.SwingWorker<Void, Void> worker = new javax.swing.SwingWorker<Void, Void>() {
					public Void doInBackground() {
						// The AWT file dialog is modal, so setVisible blocks until a file is
						// picked or the dialog is cancelled; cancelling leaves directory and file
						// null and nothing is opened.
						FileDialog fd = new FileDialog(MainFrame.this, "Load project", FileDialog.LOAD);
						fd.setVisible(true);
						fd.dispose();
						if (fd.getDirectory() != null && fd.getFile() != null)
							menuFileOpen(fd.getDirectory()+fd.getFile());
						return null;
					}
				};
				worker.execute();
			}
		});
		quit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				javax.swing.SwingWorker<Void, Void> worker = new javax.swing.SwingWorker<Void, Void>() {
					public Void doInBackground() {
						menuFileQuit();
						return null;
					}
				};
				worker.execute();
			}
		});
		menubar.add(editmenu);
		editmenu.add(hierarchy);
		editmenu.addSeparator();
		editmenu.add(pref);
		hierarchy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				javax.swing.SwingWorker<Void, Void> worker = new javax.swing.SwingWorker<Void, Void>() {
					public Void doInBackground() {
						menuEditHierarchy();
						return null;
					}
				};
				worker.execute();
			}
		});
		pref.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				javax.swing.SwingWorker<Void, Void> worker = new javax.swing.SwingWorker<Void, Void>() {
					public Void doInBackground() {
						menuEditPreferences();
						return null;
					}
				};
				worker.execute();
			}
		});
		menubar.add(helpmenu);
		helpmenu.add(api);
		helpmenu.add(source);
		// The help menu is added but disabled, so its API and source items cannot be chosen.
		helpmenu.setEnabled(false);
		api.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				javax.swing.SwingWorker<Void, Void> worker = new javax.swing.SwingWorker<Void, Void>() {
					public Void doInBackground() {
						menuHelpApi();
						return null;
					}
				};
				worker.execute();
			}
		});
		source.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				javax.swing.SwingWorker<Void, Void> worker = new javax.swing.SwingWorker<Void, Void>() {
					public Void doInBackground() {
						menuHelpSource();
						return null;
					}
				};
				worker.execute();
			}
		});
	}
	
	private void applyPreferences() {
		try{if (Utilities.userdata.getBooleanData("fullscreen")) setExtendedState(JFrame.MAXIMIZED_BOTH);}catch(Throwable t){}
	}
	
	private void openScene(String[] args) {
		// Arguments are rejoined with single spaces, so an unquoted path split into {"My",
		// "Scene.xml"} becomes "My Scene.xml".
		String source = args[0];
		for (int i=1;i<args.length;i++)
			source += " "+args[i];
		menuFileOpen(source);
	}
	
	/**
	 * Every internal frame gets its default close action before super applies EXIT_ON_CLOSE.
	 */
	protected void processWindowEvent(WindowEvent e) {
		if (e.getID() == WindowEvent.WINDOW_CLOSING)
			desktop.closeAllWindows();
		super.processWindowEvent(e);
	}
	
	/**
	 * NoClassDefFoundError is reported by its text alone; any other failure is passed to the error
	 * reporter as the throwable.
	 */
	private void menuFileNew() {
		try {
			new EditorFrame(desktop);
		}
		catch(NoClassDefFoundError e) {
			Utilities.out.throwError(e.toString());
		}
		catch(Throwable t) {
			Utilities.out.throwError(t);
		}
	}
	
	/**
	 * A null path does nothing; otherwise a fresh editor window is created on the desktop and then
	 * asked to load the file.
	 */
	private void menuFileOpen(String filePath) {
		if (filePath != null) {
			try {
				EditorFrame ef = new EditorFrame(desktop);
				ef.openScene(filePath);
			}
			catch(NoClassDefFoundError e) {
				Utilities.out.throwError(e.toString());
			}
			catch(Throwable t) {
				Utilities.out.throwError(t);
			}
		}
	}
	
	private void menuFileQuit() {
		// Feeds a synthetic closing event through processWindowEvent, so quitting takes the same
		// path as the close button: internal frames close, then EXIT_ON_CLOSE ends the program.
		processWindowEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
	}
	
	private void menuEditHierarchy() {
		new bradato.bin.hierarchy.view.HierarchyFrame(desktop);
	}
	
	private void menuEditPreferences() {
		new PrefDialog();
	}
	
	private void menuHelpApi() {
		try{
			// If index.html is absent under the resources folder, the user is asked first and on
			// yes the bundled javadoc archive is unpacked there before the page opens in the
			// browser; if present it opens directly.
			File html = UserData.getFile(UserData.resources+File.separator+"javadoc"+File.separator+"index.html");
			if (!html.exists()) {
				String question = Utilities.translator.translate(this.getClass(), "confirmApiExtract");
				int response = Utilities.out.throwQuestion(question);
				if (response == JOptionPane.YES_OPTION) {
					Utilities.util.extractZipResources("/bradato/data/compressed/javadoc.zip", UserData.resources);
					com.centerkey.utils.BareBonesBrowserLaunch.openURL(html.getCanonicalPath());
				}
			}
			else {
				com.centerkey.utils.BareBonesBrowserLaunch.openURL(html.getCanonicalPath());
			}
		}catch(Throwable t){Utilities.out.throwError(t);}
	}
	
	private void menuHelpSource() {
		try {
			String question = Utilities.translator.translate(this.getClass(), "confirmSourceExtract");
			int response = Utilities.out.throwQuestion(question);
			if (response == JOptionPane.YES_OPTION) {
				Utilities.util.extractZipResources("/bradato/data/compressed/src.zip", UserData.resources);
				String info = Utilities.translator.translate(this.getClass(), "srcLocation");
				String path = UserData.resources;
				// If resolving the resources path fails, the raw resources string is shown
				// instead.
				try{ path = UserData.getFile(path)+File.separator; }catch(Throwable t){}
				Utilities.out.throwInfo(info+" "+path);
			}
		}catch(Throwable t){Utilities.out.throwError(t);}
	}
	
	/**
	 * Utilities is constructed before the frame, whose constructor reads Utilities.translator,
	 * image and userdata; the splash is disposed once the frame is up.
	 */
	public static void main(String arg[]) {
		StartUp start = new StartUp();
		start.setInfo("Initializing utilities...");
		new Utilities(start);
		start.setInfo("Starting editor...");
		// Pauses one second with the splash still showing; an interruption is ignored.
		try{Thread.sleep(1000);}catch(Throwable t){}
		new MainFrame(arg);
		start.dispose();
		start = null;
	}
	
}
