package bradato.bin.hierarchy;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;

/** Edits the vertices (mode 0) or the texture coordinates (mode 1) of a J3DeGeometryArray */
public class GeometryManipulator {
	
	private J3DeGeometryArray geometry;
	
	//0 = vertex coordinates
	//1 = texture coordinates
	private int mode;
	
	//Vertex.COORDINATE_VERTEX_STATE in mode 0, Vertex.TEXTURE_VERTEX_STATE in mode 1
	private int stateType;
	
	/**
	 * Set used by every texture coordinate read and write here, in both modes.
	 */
	private int texCoordSet = 0;
	
	//0 = select
	//1 = translate
	//2 = rotate
	//3 = scale
	private int transformMode = 0;
	
	private boolean stickyVerts = false;
	
	//1 = scale along the axis, 0 = not
	private int[] scaleAxes = new int[]{1, 1, 1};
	
	
	
	public GeometryManipulator(J3DeGeometryArray geometry, int mode) {
		this.geometry = geometry;
		this.mode = mode;
		// Any mode other than 0 works on texture coordinates.
		if(mode == 0) {
			stateType = Vertex.COORDINATE_VERTEX_STATE;
		} else {
			stateType = Vertex.TEXTURE_VERTEX_STATE;
		}
	}
	
	public J3DeGeometryArray getGeometry() {
		return geometry;
	}
	
	/** Number of valid vertices */
	public int getVertexCount() {
		return geometry.getVertices().length;
	}
	
	/** Number of vertices the geometry has room for */
	public int getAllVertCount() {
		return geometry.getVertexCount();
	}
	
	public Vertex getVertex(int index) {
		return geometry.getVertices()[index];
	}
	
	public boolean hasTexture() {
		return geometry.getTexCoordType() > 0;
	}
	
	/** Sets the texture coordinate set edited in mode 1 */
	public void setTexCoordSet(int texCoordSet) {
		this.texCoordSet = texCoordSet;
	}
	
	public int getTransformMode() {
		return transformMode;
	}
	
	/** Sets the transform mode (1 translate, 2 rotate, 3 scale); setting the current mode again turns it off */
	public void setTransformMode(int transformMode) {
		if(transformMode == this.transformMode) transformMode = 0;
		this.transformMode = transformMode;
		// Reapplies the state so selected vertices match the new mode: SELECTED in mode 0,
		// TRANSFORMABLE otherwise.
		for(Vertex v : getSelectedVertices()) {
			setState(v, getSelectedState());
		}
	}
	
	public boolean isStickyVertsEnabled() {
		return stickyVerts;
	}
	
	public void setStickyVertsEnabled(boolean stickyVerts) {
		this.stickyVerts = stickyVerts;
	}
	
	public int[] getScaleAxes() {
		return scaleAxes;
	}
	
	public void setScaleAxes(int[] scaleAxes) {
		this.scaleAxes = scaleAxes;
	}
	
	public void deselectAllVertices() {
		for(Vertex v : getSelectedVertices()) {
			setState(v, Vertex.NORMAL);
		}
	}
	
	/** Virtual vertex at the mean of the selected vertices (mode 1: of their texture coordinates) */
	public Vertex getCenter() {
		// Index -1 marks it as belonging to no slot. With nothing selected it sits at the origin.
		Vertex center = new VirtualVertex(geometry, -1);
		setPosition(center, getCenterPosition());
		return center;
	}
	
	/** Moves the selected vertices by (x, y, z), mode 1 their texture coordinates by (u, v) */
	public void translateVertices(float[] d) {
		for(Vertex v : getSelectedVertices()) {
			if(mode == 0) {
				v.translate(d);
			} else {
				v.translateTex(d, texCoordSet);
			}
		}
	}
	
	/**
	 * Turns the selected vertices about the center. The first axis of the plane turns towards
	 * the second: axis 1 Z towards Y, 2 X towards Z, 3 X towards Y, 0 U towards V, so that a
	 * positive angle turns counterclockwise in the views 4 (ZY), 5 (XZ), 3 (XY) and 0 (UV).
	 * Normals turn with the vertices.
	 */
	public void rotateVertices(float angle, int axis) {
		// The plane's axes: axis 1 gives (2, 1), axis 2 gives (0, 2), and any other axis gives (0,
		// 1). That covers axis 3 and the UV plane of mode 1.
		int a = 0, b = 1;
		if(axis == 1) {
			a = 2;
		} else if(axis == 2) {
			b = 2;
		}
		float cos = (float)Math.cos(angle), sin = (float)Math.sin(angle);
		// The center is taken once before any vertex moves; recomputing it inside the loop would
		// drift it.
		float[] center = getCenterPosition();
		for(Vertex v : getSelectedVertices()) {
			float[] p = getPosition(v);
			turn(p, center, a, b, cos, sin);
			setPosition(v, p);
			if(mode == 0 && geometry.hasNormals()) {
				float[] n = geometry.getNormal(v.getIndex());
				// Normals turn about the origin by the same angle, since only their direction
				// matters.
				turn(n, new float[3], a, b, cos, sin);
				geometry.setNormal(v.getIndex(), n);
			}
		}
	}
	
	/** Scales the selected vertices about the center by 1 + s along the scale axes */
	public void scaleVertices(float s) {
		float[] center = getCenterPosition();
		for(Vertex v : getSelectedVertices()) {
			float[] p = getPosition(v);
			for(int i = 0; i < p.length; i++) {
				// Center 1, p 3, s 0.5 gives 1 + 2 * 1.5 = 4. An s of -1 collapses onto the
				// center. scaleAxes needs at least as many entries as p.
				if(scaleAxes[i] == 1) p[i] = center[i] + (p[i] - center[i]) * (1 + s);
			}
			setPosition(v, p);
		}
	}
	
	/** Appends a vertex; false if the geometry is full */
	public boolean addVertex(float x, float y, float z) {
		int count = getVertexCount();
		// Never grows past the room the geometry has.
		if(count == getAllVertCount()) return false;
		// The valid count is raised first, because getVertex only reaches valid vertices.
		geometry.changeValidVCount(count + 1);
		// Only coordinates are set; the other data of that slot stays as it was.
		getVertex(count).setCoordinates(new float[]{x, y, z});
		return true;
	}
	
	public void hideSelectedVertices() {
		for(Vertex v : getSelectedVertices()) {
			setState(v, Vertex.HIDDEN);
		}
	}
	
	public void showAllVertices() {
		for(int i = 0; i < getVertexCount(); i++) {
			// Only vertices hidden in the current state type are shown again.
			if(getVertex(i).getState(stateType) == Vertex.HIDDEN) setState(getVertex(i), Vertex.NORMAL);
		}
	}
	
	public Color getVertexColor() {
		// With nothing selected, this gives the values of a blank virtual vertex.
		return getFirstSelected().getRGB();
	}
	
	public void setVertexColor(Color color) {
		for(Vertex v : getSelectedVertices()) {
			v.setRGB(color);
		}
	}
	
	public float getVertexAlpha() {
		return getFirstSelected().getAlpha();
	}
	
	public void setVertexAlpha(float alpha) {
		for(Vertex v : getSelectedVertices()) {
			v.setAlpha(alpha);
		}
	}
	
	public float getTexCoord(int axis) {
		return getFirstSelected().getTex(axis, texCoordSet);
	}
	
	public void setTexCoord(float coordinate, int axis) {
		for(Vertex v : getSelectedVertices()) {
			v.setTex(coordinate, axis, texCoordSet);
		}
	}
	
	/** Moves the selected vertices to their center */
	public void mergeSelectedVertices() {
		// Computed before any vertex moves, so all of them land on the same point.
		float[] center = getCenterPosition();
		for(Vertex v : getSelectedVertices()) {
			setPosition(v, center);
		}
	}
	
	/** Selects every face touching a selected vertex, or else deselects all vertices outside fully selected faces */
	public void selectFaces(boolean touching) {
		// Vertices per face. i - i % size is the face's first vertex: size 3, i 7 gives 6.
		int size = geometry.getVertexGroupMode();
		for(int i = 0; i < getVertexCount(); i++) {
			Vertex v = getVertex(i);
			int selected = countSelected(i - i % size);
			// Only NORMAL vertices are picked up, so hidden vertices stay hidden.
			if(touching && v.getState(stateType) == Vertex.NORMAL && selected > 0) {
				setState(v, getSelectedState());
			} else if(!touching && isSelected(v) && selected < size) {
				setState(v, Vertex.NORMAL);
			}
		}
	}
	
	public boolean areFacesSelected() {
		return getSelectedFaces().length > 0;
	}
	
	/** The faces whose vertices are all selected */
	public Vertex[][] getSelectedFaces() {
		int size = geometry.getVertexGroupMode();
		ArrayList<Vertex[]> faces = new ArrayList<Vertex[]>();
		// A trailing incomplete group is never a face.
		for(int first = 0; first + size <= getVertexCount(); first += size) {
			if(countSelected(first) == size) {
				// Only the array is copied. The face holds the same Vertex objects that
				// getVertices returned.
				faces.add(Arrays.copyOfRange(geometry.getVertices(), first, first + size));
			}
		}
		return faces.toArray(new Vertex[faces.size()][]);
	}
	
	public void deleteSelectedFaces() {
		ArrayList<Vertex> vertices = new ArrayList<Vertex>();
		for(Vertex[] face : getSelectedFaces()) {
			vertices.addAll(Arrays.asList(face));
		}
		// All selected faces go in one call.
		geometry.deleteVertices(vertices.toArray(new Vertex[vertices.size()]));
	}
	
	/** Reverses the vertex order of the selected faces and turns their normals round */
	public void flipFaces() {
		for(Vertex[] face : getSelectedFaces()) {
			// Snapshots are needed because setData overwrites the face in place. Without them, the
			// second half would read already reversed data. For 3 vertices: 0 gets 2's data, 1
			// keeps its own, 2 gets 0's.
			Vertex[] copies = new Vertex[face.length];
			for(int i = 0; i < face.length; i++) {
				copies[i] = new VirtualVertex(face[i]);
			}
			for(int i = 0; i < face.length; i++) {
				face[i].setData(copies[face.length - 1 - i]);
				if(geometry.hasNormals()) {
					float[] n = geometry.getNormal(face[i].getIndex());
					geometry.setNormal(face[i].getIndex(), new float[]{-n[0], -n[1], -n[2]});
				}
			}
		}
	}
	
	/** Replaces the geometry by a similar one with room for the given number of faces and returns it */
	public J3DeGeometryArray changeGeometrySize(int faces) {
		// Ten faces of 3 vertices give room for 30.
		int count = faces * geometry.getVertexGroupMode();
		Vertex[] vertices = geometry.getVertices();
		// If the new size is smaller, valid vertices beyond it are dropped.
		vertices = Arrays.copyOf(vertices, Math.min(count, vertices.length));
		J3DeGeometryArray ga = geometry.createSimilarGeometryArray(count, vertices);
		for(int i = 0; i < vertices.length; i++) {
			Vertex v = ga.getVertices()[i];
			// Both state types are carried over, so selection and hiding survive the resize.
			v.setState(vertices[i].getState(Vertex.COORDINATE_VERTEX_STATE), Vertex.COORDINATE_VERTEX_STATE);
			v.setState(vertices[i].getState(Vertex.TEXTURE_VERTEX_STATE), Vertex.TEXTURE_VERTEX_STATE);
		}
		// From here on every call works on the new geometry.
		geometry = ga;
		return ga;
	}
	
	
	
	private boolean isSelected(Vertex v) {
		int state = v.getState(stateType);
		// TRANSFORMABLE counts as selected too.
		return state == Vertex.SELECTED || state == Vertex.TRANSFORMABLE;
	}
	
	private int getSelectedState() {
		if(transformMode == 0) return Vertex.SELECTED;
		return Vertex.TRANSFORMABLE;
	}
	
	/**
	 * Sets the state of the vertex in this mode's state type. In mode 0 a vertex that stays
	 * selected keeps its texture state, and a newly selected one becomes NORMAL in the texture view.
	 */
	private void setState(Vertex v, int state) {
		// Read before the change, since the state set next can alter both.
		boolean wasSelected = isSelected(v);
		int texState = v.getState(Vertex.TEXTURE_VERTEX_STATE);
		v.setState(state, stateType);
		if(mode == 0 && isSelected(v)) {
			if(wasSelected) {
				v.setState(texState, Vertex.TEXTURE_VERTEX_STATE);
			} else {
				v.setState(Vertex.NORMAL, Vertex.TEXTURE_VERTEX_STATE);
			}
		}
	}
	
	private ArrayList<Vertex> getSelectedVertices() {
		ArrayList<Vertex> vertices = new ArrayList<Vertex>();
		for(int i = 0; i < getVertexCount(); i++) {
			if(isSelected(getVertex(i))) vertices.add(getVertex(i));
		}
		return vertices;
	}
	
	/** The first selected vertex, or a blank virtual one if none is selected */
	private Vertex getFirstSelected() {
		ArrayList<Vertex> vertices = getSelectedVertices();
		if(vertices.isEmpty()) return new VirtualVertex(geometry, -1);
		return vertices.get(0);
	}
	
	/** Number of selected vertices in the face starting at the given vertex */
	private int countSelected(int first) {
		int count = 0;
		// Capped at the valid count, so a trailing partial face counts fewer vertices.
		for(int i = first; i < Math.min(first + geometry.getVertexGroupMode(), getVertexCount()); i++) {
			if(isSelected(getVertex(i))) count++;
		}
		return count;
	}
	
	/** Coordinates in mode 0, texture coordinates (u, v) of the current set in mode 1 */
	private float[] getPosition(Vertex v) {
		if(mode == 0) return v.getCoordinates();
		return new float[]{v.getTex(0, texCoordSet), v.getTex(1, texCoordSet)};
	}
	
	private void setPosition(Vertex v, float[] p) {
		if(mode == 0) {
			v.setCoordinates(p);
		} else {
			v.setTex(p[0], 0, texCoordSet);
			v.setTex(p[1], 1, texCoordSet);
		}
	}
	
	private float[] getCenterPosition() {
		ArrayList<Vertex> vertices = getSelectedVertices();
		// Three components in mode 0, u and v in mode 1.
		float[] center = new float[mode == 0 ? 3 : 2];
		for(Vertex v : vertices) {
			float[] p = getPosition(v);
			for(int i = 0; i < center.length; i++) {
				// Each term is divided on its own, giving the mean: x values 1 and 3 give 0.5 +
				// 1.5 = 2. An empty selection leaves zeros.
				center[i] += p[i] / vertices.size();
			}
		}
		return center;
	}
	
	/** Turns p about c in the plane of the axes a and b */
	private static void turn(float[] p, float[] c, int a, int b, float cos, float sin) {
		// Standard plane rotation. With an angle of pi/2, offset (1, 0) becomes (0, 1), turning a
		// towards b.
		float da = p[a] - c[a], db = p[b] - c[b];
		p[a] = c[a] + da * cos - db * sin;
		p[b] = c[b] + da * sin + db * cos;
	}
}
