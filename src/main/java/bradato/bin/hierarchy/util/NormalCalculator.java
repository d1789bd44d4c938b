/*
 * Recomputes vertex normals for the selected faces of a GeometryManipulator on a SwingWorker
 * thread. The constructor captures the faces only when faces are selected and the vertex group
 * mode exceeds 2; otherwise faces stays null and both recalculate methods do nothing. Flat mode
 * gives every vertex of a face that face's normal. Smooth mode does this first, then averages
 * normals across matching vertices, using each Vertex's inUse flag so each group is handled once,
 * and clears every flag afterwards.
 */
package bradato.bin.hierarchy.util;

import bradato.bin.hierarchy.GeometryManipulator;
import bradato.bin.hierarchy.Vertex;
import bradato.bin.util.CancellableTask;
import bradato.bin.util.ProgressChangeListener;
import bradato.bin.util.Utilities;

import java.util.ArrayList;

import javax.swing.SwingWorker;
import javax.vecmath.Vector3f;

public class NormalCalculator extends SwingWorker implements CancellableTask {
    
    private GeometryManipulator gm;
    private Vertex[][] faces;
    private boolean smooth;
    private boolean edges;
    private ProgressChangeListener listener;
    /**
     * Volatile because cancel is called from another thread while setSmooth's loop reads it.
     */
    private volatile boolean running = true;
    
    public NormalCalculator(GeometryManipulator gm) {
        if(gm != null && gm.areFacesSelected() && gm.getGeometry().getVertexGroupMode() > 2) {
            this.faces = gm.getSelectedFaces();
            this.gm = gm;
        }
    }

    @Override
    protected Object doInBackground() throws Exception {
        if(smooth)
            setSmooth();
        else
            setFlat();
        
        return null;
    }
    
    public void recalculateFlat() {
        if(faces != null) {
            smooth = false;
            
            // A SwingWorker runs doInBackground at most once, so each instance performs one
            // recalculation.
            execute();
        }
    }
    
    public void recalculateSmooth(boolean edges) {
        if(faces != null) {
            smooth = true;
            this.edges = edges;
            
            execute();
        }
    }
    
    public void setProgressChangeListener(ProgressChangeListener listener) {
        this.listener = listener;
    }

    private void setFlat() {
        try {
            
            for(int i=0; i<faces.length; i++) {
                Vertex[] face = faces[i];
                Vector3f v = getFaceNormal(face);
                
                for(int j=0; j<face.length; j++) {
                    face[j].setNormal(v);
                }
            }
            
        } catch(Throwable t) {
            Utilities.out.throwWarning(t);
        }
    }
    
    private void setSmooth() {
        try {
            
            // Flat normals come first so every selected vertex already holds a face normal before
            // the averaging.
            setFlat();

            int length = faces.length;
            for(int i=0; i<length; i++) {
                // After cancel the loop keeps going without doing work, so resetVertexFlags below
                // still runs.
                if(!running)
                    continue;

                for(int j=0; j<faces[i].length; j++) {
                    smoothVertexNormals(faces[i][j]);
                }
                
                // Reports i rather than i+1: with 4 faces the values sent are 0, 25, 50 and 75.
                progressChanged(i, length);
            }
            
            resetVertexFlags();
            
        } catch(Throwable t) {
            Utilities.out.throwWarning(t);
        }
    }
    
    /**
     * Triangles use all three vertices and quads their first three; any other face size yields a
     * zero vector.
     */
    private Vector3f getFaceNormal(Vertex[] face) {
        
        if(face.length == 3)
            return calculateFaceNormal(face);
        
        else if(face.length == 4) {
            Vertex[] vs = new Vertex[3];
            
            for(int i=0; i<3; i++)
                vs[i] = face[i];
            
            return calculateFaceNormal(vs);
        }
        
        return new Vector3f();
    }
    
    /**
     * Takes the cross product of the edges from v0 to v1 and from v0 to v2 and normalizes it; for
     * (0,0,0), (1,0,0), (0,1,0) this gives (0,0,1).
     */
    private Vector3f calculateFaceNormal(Vertex[] vs) {
        Vector3f v1 = new Vector3f(vs[1].getX() - vs[0].getX(), vs[1].getY() - vs[0].getY(), vs[1].getZ() - vs[0].getZ());
        Vector3f v2 = new Vector3f(vs[2].getX() - vs[0].getX(), vs[2].getY() - vs[0].getY(), vs[2].getZ() - vs[0].getZ());

        float nx = (v1.getY() * v2.getZ() - v1.getZ() * v2.getY());
        // The negated form equals v1.z*v2.x - v1.x*v2.z, the usual y term of the cross product.
        float ny = -(v2.getZ() * v1.getX() - v2.getX() * v1.getZ());
        float nz = (v1.getX() * v2.getY() - v1.getY() * v2.getX());

        Vector3f normal = new Vector3f(nx, ny, nz);
        normal.normalize();
        return normal;
    }
    
    private void smoothVertexNormals(Vertex v) {
        
        // A flagged vertex already belongs to a group whose normal was set in this pass, so it is
        // skipped.
        if(!v.inUse) {
            
            ArrayList<Vertex> vs = new ArrayList<Vertex>();
            vs.add(v);

            // With edges set, matches are sought among all vertices of the manipulator; otherwise
            // only among the selected faces.
            if(edges) {
                
                int vertCount = gm.getVertexCount();
                for(int i=0; i<vertCount; i++) {
                    Vertex vert = gm.getVertex(i);
                    
                    if(vert.inUse) continue;
                    
                    // A match is equal to v by Vertex.equals but has a different index, so v
                    // itself is not added a second time.
                    if(v.equals(vert) && (v.getIndex() != vert.getIndex()))
                        vs.add(vert);
                }
                
            } else {
                
                int faceSize = gm.getGeometry().getVertexGroupMode();
                for(int i=0; i<faces.length; i++) {
                    // Reads as many entries from each face as the vertex group mode states, not
                    // the face's own length.
                    for(int j=0; j<faceSize; j++) {
                        Vertex vert = faces[i][j];
                        
                        if(vert.inUse) continue;
                        
                        if(v.equals(vert) && (v.getIndex() != vert.getIndex()))
                            vs.add(vert);
                    }
                }
                
            }
            
            Vertex[] overlapping = vs.toArray(new Vertex[vs.size()]);
            Vector3f normal = calculateMeanNormal(overlapping);
            
            for(int i=0; i<overlapping.length; i++) {
                Vertex vert = overlapping[i];
                
                // Only vertices whose coordinate state is positive receive the mean normal and the
                // flag; the rest keep their flat normal and may join a later group.
                if(vert.getState(Vertex.COORDINATE_VERTEX_STATE) > 0) {
                    vert.setNormal(normal);
                    vert.inUse = true;
                }
            }
        }
    }
    
    /**
     * Sums the normals with equal weight and normalizes: (0,0,1) plus (1,0,0) gives about (0.707,
     * 0, 0.707).
     */
    private Vector3f calculateMeanNormal(Vertex[] vertices) {
        Vector3f normal = new Vector3f();
        
        for(int i=0; i<vertices.length; i++)
            normal.add(vertices[i].getNormal());
        
        normal.normalize();
        return normal;
    }
    
    /**
     * Clears the flag on every vertex of the manipulator, not only selected ones, so the next
     * smoothing starts with none set.
     */
    private void resetVertexFlags() {
        int length = gm.getVertexCount();
        for(int i=0; i<length; i++)
            gm.getVertex(i).inUse = false;
    }
    
    /**
     * Divides as double so the ratio is not truncated: current 1 of length 4 gives 25.0.
     */
    private void progressChanged(int current, int length) {
        if(listener != null)
            listener.percentageChanged((float) (100 * ((double) current / length)));
    }

    @Override
    public void cancel(Object sender) {
        // The sender is ignored, and only setSmooth checks this flag, so a flat recalculation
        // always runs to its end.
        running = false;
    }

}
