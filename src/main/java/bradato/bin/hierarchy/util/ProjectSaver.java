package bradato.bin.hierarchy.util;

import com.sun.j3d.utils.scenegraph.io.SceneGraphStreamWriter;

import bradato.bin.hierarchy.J3DeObject;
import bradato.bin.hierarchy.J3DeScene;
import bradato.bin.util.ByteConverter;
import bradato.bin.util.Utilities;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

import javax.media.j3d.BranchGroup;

/**
 * Writes the format ProjectLoader reads: header, version, camera, footer, then the branch graph.
 * Changing this order breaks loading.
 */
public class ProjectSaver extends HierarchyWorker {

    /**
     * Must match ProjectLoader's version, which rejects older files and warns on newer ones.
     */
    private static final float version = 1.0f;
    
    private J3DeScene scene;
    
    private OutputStream out = null;
    private String filePath;
    private boolean failed = false;

    public ProjectSaver(J3DeScene scene) {
        super();
        this.scene = scene;
    }
    
    public void saveProject(String filePath) {
        this.filePath = filePath;
        this.execute(); //started in it's own thread
    }

    @Override
    protected Void doInBackground() throws Exception {
        
        try {
            
            //Prepare the stream to write to:
            out = new FileOutputStream(filePath);
            
            //Try writing and closing the stream:
            writeData(); //write file headers (scene version and others)
            writeBranchGroup(); //write a scene description
            out.close();
            
        } catch(Throwable t) {
            Utilities.out.throwError(t);
            failed = true;

            //Make sure the stream is closed properly:
            try {
                out.close();
            } catch(Throwable t1) {}
        }
        
        // Errors caught inside writeBranchGroup reach here only through failed.
        if(failed) throw new IOException("Project not saved: " + filePath); //get() tells the waiting editor
        return null;
    }
    
    private void writeData() throws Exception {
        
        //Write the default file header:
        out.write(ByteConverter.getBytes("<J3DE>"));
        
        //Write file version:
        out.write(ByteConverter.getBytes(version));
        
        //Write the scene camera:
        scene.getCamera().writeData(out);
        
        //Write the footer:
        out.write(ByteConverter.getBytes("</J3DE>"));
    }
    
    private void writeBranchGroup() {
        
        //Specify the stream to write to with this SceneGraphStreamWriter:
        SceneGraphStreamWriter sgsWriter = null;
        
        try {

            sgsWriter = new SceneGraphStreamWriter(out);
            sgsWriter.writeBranchGraph(scene.getBranchGroup(), getHashMap());
            sgsWriter.close();

        } catch(Throwable t) {
            Utilities.out.throwError(t);
            failed = true;

            try {
                sgsWriter.close();
            } catch(Throwable t1) {}
        }
    }
    
    private HashMap getHashMap() {
        
        HashMap hm = new HashMap();
        
        for(int i=0; i < scene.getNumberOfChildren(); i++) {
            
            // Only J3DeObject children are named and mapped.
            if(scene.getChild(i) instanceof J3DeObject) {
                
                J3DeObject object = (J3DeObject) scene.getChild(i);
                object.getObject().setUserData(object.toString()); //the name is read back from the user data
                // Objects with equal names share one key, so only the last one stays in the map.
                hm.put(object.toString(), object.getObject());
            }
        }
        
        return hm;
    }

    @Override
    protected void done() {
        super.done();
        // Sent even when saving failed; get() reports the outcome.
        notifyListeners(new HierarchyEvent(this, HierarchyEvent.OBJECT_ALTERATION));
    }
    
}
