package bradato.bin.hierarchy.util;

import com.sun.j3d.loaders.objectfile.ObjectFile;

import bradato.bin.hierarchy.J3DeObject;
import bradato.bin.hierarchy.J3DeScene;
import bradato.bin.hierarchy.J3DeShape3D;
import bradato.bin.util.Utilities;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Shape3D;

/**
 * The <code>ObjImporter</code> class extends the <code>SwingWorker</code> class
 * and is able to load <code>J3DeObject</code>s using an <code>ObjectFile</code>
 * object. The <code>done</code> method is executed when the loading method has
 * finished - it notifies all it's listeners and they are also responsible for
 * removing this listener.
 * <p>See also:
 *     <OL><LI><code>com.sun.j3d.loaders.objectfile.ObjectFile</code>
 *         <LI><code>J3DeObject</code></OL>
 * 
 */
public class ObjImporter extends HierarchyWorker {
    
    private J3DeScene scene;
    
    private String filePath;
    
    /**
     * Default constructor. A correct <code>J3DeScene</code> parent has to be specified.
     * @param scene A <code>J3DeScene</code> parent object to add imported object to.
     */
    public ObjImporter(J3DeScene scene) {
        super();
        this.scene = scene;
    }
    
    /**
     * Specifies the file location where data will be loaded from and executes
     * this <code>javax.swing.SwingWorker</code>.
     * @param filePath File location of the OBJ file.
     */
    public void loadFile(String filePath) {
        // Set before execute because doInBackground reads it on the worker thread. Since a
        // SwingWorker runs once, each instance loads one file.
        this.filePath = filePath;
        this.execute(); //started in it's own thread
    }

    /**
     * Creates an <code>ObjectFile</code> to import data from it. The method
     * enumerates through all the <code>Shape3D</code> objects that were
     * imported from an external file into this <code>ObjectFile</code>
     * object. Then the <code>buildScene</code> method is called to
     * properly name and encapsulate found objects.
     */
    @Override
    protected Void doInBackground() throws Exception {
        
        //Create a new ObjectFile:
        ObjectFile obj = new ObjectFile();
        
        // Any failure, including an unreadable file, is reported and swallowed, so done still
        // fires its addition event.
        try {
            
            //Load an ObjectFile from the external file and get the table of found objects:
            Hashtable objectTable = obj.load(filePath).getNamedObjects();
            
            //Build the scene with the found objects:
            buildScene(objectTable);
            
        } catch(Throwable t) {
            Utilities.out.throwError(t);
        }
        
        return null;
    }
    
    /**
     * Finds all of the objects in an <code>ObjectFile</code>, names them and
     * adds them to a scene.
     * @param objectTable The <code>ObjectFile</code> content <code>Hashtable</code>.
     * @throws java.lang.Exception An exception is thrown when reforging the
     *             <code>J3DeObject</code> fails.
     * @see bradato.bin.hierarchy.J3DeObject
     */
    private void buildScene(Hashtable objectTable) throws Exception {
        
        ArrayList<J3DeObject> objects = new ArrayList<J3DeObject>();
        
        //Loop through objects and alter their parent branch group:
        Enumeration e = objectTable.keys();
        // Hashtable enumeration has no defined order, so imported objects reach the scene in
        // arbitrary order.
        while(e.hasMoreElements()) {
            try {
                
                //Get the encapsulated data and remove them from the ObjectFile:
                Object key = e.nextElement();
                // Each entry must be a Shape3D under a BranchGroup. It is detached first because a
                // Java 3D node can have only one parent.
                Shape3D obj = (Shape3D) objectTable.get(key);
                ((BranchGroup) obj.getParent()).removeChild(obj);
                
                //Create an empty 3D object, initialize it and add it to the list:
                J3DeObject j3deObj = new J3DeShape3D(obj);
                // The table key becomes the object's name.
                j3deObj.setName((String) key);
                objects.add(j3deObj);
                
            } catch(Throwable t) {
                // A bad entry is skipped and the others are still added.
                Utilities.out.throwWarning(t); //just print a warning
            }
        }
        
        //Create an array of J3DeObjects:
        J3DeObject[] j3deobjects = new J3DeObject[objects.size()];
        // An empty table yields an empty array, which is still passed to addNewObjects.
        for(int i=0; i < objects.size(); i++) {
            j3deobjects[i] = objects.get(i);
        }
        
        //Add objects to the scene:
        scene.addNewObjects(j3deobjects);
    }
    
    /**
     * Notifies all of the listeners that new objects have been added to the
     * scene once the import has finished.
     */
    @Override
    protected void done() {
            
        //Notify all of the listeners that new objects have been added to the parent scene:
        super.done();
        // Runs on the event dispatch thread after doInBackground, whether or not anything was
        // imported.
        notifyListeners(new HierarchyEvent(this, HierarchyEvent.OBJECT_ADDITION));

    }
    
}
