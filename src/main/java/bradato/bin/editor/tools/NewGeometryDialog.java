/*
 * Builds a Java 3D geometry array from the chosen settings and either appends it to the shape or
 * puts it in place of one of its existing geometries, or hands an existing geometry over to
 * ChangeGeometryDialog. The slot combo lists one entry per existing geometry and then a final new
 * entry whose index equals geometryCount; that index decides whether the change button is enabled
 * and whether setGeometry adds or replaces. Checkbox listeners enable the dependent combo boxes
 * only while their option is ticked. The vertex count label follows both the geometry type combo
 * and the polygon text field.
 */
package bradato.bin.editor.tools;

/**
 * Dialog to configure a new or an existing J3DeGeometry.
 * <p>
 */
public class NewGeometryDialog extends bradato.bin.components.PopupDialog  {
  
  /** The object whose geometry will be set.
    */
  private bradato.bin.hierarchy.J3DeShape3D object;
  
  /** The geometry count the attached node already has.
    */
  private int geometryCount;
  
  /** The geometry choice of the geometry to configure.
    */
  private javax.swing.JComboBox gIndex;
  
  /** Button for changing the selected existing geometry.
    */
  private javax.swing.JButton change;
  
  /** The geometry type.
    */
  private javax.swing.JComboBox geometry;
  
  /** Indicates if the geometry uses reference or copied data.
    */
  private javax.swing.JCheckBox byReference;
  
  /** Indicates wether the array is interleaved.
    */
  private javax.swing.JCheckBox interleaved;
  
  /** The amount of polygons.
    */
  private javax.swing.JTextField faceCount;
  
  /** The amount of vertices.
    */
  private javax.swing.JLabel vertCount;
  
  /** Indicates if the geometry uses textures.
    */
  private javax.swing.JCheckBox texture;
  
  /** The texture coordinate type.
    */
  private javax.swing.JComboBox texType;
  
  /** Indicates if the geometry uses color.
    */
  private javax.swing.JCheckBox color;
  
  /** The color type.
    */
  private javax.swing.JComboBox clrType;
  
  /** Indicates if the geometry uses normals.
    */
  private javax.swing.JCheckBox normals;
  
  /** Creates a new instance of NewGeometryDialog.
    * @param object Shape3D whose geometry will be configured.
    */
  public NewGeometryDialog( bradato.bin.hierarchy.J3DeShape3D object ) {
    initDialog(bradato.bin.util.Utilities.image.getImage("icons/geometry.png"), bradato.bin.util.Utilities.translator.translate(getClass(), "title"), 400, 380);
    // The object must be assigned before initContent, because initContent reads its geometries to
    // fill the slot combo.
    this.object = object;
    
    initContent();
    setVisible( true );
  }
  
  /** Initializes all GUI components.
    */
  private void initContent() {
    final javax.swing.JPanel panel = new javax.swing.JPanel();
    // With no layout manager, every component is placed by its own setBounds inside the 400 by 380
    // dialog.
    panel.setLayout( null );
    add( panel );
    
    // Geometry to set
    gIndex = new javax.swing.JComboBox();
    // The count is read once; it fixes the index of the new entry even if the shape's geometries
    // change while the dialog is open.
    geometryCount = object.getGeometries().length;
    for (int i=0 ; i<geometryCount ; i++) {
      // With two geometries the entries are setGeom 1, setGeom 2 and then newGeom at index 2.
      gIndex.addItem( bradato.bin.util.Utilities.translator.translate(getClass(), "setGeom")+" "+(i+1) );
    }
    gIndex.addItem( bradato.bin.util.Utilities.translator.translate(getClass(), "newGeom") );
    
    gIndex.addActionListener( new java.awt.event.ActionListener() {
      public void actionPerformed( java.awt.event.ActionEvent e ) {
        // The change button only makes sense for an existing geometry, so selecting the new entry
        // disables it.
        if ( gIndex.getSelectedIndex() == geometryCount )
          change.setEnabled(false);
        else
          change.setEnabled(true);
      }
    } );
    gIndex.setBounds( 20, 20, 350, (int)gIndex.getPreferredSize().getHeight() );
    panel.add( gIndex );
    
    // Configure button
    change = new javax.swing.JButton( bradato.bin.util.Utilities.translator.translate(getClass(), "change") );
    change.addActionListener( new java.awt.event.ActionListener() {
      public void actionPerformed( java.awt.event.ActionEvent e ) {
        try {
          dispose();
          // The index passed is always an existing slot below geometryCount, because the button is
          // disabled while the new entry is selected.
          new ChangeGeometryDialog( object, gIndex.getSelectedIndex() );
        } catch (Throwable t) {
          bradato.bin.util.Utilities.out.throwError(t);
        }
      }
    } );
    change.setBounds( 20, 50, 350, (int)change.getPreferredSize().getHeight() );
    // The first entry is selected at start; with zero geometries that entry is the new one, so the
    // button begins disabled.
    change.setEnabled( geometryCount > 0 ); // only the new geometry is offered
    panel.add( change );
    
    // Geometry Type
    geometry = new javax.swing.JComboBox();
    geometry.addItem( bradato.bin.util.Utilities.translator.translate(getClass(), "pointG") );
    geometry.addItem( bradato.bin.util.Utilities.translator.translate(getClass(), "lineG") );
    geometry.addItem( bradato.bin.util.Utilities.translator.translate(getClass(), "triG") );
    geometry.addItem( bradato.bin.util.Utilities.translator.translate(getClass(), "quadG") );
    // Index 2 is triangles; recalculateVertCount and setGeometry use index plus one, so the
    // default is 3 vertices per face.
    geometry.setSelectedIndex( 2 );
    geometry.setBounds( 140, 110, 230, (int)geometry.getPreferredSize().getHeight() );
    javax.swing.JLabel type = new javax.swing.JLabel( bradato.bin.util.Utilities.translator.translate(getClass(), "gType"), javax.swing.JLabel.RIGHT );
    type.setBounds( 20, 110, 115, (int)geometry.getPreferredSize().getHeight() );
    panel.add( type );
    panel.add( geometry );
    
    // ByReference
    byReference = new javax.swing.JCheckBox("BY REFERENCE",false);
    byReference.setBounds( 60, 140, (int)byReference.getPreferredSize().getWidth(), (int)byReference.getPreferredSize().getHeight() );
    byReference.addActionListener( new java.awt.event.ActionListener() {
      public void actionPerformed( java.awt.event.ActionEvent e ) {
        updateInterleaved();
      }
    } );
    panel.add( byReference );
    
    // Interleaved
    interleaved = new javax.swing.JCheckBox("INTERLEAVED",false);
    // This box is enabled only by updateInterleaved, and only while by reference is ticked.
    interleaved.setEnabled( false );
    interleaved.setBounds( 200, 140, (int)interleaved.getPreferredSize().getWidth(), (int)interleaved.getPreferredSize().getHeight() );
    panel.add( interleaved );
    
    // Polygon Count
    faceCount = new javax.swing.JTextField("10",10);
    faceCount.setBounds( 160, 180, 80, (int)faceCount.getPreferredSize().getHeight() );
    
    javax.swing.JLabel pCount = new javax.swing.JLabel(bradato.bin.util.Utilities.translator.translate(getClass(), "polygons"), javax.swing.JLabel.RIGHT);
    pCount.setBounds( 20, 180, 135, (int)faceCount.getPreferredSize().getHeight() );
    panel.add( pCount );
    
    panel.add( faceCount );
    
    // Vertex Count
    vertCount = new javax.swing.JLabel();
    vertCount.setBounds( 245, 180, 125, (int)faceCount.getPreferredSize().getHeight() );
    // Computed once here from the defaults, so the label first shows 10 times 3, which is 30
    // vertices.
    recalculateVertCount();
    panel.add( vertCount );
    
    // Texture
    String tex = bradato.bin.util.Utilities.translator.translate(getClass(), "texture");
    texture = new javax.swing.JCheckBox( tex, false );
    texture.setBounds( 20, 210, 180, (int)texture.getPreferredSize().getHeight() );
    texture.addActionListener( new java.awt.event.ActionListener() {
      public void actionPerformed( java.awt.event.ActionEvent e ) {
        updateTextype();
      }
    } );
    panel.add( texture );
    
    texType = new javax.swing.JComboBox();
    texType.addItem("2D " + tex );
    texType.addItem("3D " + tex );
    texType.addItem("4D " + tex );
    texType.setSelectedIndex( 0 );
    texType.setEnabled(false);
    texType.setBounds( 200, 210, 170, (int)texture.getPreferredSize().getHeight() );
    panel.add( texType );
    
    // Color
    String clr = bradato.bin.util.Utilities.translator.translate(getClass(), "color");
    color = new javax.swing.JCheckBox( clr, false );
    color.setBounds( 20, 240, 180, (int)color.getPreferredSize().getHeight() );
    color.addActionListener( new java.awt.event.ActionListener() {
      public void actionPerformed( java.awt.event.ActionEvent e ) {
        updateClrtype();
      }
    } );
    panel.add( color );
    
    clrType = new javax.swing.JComboBox();
    clrType.addItem( clr + " 3" );
    clrType.addItem( clr + " 4" );
    clrType.setSelectedIndex( 0 );
    clrType.setEnabled(false);
    clrType.setBounds( 200, 240, 170, (int)color.getPreferredSize().getHeight() );
    panel.add( clrType );
    
    // Normals
    normals = new javax.swing.JCheckBox( bradato.bin.util.Utilities.translator.translate(getClass(), "normals"), false );
    normals.setBounds( 20, 270, 180, (int)normals.getPreferredSize().getHeight() );
    panel.add( normals );
    
    // Ok
    javax.swing.JButton ok = new javax.swing.JButton( bradato.bin.util.Utilities.translator.translate(getClass(), "ok") );
    ok.setBounds( 100, 320, 100, (int)ok.getPreferredSize().getHeight() );
    ok.addActionListener( new java.awt.event.ActionListener() {
      public void actionPerformed( java.awt.event.ActionEvent e ) {
        setGeometry();
      }
    } );
    panel.add( ok );
    
    // Cancel
    javax.swing.JButton cancel = new javax.swing.JButton( bradato.bin.util.Utilities.translator.translate(getClass(), "cancel") );
    cancel.setBounds( 205, 320, 100, (int)cancel.getPreferredSize().getHeight() );
    cancel.addActionListener( new java.awt.event.ActionListener() {
      public void actionPerformed( java.awt.event.ActionEvent e ) {
        dispose();
      }
    } );
    panel.add( cancel );
    
    // Counter
    geometry.addActionListener( new java.awt.event.ActionListener() {
      public void actionPerformed( java.awt.event.ActionEvent e ) {
        recalculateVertCount();
      }
    } );
    // A caret event fires on each edit and caret move, so the label keeps up with typing.
    faceCount.addCaretListener( new javax.swing.event.CaretListener() {
      public void caretUpdate( javax.swing.event.CaretEvent e ) {
        recalculateVertCount();
      }
    } );
  }
  
  /** Enables interleaved array if by reference is selected.
    */
  private void updateInterleaved() {
    if ( byReference.isSelected() )
      interleaved.setEnabled( true );
    else {
      // The tick is cleared as well as disabled, so a hidden stale choice cannot survive once by
      // reference is turned back on.
      interleaved.setSelected( false );
      interleaved.setEnabled( false );
    }
  }
  
  /** Recalculate the shown vertex count.
    */
  private void recalculateVertCount() {
    int polyCount = 0;
    int faceSize = geometry.getSelectedIndex() + 1;
    try {
      // Text that is empty or not a number leaves polyCount at 0 and the label shows 0 vertices.
      polyCount = Integer.parseInt( faceCount.getText() );
    } catch (Throwable t) {}
    int vertCount = polyCount * faceSize;
    // A negative count such as -5 quads gives -20 and is shown as 0; a product that overflows into
    // the negative is also clamped to 0.
    if ( vertCount < 0 ) vertCount = 0;
    this.vertCount.setText( "(" + vertCount + " " + bradato.bin.util.Utilities.translator.translate(getClass(), "verts") + ")" );
  }
  
  /** Enables or disables the texture coordinate type combo box.
    */
  private void updateTextype() {
    if ( texture.isSelected() )
      texType.setEnabled( true );
    else
      texType.setEnabled( false );
  }
  
  /** Enables or disables the color type combo box.
    */
  private void updateClrtype() {
    if ( color.isSelected() )
      clrType.setEnabled( true );
    else
      clrType.setEnabled( false );
  }
  
  /** Sets the geometry with the configuration of the GUI.
    */
  private void setGeometry() {
    try {
      // The same one-to-four numbering as recalculateVertCount is passed as the geometry type.
      int type = geometry.getSelectedIndex() + 1;
      
      int vertCount = 0;
      try {
        // The same calculation as the label, so the array is created with exactly the vertex count
        // the user saw; bad text gives 0 vertices.
        vertCount = Integer.parseInt( faceCount.getText() ) * type;
        if ( vertCount < 0 ) vertCount = 0;
      } catch (Throwable t) {}
      
      // The vertex format is a bitmask of GeometryArray flags; coordinates are always present and
      // each ticked option ORs in one more flag.
      int vertFormat = javax.media.j3d.GeometryArray.COORDINATES;
      if ( byReference.isSelected() ) {
        vertFormat |= javax.media.j3d.GeometryArray.BY_REFERENCE;
        // Interleaved is only added under by reference, matching the rule kept by
        // updateInterleaved.
        if ( interleaved.isSelected() ) vertFormat |= javax.media.j3d.GeometryArray.INTERLEAVED;
      }
      if ( texture.isSelected() ) {
        // The texture combo indices 0, 1 and 2 map to 2, 3 and 4 texture coordinate components.
        if ( texType.getSelectedIndex() == 0 ) vertFormat |= javax.media.j3d.GeometryArray.TEXTURE_COORDINATE_2;
        else if ( texType.getSelectedIndex() == 1 ) vertFormat |= javax.media.j3d.GeometryArray.TEXTURE_COORDINATE_3;
        else if ( texType.getSelectedIndex() == 2 ) vertFormat |= javax.media.j3d.GeometryArray.TEXTURE_COORDINATE_4;
      }
      if ( color.isSelected() ) {
        // The color combo indices 0 and 1 map to three or four color components.
        if ( clrType.getSelectedIndex() == 0 ) vertFormat |= javax.media.j3d.GeometryArray.COLOR_3;
        else if ( clrType.getSelectedIndex() == 1 ) vertFormat |= javax.media.j3d.GeometryArray.COLOR_4;
      }
      if ( normals.isSelected() ) vertFormat |= javax.media.j3d.GeometryArray.NORMALS;
      
      bradato.bin.hierarchy.J3DeGeometry g = bradato.bin.hierarchy.J3DeGeometryArray.createNewGeometryArray( type, vertCount, vertFormat );
      // The new entry sits at index geometryCount, so that choice appends the geometry; any lower
      // index replaces the geometry in that slot.
      if ( gIndex.getSelectedIndex() == geometryCount )
        object.addGeometry( g );
      else
        object.setGeometry( g, gIndex.getSelectedIndex() );
      
      // The dialog closes only on success; if anything above throws, the error goes to throwError
      // and the dialog stays open with its settings.
      dispose();
    } catch (Throwable t) {
      bradato.bin.util.Utilities.out.throwError(t);
    }
  }
}
