package bradato.bin.editor;

import com.sun.j3d.utils.universe.SimpleUniverse;

import bradato.bin.hierarchy.J3DeScene;
import bradato.bin.util.Utilities;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;

/**
 * 3D scene view for displaying and editing a J3DeScene.
 */
public class Scene3D extends Canvas3D {
    private J3DeScene scene;
    private SimpleUniverse universe;

    /**
     * Constructs a three-dimensional scene view.
     */
    public Scene3D(J3DeScene scene) {
        // Canvas3D needs a graphics configuration that the universe can render to.
        super(SimpleUniverse.getPreferredConfiguration());
        this.scene = scene;
        universe = new SimpleUniverse(this);
        initView();
        updateScene();
        // The camera is attached only after the universe and its viewing platform exist.
        scene.getCamera().setCamera(universe.getViewingPlatform());
    }

    private void initView() {
        // A failed query is ignored and leaves the user data entries unset.
        try {
            // query texture 3D support
            Utilities.userdata.setData("tex3Dsupport", queryProperties().get("texture3DAvailable"));
            // query whether scene antialiasing is enabled
            Utilities.userdata.setData("antialiasing", getView().getSceneAntialiasingEnable());
        } catch (Throwable t) {
        }
    }

    /**
     * Updates the scene.
     */
    public void updateScene() {
        BranchGroup bg = scene.getBranchGroup();
        try {
            // Errors are ignored, including adding a branch graph that is already attached, so
            // repeated calls do nothing.
            universe.getLocale().addBranchGraph(bg);
        } catch (Throwable t) {
        }
    }

    /**
     * Cleans up the scene.
     */
    public void cleanUp() {
        // This releases the Java 3D universe, and the canvas cannot render afterwards.
        universe.cleanup();
        scene = null;
        universe = null;
    }
}
