/*
 * Declares one method that receives an array of HierarchyNode objects to paste.
 */
package bradato.bin.hierarchy.util;

import bradato.bin.hierarchy.HierarchyNode;

public interface Pasteable {
    
    public void pasteContent(HierarchyNode[] nodes);
    
}
