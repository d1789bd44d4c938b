/*
 * Exposes one accessor that returns the scene's VirtualCamera.
 */
package bradato.bin.hierarchy.util;

public interface VirtualScene {
    
    public VirtualCamera getCamera();
    
}
