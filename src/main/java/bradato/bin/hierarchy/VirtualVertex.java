/*
 * Holds a detached copy of a vertex: position, texture coordinates, normal and color sit in the
 * object's own fields, sized from the geometry's texture set count, texture type and color type,
 * and the overrides read and write those fields instead of the geometry arrays. Inherited methods
 * that go through these accessors, such as setData, toString, getRGB or setAlpha, therefore act on
 * the copy too, while the geometry is consulted for its layout.
 */
package bradato.bin.hierarchy;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class VirtualVertex extends Vertex {
  
  private Point3f loc = null;
  /**
   * Indexed as [texture set][axis].
   */
  private float[][] texCoords;
  /**
   * Normal and color stay null when the geometry has no normals or colors, so getNormal,
   * setNormal, getColor and setColor need the geometry to have them.
   */
  private Vector3f normal = null;
  private float[] color;
  
  
  protected VirtualVertex(J3DeGeometryArray geometry, int index) {
    super(geometry, index);
    
    this.loc = new Point3f();
    
    this.texCoords = new float[geometry.getTexCoordSetCount()][geometry.getTexCoordType()];
    for (int i = 0; i < geometry.getTexCoordSetCount(); i++)
      for (int j = 0; j < geometry.getTexCoordType(); j++)
        this.texCoords[i][j] = 0;
    
    if (geometry.hasNormals())
      this.normal = new Vector3f();
    
    if (geometry.hasColor()) {
      this.color = new float[geometry.getColorType()];
      for (int i = 0; i < this.color.length; i++)
        this.color[i] = 0;
    }
  }
  
  protected VirtualVertex(J3DeGeometryArray geometry, Point3f loc, int index) {
    this(geometry, index);
    // Copies the given point so later edits to it do not move this vertex.
    this.loc = new Point3f(loc);
  }
  
  protected VirtualVertex(J3DeGeometryArray geometry, float x, float y, float z, int index) {
    this(geometry, index);
    this.loc = new Point3f(x, y, z);
  }
  
  protected VirtualVertex(Vertex vertex) {
    super(vertex.getGeometry(), vertex.getIndex());
    // Order matters: setting the coordinate state resets the texture state, so the texture state
    // is copied second to keep the source's value.
    this.setState(vertex.getState(Vertex.COORDINATE_VERTEX_STATE), Vertex.COORDINATE_VERTEX_STATE);
    this.setState(vertex.getState(Vertex.TEXTURE_VERTEX_STATE), Vertex.TEXTURE_VERTEX_STATE);
    
    J3DeGeometryArray geometry = vertex.getGeometry();
    this.loc = new Point3f(vertex.getCoordinate());
    
    this.texCoords = new float[geometry.getTexCoordSetCount()][geometry.getTexCoordType()];
    for (int i = 0; i < geometry.getTexCoordSetCount(); i++)
      for (int j = 0; j < geometry.getTexCoordType(); j++)
        this.texCoords[i][j] = vertex.getTex(j, i);
    
    if (geometry.hasNormals())
      this.normal = new Vector3f(vertex.getNormal());
    
    if (geometry.hasColor()) {
      this.color = new float[geometry.getColorType()];
      // Calls the overridden setColor, which fills the buffer allocated on the line above.
      this.setColor(vertex.getColor());
    }
  }
  
  
  public float[] getCoordinates() {
    return new float[]{loc.getX(), loc.getY(), loc.getZ()};
  }
  
  public float[] getTexCoordinates(int texCoordSet) {
    float[] coords = new float[this.getGeometry().getTexCoordType()];
    for (int i = 0; i < coords.length; i++)
      coords[i] = texCoords[texCoordSet][i];
    return coords;
  }
  
  public float getTex(int axe, int texCoordSet) {
    return texCoords[texCoordSet][axe];
  }
  
  public float getX() {
    return loc.getX();
  }
  
  public float getY() {
    return loc.getY();
  }
  
  public float getZ() {
    return loc.getZ();
  }
  
  
  
  public void setCoordinates(float[] coordinates) {
    loc.set(coordinates);
  }
  
  public void setTexCoordinates(float[] coordinates, int texCoordSet) {
    for (int i = 0; i < Math.min(this.getGeometry().getTexCoordType(), coordinates.length); i++)
      texCoords[texCoordSet][i] = coordinates[i];
  }
  
  public void setX(float x) {
    loc.setX(x);
  }
  
  public void setY(float y) {
    loc.setY(y);
  }
  
  public void setZ(float z) {
    loc.setZ(z);
  }
  
  
  public void translate(float[] xyz) {
    loc.set((loc.getX() + xyz[0]), (loc.getY() + xyz[1]), (loc.getZ() + xyz[2]));
  }
  
  /**
   * Shifts as many axes as trans has entries, unlike Vertex, which always shifts two; trans must
   * not be longer than the texture coordinate type.
   */
  public void translateTex(float[] trans, int texCoordSet) {
    for (int i = 0; i < trans.length; i++)
      texCoords[texCoordSet][i] += trans[i];
  }
  
  public void translateX(float x) {
    loc.setX(loc.getX() + x);
  }
  
  public void translateY(float y) {
    loc.setY(loc.getY() + y);
  }
  
  public void translateZ(float z) {
    loc.setZ(loc.getZ() + z);
  }
  
  
  
  public Point3f getCoordinate() {
    return new Point3f(loc);
  }
  
  public Vector3f getNormal() {
    return new Vector3f(normal);
  }
  
  /**
   * Normalizes the argument in place, then copies it into the stored normal, so the two stay
   * separate objects.
   */
  public void setNormal(Vector3f normal) {
    normal.normalize();
    this.normal.set(normal);
  }
  
  public void setCoordinate(Point3f coordinates) {
    loc.set(coordinates);
  }
  
  
  public float[] getColor() {
    float[] color = new float[this.color.length];
    for (int i = 0; i < this.color.length; i++)
      color[i] = this.color[i];
    return color;
  }
  
  /**
   * Copies color.length entries, so the array must not be longer than the geometry's color type.
   */
  public void setColor(float[] color) {
    for (int i = 0; i < color.length; i++)
      this.color[i] = color[i];
  }
  
  public void setTex(float coordinate, int axe, int texCoordSet) {
    texCoords[texCoordSet][axe] = coordinate;
  }
  
}
