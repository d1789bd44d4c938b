/*
 * Asks the user to pick one of indexCount positions from a combo box and returns the chosen
 * position. askIndex builds the dialog, whose constructor shows it, and then reads the combo
 * selection; the OK button only disposes the window.
 */
package bradato.bin.editor.tools;

import bradato.bin.components.PopupDialog;
import bradato.bin.util.Utilities;

public class IndexDialog extends PopupDialog
{
    //GUI
    private javax.swing.JComboBox index;
    
    private IndexDialog(String question, int indexCount)
    {
        initDialog(question, 300, 120);
        
        javax.swing.JPanel panel = new javax.swing.JPanel();
        panel.setLayout(null);
        add(panel);
        
        index = new javax.swing.JComboBox();
        for(int i = 0; i < indexCount; i++)
            index.addItem(Utilities.translator.translate(getClass(), "atIndex")+" "+i);
        index.setBounds(20, 20, 250, (int)index.getPreferredSize().getHeight());
        panel.add(index);
        
        javax.swing.JButton ok = new javax.swing.JButton(Utilities.translator.translate(getClass(), "ok"));
        ok.setBounds(170, 60, 100, (int)ok.getPreferredSize().getHeight());
        ok.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                dispose();
            }
        });
        panel.add(ok);
        
        setVisible(true);
    }
    
    private int getIndex()
    {
        return index.getSelectedIndex();
    }
    
    public static int askIndex(String question, int indexCount)
    {
        // The result is the combo index, from 0 to indexCount - 1; with indexCount 0 the box is
        // empty and getSelectedIndex returns -1.
        return new IndexDialog(question, indexCount).getIndex();
    }
}
