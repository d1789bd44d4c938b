/*
 * Writes the scene's BranchGroup to a file as a scene graph stream on a SwingWorker thread.
 * exportFile stores the path and then starts the worker. The writer wraps a FileOutputStream
 * opened here, and any error is reported through Utilities.out rather than thrown; this class
 * never calls notifyListeners.
 */
package bradato.bin.hierarchy.util;

import com.sun.j3d.utils.scenegraph.io.SceneGraphStreamWriter;

import bradato.bin.hierarchy.J3DeScene;
import bradato.bin.util.Utilities;

import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.media.j3d.BranchGroup;

public class SGSExporter extends HierarchyWorker {
    
    private J3DeScene scene;
    
    private String filePath;

    public SGSExporter(J3DeScene scene) {
        super();
        this.scene = scene;
    }
    
    public void exportFile(String filePath) {
        this.filePath = filePath;
        this.execute(); //started in it's own thread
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
        
        OutputStream out = null;
        SceneGraphStreamWriter sgsWriter = null;
        
        try {
            
            out = new FileOutputStream(filePath);
            sgsWriter = new SceneGraphStreamWriter(out);
            // The null map means no named objects are recorded in the stream, so a reader gets the
            // graph without a name lookup table.
            sgsWriter.writeBranchGraph(branchGroup, null);
            // The writer is closed before the file stream it wraps, so its output is finished
            // before the file is released.
            sgsWriter.close();
            out.close();
            
        } catch(Throwable t) {
            Utilities.out.throwError(t);
            
            // Exceptions from either close call are ignored, so the original error stays the one
            // reported.
            try {
                out.close();
                sgsWriter.close();
            } catch(Throwable t1) {}
        }
    }
    
}
