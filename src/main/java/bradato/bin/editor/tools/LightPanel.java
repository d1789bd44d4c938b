/*
 * Edits one J3DeLight directly: initContent sets each control from the light, and each control
 * writes back to it as soon as it fires. The panel is its own ActionListener for the checkbox,
 * color button and text fields and its own ChangeListener for the sliders, and it tells sources
 * apart by reference. enableAll decides which controls apply, from the light's type and on/off
 * state. Text that fails to parse is replaced with the light's current value.
 */
package bradato.bin.editor.tools;

import bradato.bin.hierarchy.J3DeLight;
import bradato.bin.util.Utilities;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LightPanel extends javax.swing.JPanel
        implements ActionListener, ChangeListener
{
    //common
    private J3DeLight light;
    
    //GUI
    private javax.swing.JCheckBox enable;
    /**
     * Its foreground text color mirrors the light color.
     */
    private javax.swing.JButton color;
    /**
     * Each attenuation slider spans 0 to 1, so as an int each term can only be 0 or 1.
     */
    private javax.swing.JSlider atn1, atn2, atn3;
    /**
     * Ranges set below: concentration 0 to 1280 and spread 0 to 360.
     */
    private javax.swing.JSlider conc, spread;
    private javax.swing.JTextField radius;
    private javax.swing.JTextField posX, posY, posZ;
    
    public LightPanel(J3DeLight light)
    {
        this.light = light;
        setLayout(new java.awt.BorderLayout());
        setOpaque(false);
        initContent();
    }
    
    private void initContent()
    {
        add(new javax.swing.JSeparator(), java.awt.BorderLayout.NORTH);
        
        //tools panel
        javax.swing.JPanel tools = new javax.swing.JPanel();
        // Twelve cells in three rows of four; empty labels pad the grid so the checkbox and color
        // button share the first row and each text label starts its row.
        tools.setLayout(new java.awt.GridLayout(3,4,5,5));
        tools.add(new javax.swing.JLabel());
        enable = new javax.swing.JCheckBox(Utilities.translator.translate(getClass(), "enable"), light.getEnable());
        enable.addActionListener(this);
        enable.setOpaque(false);
        tools.add(enable);
        tools.add(new javax.swing.JLabel());
        color = new javax.swing.JButton(Utilities.translator.translate(getClass(), "color"));
        color.setForeground(light.getColor());
        color.addActionListener(this);
        tools.add(color);
        //attenuation
        tools.add(new javax.swing.JLabel(Utilities.translator.translate(getClass(), "atn"), javax.swing.SwingConstants.RIGHT));
        int[] atn = light.getAttenuation();
        atn1 = new javax.swing.JSlider(javax.swing.SwingConstants.HORIZONTAL, 0, 1, atn[0]);
        atn1.addChangeListener(this);
        atn1.setToolTipText(Utilities.translator.translate(getClass(), "atn1"));
        atn1.setOpaque(false);
        tools.add(atn1);
        atn2 = new javax.swing.JSlider(javax.swing.SwingConstants.HORIZONTAL, 0, 1, atn[1]);
        atn2.addChangeListener(this);
        atn2.setToolTipText(Utilities.translator.translate(getClass(), "atn2"));
        atn2.setOpaque(false);
        tools.add(atn2);
        atn3 = new javax.swing.JSlider(javax.swing.SwingConstants.HORIZONTAL, 0, 1, atn[2]);
        atn3.addChangeListener(this);
        atn3.setToolTipText(Utilities.translator.translate(getClass(), "atn3"));
        atn3.setOpaque(false);
        tools.add(atn3);
        //concentration and spread
        tools.add(new javax.swing.JLabel(Utilities.translator.translate(getClass(), "conc"), javax.swing.SwingConstants.RIGHT));
        conc = new javax.swing.JSlider(javax.swing.SwingConstants.HORIZONTAL, 0, 1280, light.getConcentration());
        conc.addChangeListener(this);
        conc.setOpaque(false);
        tools.add(conc);
        tools.add(new javax.swing.JLabel(Utilities.translator.translate(getClass(), "spread"), javax.swing.SwingConstants.RIGHT));
        spread = new javax.swing.JSlider(javax.swing.SwingConstants.HORIZONTAL, 0, 360, light.getSpreadAngle());
        spread.addChangeListener(this);
        spread.setOpaque(false);
        tools.add(spread);
        
        javax.swing.JPanel tools2 = new javax.swing.JPanel();
        // Nine cells: the bounds title and the radius row are padded with empty labels, and the
        // last row holds the three center fields.
        tools2.setLayout(new java.awt.GridLayout(3,3,5,5));
        tools2.add(new javax.swing.JLabel());
        tools2.add(new javax.swing.JLabel(Utilities.translator.translate(getClass(), "bounds")));
        tools2.add(new javax.swing.JLabel());
        tools2.add(new javax.swing.JLabel());
        tools2.add(new javax.swing.JLabel(Utilities.translator.translate(getClass(), "radius"), javax.swing.SwingConstants.RIGHT));
        radius = new javax.swing.JTextField(light.getBoundsRadius()+"");
        radius.addActionListener(this);
        tools2.add(radius);
        float[] pos = light.getBoundsPosition();
        posX = new javax.swing.JTextField(pos[0]+"");
        posX.addActionListener(this);
        posX.setToolTipText(Utilities.translator.translate(getClass(), "centX"));
        tools2.add(posX);
        posY = new javax.swing.JTextField(pos[1]+"");
        posY.addActionListener(this);
        posY.setToolTipText(Utilities.translator.translate(getClass(), "centY"));
        tools2.add(posY);
        posZ = new javax.swing.JTextField(pos[2]+"");
        posZ.addActionListener(this);
        posZ.setToolTipText(Utilities.translator.translate(getClass(), "centZ"));
        tools2.add(posZ);
        
        //tabbed panel
        javax.swing.JTabbedPane tabs = new javax.swing.JTabbedPane(javax.swing.SwingConstants.LEFT);
        add(tabs, java.awt.BorderLayout.CENTER);
        // Tab titles are plain numbers, not translated, and the tabs sit on the left edge.
        tabs.addTab("1", tools);
        tabs.addTab("2", tools2);
        
        // Applies the enable rules once at start; after that only the enable checkbox calls
        // enableAll.
        enableAll(light.getEnable());
    }
    
    /**
     * Color follows the flag alone; attenuation needs a light type above 1, and concentration and
     * spread need one above 2. Example: an enabled light of type 2 gets color and all three
     * attenuation sliders, while conc and spread stay disabled. The enable checkbox itself is
     * never disabled here, so the light can always be switched back on.
     */
    private void enableAll(boolean enable)
    {
        color.setEnabled(enable);
        if(light.getLightType() > 1 && enable)
        {
            atn1.setEnabled(true);
            atn2.setEnabled(true);
            atn3.setEnabled(true);
        }
        else
        {
            atn1.setEnabled(false);
            atn2.setEnabled(false);
            atn3.setEnabled(false);
        }
        if(light.getLightType() > 2 && enable)
        {
            conc.setEnabled(true);
            spread.setEnabled(true);
        }
        else
        {
            conc.setEnabled(false);
            spread.setEnabled(false);
        }
    }
    
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
        if(e.getSource() == enable)
        {
            boolean state = enable.getModel().isSelected();
            light.setEnable(state);
            enableAll(state);
        }
        else if(e.getSource() == color)
        {
            String title = Utilities.translator.translate(getClass(), "color");
            Color clr = light.getColor();
            Color newColor = javax.swing.JColorChooser.showDialog(this, title, clr);
            if(newColor != null)
                light.setColor(newColor);
            // Runs even after a cancel, so the button always shows the color the light holds.
            color.setForeground(light.getColor());
        }
        else if(e.getSource() == radius)
        {
            try
            {
                // A text field fires its action when Enter is pressed, so the typed value is
                // applied only then.
                light.setBoundsRadius(Float.valueOf(radius.getText()));
            }
            catch(Throwable t)
            {
                radius.setText(light.getBoundsRadius()+""); // not a number: the light keeps its radius
            }
        }
        else if(e.getSource() == posX
                  || e.getSource() == posY
                  || e.getSource() == posZ)
        {
            try
            {
                // Any of the three fields triggers a read of all three, so the center is always
                // set as one triple; if one of them fails to parse, the catch restores all three.
                float pX = Float.valueOf(posX.getText());
                float pY = Float.valueOf(posY.getText());
                float pZ = Float.valueOf(posZ.getText());
                light.setBoundsPosition(pX, pY, pZ);
            }
            catch(Throwable t)
            {
                float[] pos = light.getBoundsPosition(); // not a number: the light keeps its center
                posX.setText(pos[0]+"");
                posY.setText(pos[1]+"");
                posZ.setText(pos[2]+"");
            }
        }
    }
    
    public void stateChanged(ChangeEvent e)
    {
        if(e.getSource() == atn1
                 || e.getSource() == atn2
                 || e.getSource() == atn3)
        {
            // All three slider values are sent together, so moving one slider passes the other two
            // terms as shown. JSlider fires change events while the knob is dragged, so the light
            // can be updated many times during one drag.
            light.setAttenuation(atn1.getValue(), atn2.getValue(), atn3.getValue());
        }
        else if(e.getSource() == conc)
        {
            light.setConcentration(conc.getValue());
        }
        else if(e.getSource() == spread)
        {
            light.setSpreadAngle(spread.getValue());
        }
    }
}
