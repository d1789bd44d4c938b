/*
 * Offers three buttons that add a material, a texture, or texture attributes to a J3DeAppearance.
 * Each button is enabled only while its part is missing, and texture attributes also need a
 * texture to exist. After any button action, the listener, if it is set, gets an OBJECT_ADDITION
 * event.
 */
package bradato.bin.editor.tools;

import bradato.bin.hierarchy.J3DeAppearance;
import bradato.bin.hierarchy.util.HierarchyEvent;
import bradato.bin.hierarchy.util.HierarchyEventListener;
import bradato.bin.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class AppearancePanel extends JPanel implements ActionListener {
    
    /**
     * The appearance that is read for the button states and changed by the actions.
     */
    private J3DeAppearance appearance;
    
    private HierarchyEventListener listener;
    
    // GUI Elemente
    private JButton mat;
    private JButton tex;
    private JButton ta;
    
    public AppearancePanel(J3DeAppearance appearance, 
            HierarchyEventListener listener) {
        this.appearance = appearance;
        this.listener = listener;
        this.setLayout(new BorderLayout());
        this.setOpaque(false);
        initContent();
    }
    
    private void initContent() {
        this.add(new JSeparator(), BorderLayout.NORTH);
        Container tools = new Container();
        // Three rows and one column with 5 pixel gaps stack the buttons vertically.
        tools.setLayout(new GridLayout(3, 1, 5, 5));
        this.add(tools, BorderLayout.CENTER);
        
        mat = new JButton(Utilities.translator.translate(getClass(), "material"));
        mat.setToolTipText(Utilities.translator.translate(getClass(), "matinfo"));
        mat.setEnabled(!appearance.hasMaterial());
        mat.addActionListener(this);
        tools.add(mat);
        
        tex = new JButton(Utilities.translator.translate(getClass(), "texture"));
        tex.setToolTipText(Utilities.translator.translate(getClass(), "texinfo"));
        tex.setEnabled(!appearance.hasTexture());
        tex.addActionListener(this);
        tools.add(tex);
        
        ta = new JButton(Utilities.translator.translate(getClass(), "texattrib"));
        ta.setToolTipText(Utilities.translator.translate(getClass(), "tainfo"));
        // Texture attributes can be added only once a texture exists and none are present yet.
        ta.setEnabled(!appearance.hasTextureAttributes() && appearance.hasTexture());
        ta.addActionListener(this);
        tools.add(ta);
    }

    /**
     * For the texture button, hasTexture is read right after the TextureDialog is constructed;
     * only if a texture is present then is tex disabled and ta enabled.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == mat) {
            appearance.setMaterial();
            mat.setEnabled(false);
        } else if (e.getSource() == tex) {
            new TextureDialog(appearance);
            if (appearance.hasTexture()) {
                tex.setEnabled(false);
                if (!appearance.hasTextureAttributes()) 
                    ta.setEnabled(true);
            }            
        } else if (e.getSource() == ta) {
            appearance.setTextureAttributes();
            ta.setEnabled(false);
        }
        // Sent after every action, also when the texture dialog added no texture.
        if (listener != null) {
            listener.hierarchyEventOccured(
                    new HierarchyEvent(this, HierarchyEvent.OBJECT_ADDITION));
        }
    }
    
}
