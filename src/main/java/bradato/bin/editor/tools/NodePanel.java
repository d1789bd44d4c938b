package bradato.bin.editor.tools;

/**
 *Panel containing it's HierarchyNode.
 * It will be automatically choosen which Panel best matches the node.
 * <p>
 */
public class NodePanel extends bradato.bin.components.TransparentPanel implements java.awt.event.ActionListener {
  /** HierarchyNode which will be shown by this panel.
    */
  private bradato.bin.hierarchy.HierarchyNode node;
  
  /** HierarchyEventListener listening for changes.
    */
  private bradato.bin.hierarchy.util.HierarchyEventListener listener;
  
  /** Name TextField.
    */
  private javax.swing.JTextField name;
  
  /** The panel of the HierarchyNode.
    */
  private UpdateblePanel panel = null;
  
  /** Creates a new instance of NodePanel.
    * @param node HierarchyNode which will be displayed.
    * @param listener Listener listening for changes.
    */
  public NodePanel( bradato.bin.hierarchy.HierarchyNode node, bradato.bin.hierarchy.util.HierarchyEventListener listener ) {
    super( 2, 8, new java.awt.Color( 238,238,238 ), 0.6f );
    this.node = node;
    this.listener = listener;
    
    setLayout( new bradato.bin.components.CenterLayout(4) );
    initContent();
  }
  
  /** Initializes the panel.
    */
  private void initContent() {
    java.awt.Container panel = new java.awt.Container();
    panel.setLayout( new java.awt.BorderLayout() );
    add( panel );
    
    java.awt.Container main = new java.awt.Container();
    main.setLayout( new java.awt.GridLayout(1, 2, 2, 2) );
    panel.add( main, java.awt.BorderLayout.NORTH );
    java.awt.Container base = new java.awt.Container();
    base.setLayout( new java.awt.GridLayout(1, 1, 2, 2) );
    
    // The first matching type wins, so the order of these checks decides which panel a node gets.
    if ( node instanceof bradato.bin.hierarchy.J3DeScene ) {
      name = new javax.swing.JTextField( node.toString() );
      base.add( new javax.swing.JLabel() );
      // Only scenes, and objects other than texture attributes, get an editable name field. All
      // other nodes show their name as a label.
      main.add( name );
      main.add( new javax.swing.JLabel() );
    } else if ( node instanceof bradato.bin.hierarchy.J3DeObject ) {
      // initObjPanel may replace base with a two-column container, so the returned container must
      // be used.
      base = initObjPanel( main, base );
    } else if ( node instanceof bradato.bin.hierarchy.J3DeMaterial ) {
      main.add( new javax.swing.JLabel( node.toString() ), 0 );
      main.add( new javax.swing.JLabel() );
      base.add( new MaterialPanel( (bradato.bin.hierarchy.J3DeMaterial)node ) );
    } else if ( node instanceof bradato.bin.hierarchy.J3DeTexture ) {
      main.add( new javax.swing.JLabel( node.toString() ), 0 );
      main.add( new javax.swing.JLabel() );
      base.add( new TexturePanel( (bradato.bin.hierarchy.J3DeTexture)node, listener ) );
    } else {
      main.add( new javax.swing.JLabel( node.toString() ), 0);
      main.add( new javax.swing.JLabel() );
      base.add( new javax.swing.JLabel() );
    }
    
    panel.add( base, java.awt.BorderLayout.CENTER );
    
    // The listener is added only after the content is built, and only when a name field was
    // created.
    if ( name != null ) {
      name.addActionListener( this );
    }
  }
  
  /** Initializes the panel for a node which has sub-panels.
    * @param main Container to fill with line 1.
    * @param base Panel to fill with line 2.
    * @return Line 2, filled with the right contents.
    */
  private java.awt.Container initObjPanel( java.awt.Container main, java.awt.Container base ) {
    // This is checked before the generic branch, which casts every other node to J3DeObject and
    // adds an ObjPanel.
    if ( node instanceof bradato.bin.hierarchy.J3DeTextureAttributes ) {
      main.add( new javax.swing.JLabel(node.toString()), 0 );
      main.add( new javax.swing.JLabel() );
      
      panel = new TextureAttributesPanel( (bradato.bin.hierarchy.J3DeTextureAttributes)node, listener );
      base.add( (TextureAttributesPanel)panel );
    } else {
      // There are two columns: the ObjPanel on the left and, where the type matches, an appearance
      // or light panel on the right.
      base = new java.awt.Container();
      base.setLayout( new java.awt.GridLayout(1, 2, 2, 2) );
      
      // Name field
      
      name = new javax.swing.JTextField( node.toString() );
      main.add( name );
      
      // Transform
      
      panel = new ObjPanel( (bradato.bin.hierarchy.J3DeObject)node, listener );
      base.add( (ObjPanel)panel );
      
      // A J3DeObject that matches none of these branches gets only the ObjPanel, and the cell next
      // to its name field stays empty.
      if ( node instanceof bradato.bin.hierarchy.J3DePrimitive ) { // Primitive
        main.add( new javax.swing.JLabel(((bradato.bin.hierarchy.J3DePrimitive)node).getAppearance().toString(), javax.swing.JLabel.LEFT) );
        base.add( new AppearancePanel(((bradato.bin.hierarchy.J3DePrimitive)node).getAppearance(), listener) );
      } else if ( node instanceof bradato.bin.hierarchy.J3DeShape3D ) { // Object - Shape3D
        main.add( new javax.swing.JLabel(((bradato.bin.hierarchy.J3DeShape3D)node).getAppearance().toString(), javax.swing.JLabel.LEFT) );
        base.add( new AppearancePanel(((bradato.bin.hierarchy.J3DeShape3D)node).getAppearance(), listener) );
      } else if ( node instanceof bradato.bin.hierarchy.J3DeLight ) { // Light
        main.add( new javax.swing.JLabel() );
        base.add( new LightPanel((bradato.bin.hierarchy.J3DeLight)node) );
      }
    }
    
    return base;
  }
  
  /** Is called by the namefield
    * to inform about the values change.
    * @param e Event informing about the values change.
    */
  public void actionPerformed( java.awt.event.ActionEvent e ) {
    // An empty name is ignored.
    if ( name != null && e.getSource() == name && !name.getText().equals("") ) {
      node.setName( name.getText() );
      node.updateName();
    }
    // The selection event is sent for every action, even when the name was not changed.
    if (listener!=null)listener.hierarchyEventOccured( 
            new bradato.bin.hierarchy.util.HierarchyEvent(this,
                bradato.bin.hierarchy.util.HierarchyEvent.OBJECT_SELECTION));
  }
  
  /** Updates all values of all panels.
    * This is necessary if one pannel makes changes to the node,
    * which makes a refresh of the contents in other panels nescessary.
    */
  public void updateValues() {
    // Only a TextureAttributesPanel or an ObjPanel is kept in panel, so only those are refreshed.
    // Material and texture panels are not.
    if ( panel != null ) panel.updateValues();
  }
}
