/*
 * Base SwingWorker that keeps a list of HierarchyEventListener objects and delivers each
 * HierarchyEvent to them in the order they were added; subclasses override doInBackground and call
 * notifyListeners.
 */
package bradato.bin.hierarchy.util;

import java.util.ArrayList;

import javax.swing.SwingWorker;

public abstract class HierarchyWorker extends SwingWorker<Void, Void> {
    
    private ArrayList<HierarchyEventListener> listeners;
    
    protected HierarchyWorker() {
        listeners = new ArrayList<HierarchyEventListener>();
    }
    
    @Override
    protected Void doInBackground() throws Exception {return null;} //method overriden in subclasses

    public void addHierarchyListener(HierarchyEventListener l) {
        listeners.add(l);
    }
    
    public void removeHierarchyListener(HierarchyEventListener l) {
        listeners.remove(l);
    }
    
    /**
     * Loops by index over the live list, so a listener added during delivery is also called in the
     * same pass.
     */
    protected void notifyListeners(HierarchyEvent e) {
        for(int i=0; i < listeners.size(); i++) {
            listeners.get(i).hierarchyEventOccured(e);
        }
    }
    
}
