package bradato.bin.hierarchy.util;

/**
 * Every argument is a change since the previous input, so the caller keeps the last pointer
 * position and passes only differences.
 */
public interface VirtualCamera {

    /**
     * Moves the focus of a camera on the scene depending on origin camera coordinates
     * and a connected canvas.
     * @param x difference of horizontal screen space
     * @param y difference of vertical screen space
     */
    public void moveFocus(float x, float y);
    
    /**
     * Zooms the scene in or out depending on how the origin camera is set up.
     * @param factor mouse wheel scroll diff
     */
    public void zoomCamera(float factor);
    
    /**
     * Rotates the scene depending on origin camera coordinates
     * and a connected canvas.
     * @param x difference of horizontal screen space
     * @param y difference of vertical screen space
     */
    public void rotateCamera(float x, float y);
    
}
