/*
 * Writes the scene's BranchGroup to a file with SceneGraphFileWriter on a SwingWorker thread.
 * exportFile stores the path and then starts the worker, so the path must be set before execute.
 * Every error is reported through Utilities.out instead of being thrown, and this class never
 * calls notifyListeners.
 */
package bradato.bin.hierarchy.util;

import com.sun.j3d.utils.scenegraph.io.SceneGraphFileWriter;

import bradato.bin.hierarchy.J3DeScene;
import bradato.bin.util.Utilities;

import java.io.File;

import javax.media.j3d.BranchGroup;

public class SGFExporter extends HierarchyWorker {
    
    private J3DeScene scene;
    
    private String filePath;

    public SGFExporter(J3DeScene scene) {
        super();
        this.scene = scene;
    }
    
    public void exportFile(String filePath) {
        this.filePath = filePath;
        execute();
    }

    @Override
    protected Void doInBackground() throws Exception {
        
        try {
            
            //Get the BranchGroup to export:
            BranchGroup branchGroup = scene.getBranchGroup();
            
            //Try exporting the BranchGroup:
            writeScene(branchGroup);
            
        } catch(Throwable t) {
            Utilities.out.throwError(t);
        }
        
        return null;
    }
    
    private void writeScene(BranchGroup branchGroup) {
        
        SceneGraphFileWriter sgfWriter = null;
        
        try {
            
            // Passes no universe, no universe content, an empty description and no user data, so
            // only the branch graph written next is stored.
            sgfWriter = new SceneGraphFileWriter(new File(filePath), null, false, "", null);
            sgfWriter.writeBranchGraph(branchGroup);
            sgfWriter.close();
            
        } catch(Throwable t) {
            Utilities.out.throwError(t);
            
            // Failures while closing are ignored, so the first error stays the one reported.
            try {
                sgfWriter.close();
            } catch(Throwable t1) {}
        }
    }
    
}
