/*
 * Exposes one vertex of a J3DeGeometryArray, identified by its index, as an object. Each
 * coordinate, texture, normal and color accessor reads or writes the geometry's arrays at that
 * index, so the object keeps no copy of the vertex data. Only the coordinate state and the texture
 * state live in the object itself. Normals and colors are read only when the geometry reports
 * having them, and alpha only when colors have four components.
 */
package bradato.bin.hierarchy;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class Vertex {

  
  /**
   * Coordinate states; setState derives the texture state from these values, so their numeric
   * order matters.
   */
  public static int HIDDEN = -1;
  public static int NORMAL = 0;
  public static int SELECTED = 1;
  public static int TRANSFORMABLE = 2;
  
  /**
   * Selectors passed to setState and getState to pick the coordinate state or the texture state.
   */
  public static int COORDINATE_VERTEX_STATE = 10;
  public static int TEXTURE_VERTEX_STATE = 11;
  
  private J3DeGeometryArray geometry;
  private int index;
  private int state;
  private int texState;
  
  public boolean inUse = false;
  
  protected Vertex(J3DeGeometryArray geometry, int index) {
    this.geometry = geometry;
    this.index = index;
    this.state = NORMAL;
    this.texState = HIDDEN;
  }
  
  /**
   * Points this vertex at v's geometry slot, then copies v's states and data into it. The data is
   * read through v's getters, so a VirtualVertex argument has its buffered values written into
   * that slot.
   */
  protected void set(Vertex v) {
    this.geometry = v.getGeometry();
    this.index = v.getIndex();
    this.setData(v);
  }
  
  /**
   * Copies one texture set per pass, and normals or colors only when this vertex's geometry holds
   * them.
   */
  protected void setData(Vertex v) {
    this.state = v.getState(COORDINATE_VERTEX_STATE);
    this.texState = v.getState(TEXTURE_VERTEX_STATE);
    
    this.setCoordinates(v.getCoordinates());
    for (int t = 0; t < geometry.getTexCoordSetCount(); t++)
      this.setTexCoordinates(v.getTexCoordinates(t), t);
    if (this.geometry.hasNormals())
      this.setNormal(v.getNormal());
    if (this.geometry.hasColor())
      this.setColor(v.getColor());
  }
  
  
  public int getIndex() {
    return this.index;
  }
  
  protected void setIndex(int index) {
    this.index = index;
  }
  
  
  public float[] getCoordinates() {
    return geometry.getVertexCoordinates(index, new int[]{0, 1, 2});
  }
  
  public Point3f getCoordinate() {
    float[] coords = getCoordinates();
    return new Point3f(coords[0], coords[1], coords[2]);
  }
  
  public float getX() {
    return geometry.getVertexCoordinates(index, new int[]{0})[0];
  }
  
  public float getY() {
    return geometry.getVertexCoordinates(index, new int[]{1})[0];
  }
  
  public float getZ() {
    return geometry.getVertexCoordinates(index, new int[]{2})[0];
  }
  
  
  /**
   * Requests every axis from 0 up to the texture coordinate type minus one; with 2D texture
   * coordinates that is {0, 1}.
   */
  public float[] getTexCoordinates(int texCoordSet) {
    int []axes = new int[geometry.getTexCoordType()];
    for (int i = 0; i < axes.length; i++)
      axes[i] = i;
    return geometry.getTextureCoordinates(index, axes, texCoordSet);
  }
  
  public float getTex(int axe, int texCoordSet) {
    return geometry.getTextureCoordinates(index, new int[]{axe}, texCoordSet)[0];
  }
  
  
  /**
   * Setting the coordinate state also resets the texture state: NORMAL (0) gives HIDDEN (-1) and
   * SELECTED (1) gives NORMAL (0), while any other value gives HIDDEN. A type other than the two
   * selectors changes nothing.
   */
  public void setState(int state, int type) {
    if (type == COORDINATE_VERTEX_STATE) {
      this.state = state;
      if (this.state > -1 && this.state < 2)
        this.texState = this.state - 1;
      else
        this.texState = HIDDEN;
    }
    else if (type == TEXTURE_VERTEX_STATE)
      this.texState = state;
  }
  
  public int getState(int type) {
    if (type == COORDINATE_VERTEX_STATE)
      return this.state;
    if (type == TEXTURE_VERTEX_STATE)
      return this.texState;
    // Unknown types read as 0, the same value as NORMAL.
    return 0;
  }
  
  
  public void setCoordinates(float[] coordinates) {
    geometry.setVertexCoordinates(index, coordinates, new int[]{0, 1, 2});
  }
  
  public void setCoordinate(Point3f coordinates) {
    float[] coords = new float[3];
    coordinates.get(coords);
    setCoordinates(coords);
  }
  
  /**
   * Writes only as many axes as both the geometry and the array allow; a three-component type
   * given {u, v} updates axes 0 and 1 only.
   */
  public void setTexCoordinates(float[] coordinates, int texCoordSet) {
    int []axes = new int[Math.min(geometry.getTexCoordType(), coordinates.length)];
    for (int i = 0; i < axes.length; i++)
      axes[i] = i;
    geometry.setTextureCoordinates(index, coordinates, axes, texCoordSet);
  }
  
  public void setTex(float coordinate, int axe, int texCoordSet) {
    geometry.setTextureCoordinates(index, new float[]{coordinate}, new int[]{axe}, texCoordSet);
  }
  
  
  public void translate(float[] xyz) {
    float[] coords = geometry.getVertexCoordinates(index, new int[]{0, 1, 2});
    coords[0] += xyz[0];
    coords[1] += xyz[1];
    coords[2] += xyz[2];
    geometry.setVertexCoordinates(index, coords, new int[]{0, 1, 2});
  }
  
  /**
   * Shifts only axes 0 and 1, whatever the texture coordinate type; xy needs at least two entries.
   */
  public void translateTex(float[] xy, int texCoordSet) {
    float[] coords = geometry.getTextureCoordinates(index, new int[]{0, 1}, texCoordSet);
    coords[0] += xy[0];
    coords[1] += xy[1];
    geometry.setTextureCoordinates(index, coords, new int[]{0, 1}, texCoordSet);
  }
  
  
  public void setX(float x) {
    geometry.setVertexCoordinates(index, new float[]{x}, new int[]{0});
  }
  
  public void translateX(float x) {
    setX(getX() + x);
  }
  
  public void setY(float y) {
    geometry.setVertexCoordinates(index, new float[]{y}, new int[]{1});
  }
  
  public void translateY(float y) {
    setY(getY() + y);
  }
  
  public void setZ(float z) {
    geometry.setVertexCoordinates(index, new float[]{z}, new int[]{2});
  }
  
  public void translateZ(float z) {
    setZ(getZ() + z);
  }
  
  /**
   * Compares only the three position components, ignoring index, geometry, states, texture, normal
   * and color.
   */
  public boolean equals(Object o) {
    if (o instanceof Vertex) {
      Vertex v = (Vertex) o;
      return ((this.getX() == v.getX()) && (this.getY() == v.getY()) && (this.getZ() == v.getZ()));
    }
    else
      return false;
  }
  
  public String toString() {
    String vertex = "Vertex(" + index + "): [" + getX() + " " + getY() + " " + getZ() + "]";
    if (geometry.hasColor()) {
      float[] color = getColor();
      vertex += ", COLOR:[";
      for (int i = 0; i < color.length; i++) {
        vertex += color[i];
        if (i < (color.length - 1))
          vertex += " ";
      }
      vertex += "]";
    }
    // Prints one bracketed group per texture set, each listing every axis, e.g. [0.0 1.0] [0.5
    // 0.5] for two 2D sets.
    if (geometry.getTexCoordType() > 0) {
      StringBuffer tex = new StringBuffer();
      for (int t = 0; t < geometry.getTexCoordSetCount(); t++) {
        tex.append("[");
        for (int a = 0; a < geometry.getTexCoordType(); a++) {
          tex.append(getTex(a, t));
          if (a < (geometry.getTexCoordType()-1))
            tex.append(" ");
        }
        tex.append("]");
        if (t < (geometry.getTexCoordSetCount()-1))
          tex.append(" ");
      }
      vertex += ", TEXTURE:[" + tex.toString() +"]";
    }
    if (geometry.hasNormals()) {
      Vector3f normal = getNormal();
      vertex += ", NORMAL:[" + normal.getX() + " " + normal.getY() + " " + normal.getZ() + "]";
    }
      
    return vertex;
  }
  
  
  
  
  protected J3DeGeometryArray getGeometry() {
    return this.geometry;
  }
  
  public Vector3f getNormal() {
    return new Vector3f(geometry.getNormal(index));
  }
  
  /**
   * Normalizes the passed vector in place, so the caller's object changes too.
   */
  public void setNormal(Vector3f normal) {
    normal.normalize();
    float[] coordinates = new float[3];
    normal.get(coordinates);
    geometry.setNormal(index, coordinates);
  }
  
  public float[] getColor() {
    return geometry.getColor(index);
  }
  
  public void setColor(float[] color) {
    geometry.setColor(index, color);
  }
  
  /**
   * Scales the 0..1 components to 0..255 by truncation, e.g. 0.5 becomes 127.
   */
  public java.awt.Color getRGB() {
    if (geometry.hasColor()) {
      float[] clr = getColor();
      return new java.awt.Color((int)(clr[0]*255), (int)(clr[1]*255), (int)(clr[2]*255));
    }
    else
      return null;
  }
  
  /**
   * Reads the current color first so a fourth (alpha) component, when present, is kept; each
   * channel is divided by 255, so 255 becomes 1.0.
   */
  public void setRGB(java.awt.Color color) {
    if (geometry.hasColor()) {
      float[] clr = getColor();
      clr[0] = (float)color.getRed()/255;
      clr[1] = (float)color.getGreen()/255;
      clr[2] = (float)color.getBlue()/255;
      setColor(clr);
    }
  }
  
  
  public float getAlpha() {
    if (geometry.getColorType()==4) {
      float[] color = getColor();
      return color[3];
    }
    else
      return 0;
  }
  
  /**
   * Clamps alpha into 0..1, e.g. 1.5 is stored as 1; does nothing for three-component colors.
   */
  public void setAlpha(float alpha) {
    if (geometry.getColorType()==4) {
      if (alpha < 0) alpha = 0;
      else if (alpha > 1) alpha = 1;
      float[] color = getColor();
      color[3] = alpha;
      setColor(color);
    }
  }
  
}
