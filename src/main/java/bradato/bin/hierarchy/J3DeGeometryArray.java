/*
 * Wraps a Java 3D GeometryArray and reads its vertex format flags once into small int codes for
 * storage mode, primitive type, texture width, normals and color width. It then offers per-vertex
 * reads and writes of coordinates, texture coordinates, normals and colors that work the same
 * whether data lives in the geometry's own storage, in separate by-reference float arrays, or in
 * one interleaved array. The constructor classifies the format, builds one Vertex per valid
 * vertex, and for by-reference formats allocates zero-filled arrays where none exist so the index
 * arithmetic has backing storage. Deleting vertices compacts the survivors toward the front and
 * shrinks the valid count. Copies of the same primitive type are built by writing vertex data into
 * a fresh array, limited to the attributes both formats share.
 */
package bradato.bin.hierarchy;

import bradato.bin.util.ByteConverter;
import bradato.bin.util.Utilities;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.PointArray;
import javax.media.j3d.QuadArray;
import javax.media.j3d.TriangleArray;
import javax.vecmath.Vector3f;

public class J3DeGeometryArray extends J3DeGeometry {
	
	//description of the vertex storage
	//0 = normal
	//1 = by reference
	//2 = interleaved
	private int vertexMode;
	
	//1 = PointArray
	//2 = LineArray
	//3 = TriangleArray
	//4 = QuadArray
	private int vertexGroupMode;
	
	//0 = no texcoords
	//2 = 2D
	//3 = 3D
	//4 = 4D
	private int texCoordType;
	
	//true if normals exists
	private boolean normals;
	
	//0 = no color
	//3 = RGB
	//4 = RGBA
	private int colorType;
	
	/**
	 * All accessors read and write through this geometry, so edits land directly in the scene
	 * graph object.
	 */
	private GeometryArray geom;
	
	/**
	 * Slot i holds the Vertex for index i; rebuilt by initVertices whenever the valid count
	 * changes.
	 */
	private Vertex[] vertices;
	
	

	/**
	 * The format codes must be set before initVertexReferences, which sizes its arrays from
	 * texCoordType, colorType and normals.
	 */
	public J3DeGeometryArray(GeometryArray geom) {
		super(geom);
		this.geom = geom;
		
		initVertexMode();
		initVertexGroupMode();
		initTexCoordType();
		initNormals();
		initColorType();
		
		initVertices();
		
		if(vertexMode == 1 || vertexMode == 2)
			initVertexReferences();
	}
	
	/**
	 * Read and write rights for colors, coordinates, counts, normals, reference data and texture
	 * coordinates, plus format read, let the accessors here keep working after the geometry is
	 * live or compiled.
	 */
	public static void setCapabilities(GeometryArray geom){
		geom.setCapability(GeometryArray.ALLOW_COLOR_READ);
    	geom.setCapability(GeometryArray.ALLOW_COLOR_WRITE);
    	geom.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
    	geom.setCapability(GeometryArray.ALLOW_COORDINATE_WRITE);
    	geom.setCapability(GeometryArray.ALLOW_COUNT_READ);
    	geom.setCapability(GeometryArray.ALLOW_COUNT_WRITE);
    	geom.setCapability(GeometryArray.ALLOW_FORMAT_READ);
    	geom.setCapability(GeometryArray.ALLOW_NORMAL_READ);
    	geom.setCapability(GeometryArray.ALLOW_NORMAL_WRITE);
    	geom.setCapability(GeometryArray.ALLOW_REF_DATA_READ);
    	geom.setCapability(GeometryArray.ALLOW_REF_DATA_WRITE);
    	geom.setCapability(GeometryArray.ALLOW_TEXCOORD_READ);
    	geom.setCapability(GeometryArray.ALLOW_TEXCOORD_WRITE);
	}
	
	/**
	 * Existing Vertex objects are reused for indices below both old and new counts, so held
	 * handles stay valid; growing from 3 to 5 keeps slots 0 to 2 and adds 3 and 4, shrinking from
	 * 5 to 3 drops 3 and 4.
	 */
	private void initVertices(){
		int vertCount = geom.getValidVertexCount();
		Vertex[] vs = new Vertex[vertCount];
		if(vertices == null){
			for(int i = 0; i < vertCount; i++){
				vs[i] = new Vertex(this, i);
			}
		} else {
			for(int i = 0; i < vertCount; i++){
				if(i < vertices.length){
					vs[i] = vertices[i];
				} else {
					vs[i] = new Vertex(this, i);			
				}
			}
		}
		vertices = vs;
	}
	
	/**
	 * Without BY_REFERENCE the mode is 0 even if INTERLEAVED is set.
	 */
	private void initVertexMode(){
		int format = geom.getVertexFormat();
		if(ByteConverter.isFlagSet(format, GeometryArray.BY_REFERENCE)){
			vertexMode = 1;
			if(ByteConverter.isFlagSet(format, GeometryArray.INTERLEAVED))
				vertexMode = 2;
		} else {
			vertexMode = 0;
		}
	}
	
	private void initVertexGroupMode(){
		if(geom instanceof PointArray){
			vertexGroupMode = 1;
		} else if(geom instanceof LineArray){
			vertexGroupMode = 2;
		} else if(geom instanceof TriangleArray){
			vertexGroupMode = 3;
		} else if(geom instanceof QuadArray){
			vertexGroupMode = 4;
		} else {
			vertexGroupMode = 0;
		}
	}
	
	/**
	 * The widths are tested from 2 upward, so the first flag that matches wins.
	 */
	private void initTexCoordType(){
		int format = geom.getVertexFormat();
		if(ByteConverter.isFlagSet(format, GeometryArray.TEXTURE_COORDINATE_2)){
			texCoordType = 2;
		} else if(ByteConverter.isFlagSet(format, GeometryArray.TEXTURE_COORDINATE_3)){
			texCoordType = 3;
		} else if(ByteConverter.isFlagSet(format, GeometryArray.TEXTURE_COORDINATE_4)){
			texCoordType = 4;
		} else {
			texCoordType = 0;
		}
	}
	
	private void initNormals(){
		int format = geom.getVertexFormat();
		if(ByteConverter.isFlagSet(format, GeometryArray.NORMALS)){
			normals = true;
		} else {
			normals = false;
		}
	}
	
	/**
	 * COLOR_4 is tested first so it takes precedence whenever both tests would match.
	 */
	private void initColorType(){
		colorType = 0;
		int format = geom.getVertexFormat();
		if(ByteConverter.isFlagSet(format, GeometryArray.COLOR_4)){
			colorType = 4;
		} else if(ByteConverter.isFlagSet(format, GeometryArray.COLOR_3)){
			colorType = 3;
		}
	}
	
	/**
	 * Sizes use the full vertex count, not the valid count, so the arrays cover every allocated
	 * slot. Existing arrays are kept; only missing ones are replaced, e.g. 10 vertices with RGBA
	 * color get a 40-float color array.
	 */
	private void initVertexReferences(){
		int vertCount = geom.getVertexCount();
		// Floats per vertex across all texture sets, e.g. 2D coordinates in 2 sets gives 4; used
		// as a presence test in mode 1 and as a width in mode 2.
		int texCoordCount = texCoordType * geom.getTexCoordSetCount();
		if(vertexMode == 1){
			if(geom.getCoordRefFloat() == null){
				float[] coords = new float[vertCount * 3];
				for(int i = 0; i < coords.length; i++) coords[i] = 0f;
				geom.setCoordRefFloat(coords);
			}
			for(int i = 0; i < geom.getTexCoordSetCount(); i++){
				if(texCoordCount > 0 && geom.getTexCoordRefFloat(i) == null){
					float[] coords = new float[vertCount * texCoordType];
					for(int j = 0; j < coords.length; j++) coords[j] = 0f;
					geom.setTexCoordRefFloat(i, coords);
				}
			}
			if(hasNormals() && geom.getNormalRefFloat() == null){
				float[] coords = new float[vertCount * 3];
				for(int i = 0; i < coords.length; i++) coords[i] = 0f;
				geom.setNormalRefFloat(coords);
			}
			if(hasColor() && geom.getColorRefFloat() == null){
				float[] color = new float[vertCount * colorType];
				for(int i = 0; i < color.length; i++) color[i] = 0f;
				geom.setColorRefFloat(color);
			}
		} else if(vertexMode == 2){
			// One stride per vertex holds 3 coordinates, all texture sets, 3 normal floats if
			// present and the color width; 2D textures in one set, RGB and normals give 11, so 10
			// vertices need 110 floats.
			if(geom.getInterleavedVertices() == null){
				int normalCoordCount = 0;
				if(hasNormals()) normalCoordCount = 3;
				float[] coords = new float[vertCount * (3 + texCoordCount + normalCoordCount + colorType)];
				for(int i = 0; i < coords.length; i++) coords[i] = 0f;
				geom.setInterleavedVertices(coords);
			}
		}
	}
	
	protected Vertex[] getVertices(){
		return vertices;
	}
	
	/**
	 * Each given vertex's slot is nulled by its own index; a failing index is reported as a
	 * warning and the remaining deletions still run.
	 */
	protected void deleteVertices(Vertex[] vertices){
		//old vertex array without the deleting ones
		for(int i = 0; i < vertices.length; i++){
			try {
				this.vertices[vertices[i].getIndex()] = null;
			} catch (Throwable t){
				//if this happens, deleting gets bad results!!
				Utilities.out.throwWarning(t);
			}
		}
		
		//fix index
		int index = 0;
		// Survivors move down in order, e.g. deleting 1 of 0 to 3 moves 2 into slot 1 and 3 into
		// slot 2. The snapshot is taken first because the new Vertex at index writes into geometry
		// slot index, which can still hold the survivor's data. The final index is the survivor
		// count, which becomes the valid count and trims the list.
		for(int i = 0; i < this.vertices.length; i++){
			Vertex v = this.vertices[i];
			if(v != null){
				//save old geometry information
				Vertex vv = new VirtualVertex(v);
				//set up new geometry index
				this.vertices[index] = new Vertex(this, index);
				this.vertices[index].setData(vv);
				index++;
			}
		}
		
		//change valid vertex count
		changeValidVCount(index);
	}
	
	/**
	 * Clamps to the allocated count, e.g. 12 on a 10-vertex array sets 10, then resyncs the Vertex
	 * list.
	 */
	protected void changeValidVCount(int newValue){
		if(newValue > geom.getVertexCount()){
			newValue = geom.getVertexCount();
		}
		geom.setValidVertexCount(newValue);
		
		initVertices();
	}
	
	protected int getVertexCount(){
		return geom.getVertexCount();
	}
	
	/**
	 * axes picks components by position, e.g. {2,0} returns z then x. In mode 2 the stride is
	 * array length over full vertex count and coordinates are the last three floats of a stride,
	 * so axis a of vertex i is at (i+1)*stride-(3-a); with stride 11 vertex 4's z is at 54.
	 */
	protected float[] getVertexCoordinates(int index, int[] axes){
		float[] coordinates = new float[axes.length];
		if(vertexMode == 0){
			float[] coords = new float[3];
			geom.getCoordinate(index, coords);
			for(int i = 0; i < axes.length; i++){
				coordinates[i] = coords[axes[i]];
			}
			return coordinates;
		} else if(vertexMode == 1){
			float[] coords = geom.getCoordRefFloat();
			for(int i = 0; i < axes.length; i++){
				coordinates[i] = coords[3 * index + axes[i]];
			}
			return coordinates;
		} else if(vertexMode == 2){
			int vertCount = geom.getVertexCount();
			float[] coords = geom.getInterleavedVertices();
			int between = coords.length / vertCount;
			for(int i = 0; i < axes.length; i++){
				coordinates[i] = coords[(index+1)*between-(3-axes[i])];
			}
			return coordinates;
		}
		return coordinates;
	}
	
	/**
	 * In mode 0 a 3-element array replaces the whole point and axes is ignored; other lengths
	 * patch only the listed axes of the current point. Modes 1 and 2 write into the shared arrays
	 * at the getter's offsets.
	 */
	protected void setVertexCoordinates(int index, float[] coordinates, int[] axes){
		if(vertexMode == 0){
			float[] coords = new float[3];
			if(coordinates.length != 3){
				geom.getCoordinate(index, coords);
				for(int i = 0; i < axes.length; i++){
					coords[axes[i]] = coordinates[i];
				}
			} else {
				coords = coordinates;
			}
			geom.setCoordinate(index, coords);
		} else if(vertexMode == 1){
			float[] coords = geom.getCoordRefFloat();
			for(int i = 0; i < axes.length; i++){
				coords[3 * index + axes[i]] = coordinates[i];
			}
			return;
		} else if(vertexMode == 2){
			int vertCount = geom.getVertexCount();
			float[] coords = geom.getInterleavedVertices();
			int between = coords.length / vertCount;
			for(int i = 0; i < axes.length; i++){
				coords[(index+1)*between-(3-axes[i])] = coordinates[i];
			}
			return;
		}
	}
	
	/**
	 * In mode 2 each stride begins with the texture sets, so set s, axis a of vertex i is at
	 * i*stride + s*texCoordType + a; with stride 11 and 2D textures, vertex 4 set 0 axis 1 is at
	 * 45.
	 */
	protected float[] getTextureCoordinates(int index, int[] axes, int texCoordSet){
		float[] coordinates = new float[axes.length];
		if(vertexMode == 0){
			float[] coords = new float[texCoordType];
			geom.getTextureCoordinate(texCoordSet, index, coords);
			for(int i = 0; i < axes.length; i++){
				coordinates[i] = coords[axes[i]];
			}
			return coordinates;
		} else if(vertexMode == 1){
			float[] coords = geom.getTexCoordRefFloat(texCoordSet);
			for(int i = 0; i < axes.length; i++){
				coordinates[i] = coords[texCoordType * index + axes[i]];
			}
			return coordinates;
		} else if(vertexMode == 2){
			int vertCount = geom.getVertexCount();
			float[] coords = geom.getInterleavedVertices();
			int between = coords.length / vertCount;
			for(int i = 0; i < axes.length; i++){
				coordinates[i] = coords[index * between + axes[i] + texCoordSet * texCoordType];
			}
			return coordinates;
		}
		return coordinates;
	}
	
	/**
	 * In mode 0 an array of exactly texCoordType floats replaces the whole entry; shorter ones
	 * patch only the listed axes.
	 */
	protected void setTextureCoordinates(int index, float[] coordinates, int[] axes, int texCoordSet){
		if(vertexMode == 0){
			float[] coords = new float[texCoordType];
			if(coordinates.length != texCoordType){
				geom.getTextureCoordinate(texCoordSet, index, coords);
				for(int i = 0; i < axes.length; i++){
					coords[axes[i]] = coordinates[i];
				}
			} else {
				coords = coordinates;
			}
			geom.setTextureCoordinate(texCoordSet, index, coords);
		} else if(vertexMode == 1){
			float[] coords = geom.getTexCoordRefFloat(texCoordSet);
			for(int i = 0; i < axes.length; i++){
				coords[texCoordType * index + axes[i]] = coordinates[i];
			}
			return;
		} else if(vertexMode == 2){
			int vertCount = geom.getVertexCount();
			float[] coords = geom.getInterleavedVertices();
			int between = coords.length / vertCount;
			for(int i = 0; i < axes.length; i++){
				coords[index * between + axes[i] + texCoordSet * texCoordType] = coordinates[i];
			}
			return;
		}
	}
	
	/**
	 * Interleaved normals sit just before the coordinates, at stride offsets -6 to -4; with stride
	 * 11 vertex 4 uses 49 to 51. Other modes return zeros.
	 */
	protected float[] getNormal(int index){
		float[] coordinates = new float[]{0f,0f,0f};
		if(vertexMode == 0){
			geom.getNormal(index, coordinates);
		} else if(vertexMode == 1){
			float[] coords = geom.getNormalRefFloat();
			coordinates[0] = coords[index * 3];
			coordinates[1] = coords[index * 3 + 1];
			coordinates[2] = coords[index * 3 + 2];
		} else if(vertexMode == 2){
			int vertCount = geom.getVertexCount();
			float[] coords = geom.getInterleavedVertices();
			int between = coords.length / vertCount;
			coordinates[0] = coords[(index+1)*between-6];
			coordinates[1] = coords[(index+1)*between-5];
			coordinates[2] = coords[(index+1)*between-4];
		}
		return coordinates;
	}
	
	protected void setNormal(int index, float[] coordinates){
		if(vertexMode == 0){
			geom.setNormal(index, coordinates);
		} else if(vertexMode == 1){
			float[] coords = geom.getNormalRefFloat();
			coords[index * 3] = coordinates[0];
			coords[index * 3 + 1] = coordinates[1];
			coords[index * 3 + 2] = coordinates[2];
		} else if(vertexMode == 2){
			int vertCount = geom.getVertexCount();
			float[] coords = geom.getInterleavedVertices();
			int between = coords.length / vertCount;
			coords[(index+1)*between-6] = coordinates[0];
			coords[(index+1)*between-5] = coordinates[1];
			coords[(index+1)*between-4] = coordinates[2];
		}
	}
	
	/**
	 * In mode 2 the color follows every texture set at the start of a stride, e.g. two 2D sets put
	 * vertex 1's RGB at stride+4 to stride+6. The result has colorType floats, so it is empty with
	 * no color.
	 */
	protected float[] getColor(int index){
		float[] color = new float[colorType];
		if(vertexMode == 0){
			geom.getColor(index, color);
		} else if(vertexMode == 1){
			float[] clr = geom.getColorRefFloat();
			for(int i = 0; i < color.length; i++){
				color[i] = clr[index * colorType + i];
			}
			return color;
		} else if(vertexMode == 2){
			int vertCount = geom.getVertexCount();
			float[] clr = geom.getInterleavedVertices();
			int between = clr.length / vertCount;
			int texCoords = getTexCoordSetCount() * texCoordType;
			for(int i = 0; i < color.length; i++){
				color[i] = clr[index * between + texCoords + i];
			}
			return color;
		}
		return color;
	}
	
	protected void setColor(int index, float[] color){
		if(vertexMode == 0){
			geom.setColor(index, color);
		} else if(vertexMode == 1){
			float[] clr = geom.getColorRefFloat();
			for(int i = 0; i < colorType; i++){
				clr[index * colorType + i] = color[i];
			}
			return;
		} else if(vertexMode == 2){
			int vertCount = geom.getVertexCount();
			float[] clr = geom.getInterleavedVertices();
			int between = clr.length / vertCount;
			int texCoords = getTexCoordSetCount() * texCoordType;
			for(int i = 0; i < colorType; i++){
				clr[index * between + texCoords + i] = color[i];
			}
			return;
		}
	}

	/**
	 * type uses the group codes 1 to 4; the array has vertexCount slots but no valid vertices, so
	 * the Vertex list starts empty.
	 */
	public static J3DeGeometryArray createNewGeometryArray(int type, int vertexCount, int vertexFormat){
		GeometryArray geometry = createGeometry(type, vertexCount, vertexFormat);
		geometry.setValidVertexCount(0);
		return new J3DeGeometryArray(geometry);
	}
	
	/**
	 * Rebuilds a format from this wrapper's codes so the copy keeps storage mode and attributes;
	 * capacity grows to fit every given vertex.
	 */
	public J3DeGeometryArray createSimilarGeometryArray(int vertexCount, Vertex[] vertices){
		if(vertexCount < vertices.length) vertexCount = vertices.length;
		int vertexFormat = GeometryArray.COORDINATES;
		if(vertexMode >= 1){
			vertexFormat |= GeometryArray.BY_REFERENCE;
			if(vertexMode == 2) vertexFormat |= GeometryArray.INTERLEAVED;
		}
		if(hasNormals()){
			vertexFormat |= GeometryArray.NORMALS;
		}
		if(texCoordType == 2){
			vertexFormat |= GeometryArray.TEXTURE_COORDINATE_2;
		} else if(texCoordType == 3){
			vertexFormat |= GeometryArray.TEXTURE_COORDINATE_3;
		} else if(texCoordType == 4){
			vertexFormat |= GeometryArray.TEXTURE_COORDINATE_4;
		}
		if(colorType == 3){
			vertexFormat |= GeometryArray.COLOR_3;
		} else if(colorType == 4){
			vertexFormat |= GeometryArray.COLOR_4;
		}
		
		return createGeometryArray(vertexCount, vertices, vertexFormat);
	}
	
	/**
	 * Copies every current vertex into a new array of the same primitive type but the caller's
	 * format, e.g. to add colors.
	 */
	public J3DeGeometryArray changeGeometryType(int vertexFormat){
		int vertexCount = getVertexCount();
		Vertex[] vertices = getVertices();
		
		return createGeometryArray(vertexCount, vertices, vertexFormat);
	}
	
	/**
	 * The valid count is set before wrapping so the new wrapper builds one Vertex per copied
	 * vertex and, for by-reference formats, gets zeroed arrays. Attributes copy only as far as
	 * both formats share them: fewer texture sets and width, normals only if both have them, fewer
	 * color channels; RGB to RGBA leaves alpha 0, RGBA to RGB drops alpha.
	 */
	private J3DeGeometryArray createGeometryArray(int vertexCount, Vertex[] vertices, int vertexFormat){
		GeometryArray geometry = createGeometry(vertexGroupMode, vertexCount, vertexFormat);
		geometry.setValidVertexCount(vertices.length);
		J3DeGeometryArray ga = new J3DeGeometryArray(geometry);
		int texCoordSetCount = Math.min(getTexCoordSetCount(), ga.getTexCoordSetCount());
		int textureType = Math.min(getTexCoordType(), ga.getTexCoordType());
		boolean hasNormals = hasNormals() && ga.hasNormals();
		int color = Math.min(getColorType(), ga.getColorType());
		
		for(int i = 0; i < vertices.length; i++){
			Vertex v = vertices[i];
			ga.setVertexCoordinates(i, v.getCoordinates(), new int[]{0,1,2});
			
			if(textureType > 0){
				for(int j = 0; j < texCoordSetCount; j++){
					int[] axes = new int[textureType];
					for(int k = 0; k < textureType; k++){
						axes[k] = k;
					}
					ga.setTextureCoordinates(i, v.getTexCoordinates(j), axes, j);
				}
			}
			if(hasNormals){
				Vector3f n = v.getNormal();
				ga.setNormal(i, new float[]{n.getX(), n.getY(), n.getZ()});
			}
			if(color > 0){
				float[] colors = new float[ga.getColorType()];
				float[] oldCols = v.getColor();
				for(int k = 0; k < color; k++){
					colors[k] = oldCols[k];
				}
				ga.setColor(i, colors);
			}
		}
		return ga;
	}
	
	/**
	 * Maps group codes 1 to 4 to point, line, triangle and quad arrays, then sets the capabilities
	 * the accessors need.
	 */
	private static GeometryArray createGeometry(int type, int vertexCount, int vertexFormat){
		GeometryArray o = null;
		if(type == 1){
			o = new PointArray(vertexCount, vertexFormat);
		} else if(type == 2){
			o = new LineArray(vertexCount, vertexFormat);
		} else if(type == 3){
			o = new TriangleArray(vertexCount, vertexFormat);
		} else if(type == 4){
			o = new QuadArray(vertexCount, vertexFormat);
		}
		setCapabilities(o);
		return o;
	}
	
	public int getVertexMode(){
		return vertexMode;
	}

	public int getVertexGroupMode() {
		return vertexGroupMode;
	}

	public int getTexCoordType() {
		return texCoordType;
	}

	public int getTexCoordSetCount() {
		return geom.getTexCoordSetCount();
	}

	public boolean hasNormals() {
		return normals;
	}

	public boolean hasColor() {
		return colorType != 0;
	}

	public int getColorType() {
		return colorType;
	}
	
	/**
	 * Appends the storage mode in parentheses, e.g. TriangleArray(BY REFERENCE, INTERLEAVED).
	 */
	@Override
	public String toString(){
		String type = "";
		if(vertexMode >= 1){
			type = "(BY REFERENCE";
			if(vertexMode >= 2){
				type += ", INTERLEAVED";
			}
			type+=")";
		}
		if(vertexGroupMode == 1){
			return "PointArray"+type;
		} else if(vertexGroupMode == 2){
			return "LineArray"+type;
		} else if(vertexGroupMode == 3){
			return "TriangleArray"+type;
		} else if(vertexGroupMode == 4){
			return "QuadArray"+type;
		} else {
			return "Geometry Array";
		}
	}
}
