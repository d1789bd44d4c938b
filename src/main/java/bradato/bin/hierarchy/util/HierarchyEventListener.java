/*
 * Single callback that HierarchyWorker.notifyListeners invokes with each HierarchyEvent it sends.
 */
package bradato.bin.hierarchy.util;

public interface HierarchyEventListener {
    
    public void hierarchyEventOccured(HierarchyEvent e);
    
}
