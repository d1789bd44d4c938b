package bradato.bin.hierarchy.util;

/**
 * Carries only a source and one of the type constants below. The constructor accepts any int, so
 * listeners should compare against these constants.
 */
public class HierarchyEvent {

    /** Used for structure change: one or more new objects have been added */
    public static final int OBJECT_ADDITION = 0;
    
    /** Used for selection change: one or more objects have been selected */
    public static final int OBJECT_SELECTION = 1;
    
    /** Used for structure change: one or more objects have been removed */
    public static final int OBJECT_REMOVAL = 2;
    
    /** Used for object transformation: one or more objects have been transformed */
    public static final int OBJECT_TRANSFORMATION = 3;
    
    /** Used for canvas camera transformation: the camera model has been updated */
    public static final int CAMERA_TRANSFORMATION = 4;
    
    /** Used for a branch group detaching from the hierarchy */
    public static final int BRANCHGROUP_DETACH = 5;
    
    /** Used for altering parameters in the model */
    public static final int OBJECT_ALTERATION = 6;
    
    private Object source;
    private int type;
    
    /**
     * In the workers here, the source is the worker itself.
     */
    public HierarchyEvent(Object source, int type) {
        this.source = source;
        this.type = type;
    }
    
    public Object getSource() {
        return source;
    }
    
    public int getEventType() {
        return type;
    }
    
}
