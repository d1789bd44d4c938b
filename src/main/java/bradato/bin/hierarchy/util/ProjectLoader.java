package bradato.bin.hierarchy.util;

import com.sun.j3d.utils.geometry.Primitive;
import com.sun.j3d.utils.scenegraph.io.SceneGraphStreamReader;

import bradato.bin.hierarchy.J3DeLight;
import bradato.bin.hierarchy.J3DeObject;
import bradato.bin.hierarchy.J3DePrimitive;
import bradato.bin.hierarchy.J3DeScene;
import bradato.bin.hierarchy.J3DeShape3D;
import bradato.bin.util.ByteConverter;
import bradato.bin.util.Utilities;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Light;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransformGroup;

/**
 * This <code>SwingWorker</code> is able to import an external file to the scene.
 * There are two ways to import a file - the most simple one is to just specify
 * the file path. The other one is to specify a byte stream and the method reads
 * the contents of the stream.
 * 
 */
public class ProjectLoader extends HierarchyWorker {

    /**
     * Must equal ProjectSaver's version. Files with a larger version load with a warning; smaller
     * ones do not load.
     */
    private static final float version = 1.0f;
    
    private J3DeScene scene;
    
    private InputStream in = null;
    private String filePath;
    
    /**
     * Default constructor. A correct <code>J3DeScene</code> parent has to be specified.
     * @param scene A <code>J3DeScene</code> parent object to add imported object to.
     */
    public ProjectLoader(J3DeScene scene) {
        super();
        this.scene = scene;
    }
    
    /**
     * Specifies the file location where data will be loaded from and executes
     * this <code>javax.swing.SwingWorker</code>.
     * @param filePath File location of the project file.
     */
    public void loadProject(String filePath) {
        this.filePath = filePath;
        this.execute(); //started in it's own thread
    }
    
    /**
     * Specifies the content of an input stream which will be imported to the scene
     * and executes this <code>javax.swing.SwingWorker</code>.
     * @param in The input stream that holds the <code>J3DeObject</code> data
     */
    public void loadProject(InputStream in) {
        // The loader takes over this stream and closes it, on success or failure.
        this.in = in;
        this.execute(); //started in it's own thread
    }

    /**
     * Loads the project file contents into the scene. First reads the header
     * contents and only if the file seems to be a real project file, reads
     * it's main content - the scene camera's data and scene objects.
     */
    @Override
    protected Void doInBackground() throws Exception {
        
        // A path, when set, takes precedence and replaces any stream. Either way, the stream is
        // closed here.
        try {
            
            //Prepare the stream to read from:
            if(filePath != null)
                in = new FileInputStream(filePath);
            
            //Try reading and closing the stream:
            readData();
            in.close();
            
        } catch(Throwable t) {
            Utilities.out.throwError(t);

            //Make sure the stream is closed properly:
            try {
                in.close();
            } catch(Throwable t1) {}
        }
        
        return null;
    }
        
    private void readData() throws Throwable {
        
        //Read the default header:
        byte[] buffer = new byte[6];
        // Layout: 6 bytes "<J3DE>", a 4-byte float version, camera data, 7 bytes "</J3DE>", then
        // the branch graph. readNBytes returns fewer bytes only at the end of the stream.
        if(in.readNBytes(buffer, 0, 6) == 6 && ByteConverter.toString(buffer).equals("<J3DE>")) {
            
            //Read the scene version:
            buffer = new byte[Float.BYTES];
            if(in.readNBytes(buffer, 0, Float.BYTES) != Float.BYTES) {
                Utilities.out.throwError("File header corrupted!");
                return;
            }
            // Exact float comparison works because the saver writes the same constant.
            float fileVersion = ByteConverter.toFloat(buffer);
            
            //Load the file contents according to the scene version:
            if(fileVersion > version) {
                // A newer file is still tried with the 1.0 reader. A version below 1.0 matches
                // neither branch and loads nothing, without any message.
                Utilities.out.throwWarning("File version: " + fileVersion + "\nFile loader version: " + version);
                loadVersion_1_0();
            } else if(fileVersion == version){
                loadVersion_1_0();
            }
        } else {
            Utilities.out.throwError("Not a Java 3D editor scene file!");
        }
    }
    
    /**
     * Loads the contents of a scene version 1.0.
     * @throws java.lang.Throwable A throwable gets thrown when there is a read error.
     */
    private void loadVersion_1_0() throws Throwable {
        
        //Read the scene camera:
        scene.getCamera().readData(in);
        
        //Read the footer:
        byte[] buffer = new byte[7];
        // The camera reader must consume exactly what its writer produced, or this footer check
        // fails.
        if(in.readNBytes(buffer, 0, 7) == 7 && ByteConverter.toString(buffer).equals("</J3DE>")) {
            
            //Read the BranchGroup part of the file:
            readBranchGroup();

            return;
        }
        
        Utilities.out.throwError("File header corrupted!");
    }
    
    /**
     * Reads the <code>BranchGroup</code> part of the project file and builds
     * the scene using it. Error is thrown if there is a read error. Makes sure
     * that the reader is closed in any case.
     */
    private void readBranchGroup() {
        
        //Specify the stream to read from this SceneGraphStreamReader:
        SceneGraphStreamReader sgsReader = null;
        
        try {

            // Wraps the same stream and continues right after the footer.
            sgsReader = new SceneGraphStreamReader(in);
            HashMap hashMap = new HashMap();
            BranchGroup branchGroup = sgsReader.readBranchGraph(hashMap);
            buildScene(branchGroup, hashMap); //transform scene graph objects into J3De ones
            // Only loads from a path record the file, and only after the graph was read and built.
            if(filePath != null) scene.setFile(filePath); //the project was read
            sgsReader.close();

        } catch(Throwable t) {
            Utilities.out.throwError(t);

            try {
                sgsReader.close();
            } catch(Throwable t1) {}
        }
    }
    
    /**
     * Finds all of the objects in the BranchGroup, names them and
     * adds them to a scene. This method is almost the same as
     * <code>ObjImporter.buildScene</code> and the same developer's
     * comments apply here.
     * @param bg BranchGroup to read from
     * @param hm HashMap of object names and their child indices in <code>bg</code>
     * @see bradato.bin.hierarchy.util.ObjImporter
     */
    private void buildScene(BranchGroup bg, HashMap hm) {
        
        ArrayList<J3DeObject> objects = new ArrayList<J3DeObject>();
        
        //Loop through objects and alter their parent branch group:
        Object[] keys = hm.keySet().toArray();
        for(int i=0; i < keys.length; i++) {
            try {
                
                // Each value is used as a child index into bg. That child must be a TransformGroup
                // and is detached before it is rebuilt.
                TransformGroup obj = (TransformGroup) bg.getChild((Integer) hm.get(keys[i]));
                ((BranchGroup) obj.getParent()).removeChild(obj);
                
                J3DeObject j3deObj = buildObject(obj);
                // The name comes from the user data that ProjectSaver stores on each object.
                j3deObj.setName((String) obj.getUserData());
                objects.add(j3deObj);
                
            } catch(Throwable t) {
                // A failing object is skipped with a warning and the rest still load.
                Utilities.out.throwWarning(t); //just print a warning
            }
        }
        
        //Create an array of J3DeObjects:
        J3DeObject[] j3deobjects = new J3DeObject[objects.size()];
        for(int i=0; i < objects.size(); i++) {
            j3deobjects[i] = objects.get(i);
        }
        
        //Add objects to the scene:
        scene.addNewObjects(j3deobjects);
    }
    
    /**
     * Constructs a <code>J3DeObject</code> using the data stored in the <code>
     * TransformGroup</code> object.
     * @param transform The <code>TransformGroup</code> object storing geometry information
     * @return J3DeObject with geometry data from <code>transform</code>
     * @throws java.lang.Exception An exception is thrown when reforging the
     *             <code>J3DeObject</code> fails.
     * @see bradato.bin.hierarchy.J3DeObject
     */
    private J3DeObject buildObject(TransformGroup transform) throws Exception {
        //Get the encapsulated data and remove them from the parent:
        Node object = transform.getChild(0);
        // The content node is detached because a Java 3D node can have only one parent.
        transform.removeChild(object);

        //Initialize a 3DObject using the scene object data:
        J3DeObject j3deObject = null;
        // Any other child type leaves j3deObject null, so setObject throws and buildScene skips
        // that object.
        if(object instanceof Shape3D) {

            j3deObject = new J3DeShape3D();
            ((J3DeShape3D) j3deObject).init3DObject(object);

        } else if(object instanceof Primitive) {

            j3deObject = new J3DePrimitive();
            ((J3DePrimitive) j3deObject).init3DObject(object);

        } else if(object instanceof Light) {

            j3deObject = new J3DeLight();
            ((J3DeLight) j3deObject).init3DObject(object);
        }
        
        //Parent the j3deObject structures with the scene object:
        j3deObject.setObject(transform);
        
        return j3deObject;
    }
    
    /**
     * Notifies all of the listeners that new objects have been added to the
     * scene once the loading has finished.
     */
    @Override
    protected void done() {
            
        //Notify all of the listeners that new objects have been added to the parent scene:
        super.done();
        // Fires even when loading failed, so listeners may see an addition event with nothing
        // added.
        notifyListeners(new HierarchyEvent(this, HierarchyEvent.OBJECT_ADDITION));
        
    }
    
}
