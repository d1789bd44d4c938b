/*
 * Extends VirtualScene without adding members, so implementers only supply getCamera.
 */
package bradato.bin.hierarchy.util;

public interface VirtualScene3D extends VirtualScene {
    
}
