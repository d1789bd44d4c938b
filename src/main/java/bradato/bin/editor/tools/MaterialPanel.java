package bradato.bin.editor.tools;

import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * Panel containing all information about the Material.
 * <p>
 */
public class MaterialPanel extends JPanel implements ActionListener, ChangeListener {

  /** Material which will be shown.
    */
  private bradato.bin.hierarchy.J3DeMaterial material;
  
  /** CheckBox showing whether lighting of the material is enabled.
    */
  private  javax.swing.JCheckBox enable;
  
  /** ComboBox of the different color targets.
    */
  private  javax.swing.JComboBox target;
  
  /** Diffuse color button.
    */
  private  javax.swing.JButton dif;
  
  /** Ambient color button.
    */
  private  javax.swing.JButton amb;
  
  /** Specular color button.
    */
  private  javax.swing.JButton spec;
  
  /** Emissive color button.
    */
  private  javax.swing.JButton emis;
  
  /** Shininess slider.
    */
  private  javax.swing.JSlider shin;
  
  /** Creates a new instance of MaterialPanel.
    * @param material Material which will be managed by this panel.
    */
  public MaterialPanel(bradato.bin.hierarchy.J3DeMaterial material) {
    this.material = material;
    
    setLayout( new java.awt.BorderLayout() );
    setOpaque(false);
    
    initContent();
  }
  
  /** Initilaizes the GUI.
    */
  private void initContent() {
    add( new javax.swing.JSeparator(), java.awt.BorderLayout.NORTH );
    
    java.awt.Container tools = new java.awt.Container();
    // The 3x4 grid holds the twelve components added below in row order. Row one is the checkbox
    // and three placeholders, row two the four colour buttons, and row three the shininess label
    // and slider plus the target label and combo box. Adding or removing one component moves every
    // later one into a different cell.
    tools.setLayout( new java.awt.GridLayout(3, 4, 5, 5) );
    add( tools, java.awt.BorderLayout.CENTER );
    
    // Enable CheckBox
    enable = new javax.swing.JCheckBox( bradato.bin.util.Utilities.translator.translate(getClass(), "enable"), material.getLightingEnable() );
    enable.addActionListener( this );
    enable.setOpaque(false);
    tools.add( enable );
    
    // Placeholder
    tools.add( new javax.swing.JLabel() );
    tools.add( new javax.swing.JLabel() );
    tools.add( new javax.swing.JLabel() );
    
    // Diffuse
    dif = new javax.swing.JButton( bradato.bin.util.Utilities.translator.translate(getClass(), "diffuse") );
    dif.setForeground( material.getDiffuseColor() );
    dif.addActionListener( this );
    tools.add( dif );
    
    // Ambient
    amb = new javax.swing.JButton( bradato.bin.util.Utilities.translator.translate(getClass(), "ambient") );
    amb.setForeground( material.getAmbientColor() );
    amb.addActionListener( this );
    tools.add( amb );
    
    // Specular
    spec = new javax.swing.JButton( bradato.bin.util.Utilities.translator.translate(getClass(), "specular") );
    spec.setForeground( material.getSpecularColor() );
    spec.addActionListener( this );
    tools.add( spec );
    
    // Emissive
    emis = new javax.swing.JButton( bradato.bin.util.Utilities.translator.translate(getClass(), "emissive") );
    emis.setForeground( material.getEmissiveColor() );
    emis.addActionListener( this );
    tools.add( emis );
    
    // Shininess
    tools.add( new javax.swing.JLabel(bradato.bin.util.Utilities.translator.translate(getClass(), "shininess"), javax.swing.JLabel.RIGHT ) );
    // The slider runs from 10 to 1280, and its value goes to setShininess unchanged. getShininess
    // must return a value in that range, or the slider constructor throws
    // IllegalArgumentException.
    shin = new javax.swing.JSlider(10, 128*10, material.getShininess() );
    // A ChangeListener fires for every intermediate value while the knob is dragged, so the
    // material is updated continuously and not only on release.
    shin.addChangeListener( this );
    shin.setOpaque(false);
    tools.add( shin );
    
    // Color Target Type
    tools.add( new javax.swing.JLabel(bradato.bin.util.Utilities.translator.translate(getClass(), "target"), javax.swing.JLabel.RIGHT) );
    target = new javax.swing.JComboBox( material.getColorTargetItems() );
    // The selection is set before the listener is added, so building the panel does not call
    // setColorTarget. The index must be valid for getColorTargetItems().
    target.setSelectedIndex( material.getColorTarget() );
    target.addActionListener( this );
    tools.add( target );
    
    // This runs last because it touches every control. The initial enabled state follows the
    // material's lighting flag.
    enableAll();
  }
  
  /** Enables and disables all buttons and comboboxes.
    */
  private void enableAll() {
    // Turning lighting off disables every other control. The checkbox itself stays enabled so
    // lighting can be turned back on.
    boolean state = enable.getModel().isSelected();
    target.setEnabled( state );
    dif.setEnabled( state );
    amb.setEnabled( state );
    spec.setEnabled( state );
    emis.setEnabled( state );
    shin.setEnabled( state );
    
  }
  
  /** Is called when the checkbox, color buttons or combobox change values.
    * @param e Event informing about the values change.
    */
  public void actionPerformed( java.awt.event.ActionEvent e ) {
    if ( e.getSource() == enable ) {
      material.setLightingEnable( enable.getModel().isSelected() );
      enableAll();
    } else if ( e.getSource() == dif ) {
      String title = bradato.bin.util.Utilities.translator.translate(getClass(), "diffuse");
      java.awt.Color color = material.getDiffuseColor();
      material.setDiffuseColor( javax.swing.JColorChooser.showDialog(this, title, color) );
      // The button colour is read back from the material, not taken from the dialog, so it shows
      // what the material actually stored.
      dif.setForeground( material.getDiffuseColor() );
    } else if ( e.getSource() == amb ) {
      String title = bradato.bin.util.Utilities.translator.translate(getClass(), "ambient");
      java.awt.Color color = material.getAmbientColor();
      material.setAmbientColor( javax.swing.JColorChooser.showDialog(this, title, color) );
      amb.setForeground( material.getAmbientColor() );
    } else if ( e.getSource() == spec ) {
      String title = bradato.bin.util.Utilities.translator.translate(getClass(), "specular");
      java.awt.Color color = material.getSpecularColor();
      material.setSpecularColor( javax.swing.JColorChooser.showDialog(this, title, color) );
      spec.setForeground( material.getSpecularColor() );
    } else if ( e.getSource() == emis ) {
      String title = bradato.bin.util.Utilities.translator.translate(getClass(), "emissive");
      java.awt.Color color = material.getEmissiveColor();
      material.setEmissiveColor( javax.swing.JColorChooser.showDialog(this, title, color) );
      emis.setForeground( material.getEmissiveColor() );
    } else if ( e.getSource() == target ) {
      material.setColorTarget( target.getSelectedIndex() );
    }
  }
  
  /** Is called when the shininess slider changes.
    * @param e Event informing about the values change.
    */
  public void stateChanged( javax.swing.event.ChangeEvent e ) {
    if ( e.getSource() == shin )
      material.setShininess( shin.getValue() );
  }
}
