/*
 * Shows a summary of one geometry held by a GeometryManipulator and offers a right-click popup
 * whose items run editing operations on it through the shared manipulator gm. The hide, show,
 * merge, select, delete and flip items call geometryUpdated afterwards. geometryUpdated sets the
 * face items to match the current selection and sends sceneChanged to the GeometryEditor given
 * through setGeometryEventListener. Anything thrown inside a menu action is caught and passed to
 * Utilities.out.throwWarning. As an editor listener the panel refreshes its vertex label and menu
 * on dataChanged and does nothing on sceneChanged.
 */
package bradato.bin.editor.tools;

import bradato.bin.components.InputDialog;
import bradato.bin.editor.GeometryEditor;
import bradato.bin.editor.util.GeometryEditorListener;
import bradato.bin.hierarchy.GeometryManipulator;
import bradato.bin.hierarchy.util.NormalCalculator;
import bradato.bin.util.ProgressIndicator;
import bradato.bin.util.Utilities;

import java.awt.Color;

import javax.swing.JColorChooser;

public class GeometryPanel extends javax.swing.JPanel implements GeometryEditorListener
{
    //common
    private GeometryManipulator gm;
    
    //content
    private javax.swing.JLabel vertCount;
    
    //menu
    private javax.swing.JPopupMenu popup;
    /**
     * Editor that receives sceneChanged and changeGeometrySize calls; it stays null until
     * setGeometryEventListener is called, which is why geometryUpdated checks it before
     * forwarding.
     */
    private GeometryEditor ge;
    /**
     * Face menu items are kept as fields so updateMenu can switch them on or off after each
     * change; initMenu assigns them while it builds the popup.
     */
    private javax.swing.JMenuItem delete;
    private javax.swing.JMenuItem flip;
    private javax.swing.JMenuItem flat;
    private javax.swing.JMenuItem smooth1, smooth2;
    
    /**
     * Both init steps read gm and its geometry straight away, so gm must be non-null and already
     * hold a geometry when the panel is built.
     */
    public GeometryPanel(GeometryManipulator gm)
    {
        this.gm = gm;
        setOpaque(false);
        initContent();
        initMenu();
    }
    
    private void initContent()
    {
        setToolTipText(Utilities.translator.translate(getClass(), "rightClick"));
        setLayout(new java.awt.BorderLayout());
        javax.swing.JPanel panel = new javax.swing.JPanel();
        panel.setOpaque(false);
        add(panel, java.awt.BorderLayout.NORTH);
        // Six rows for the six children added below: geometry name, vertex count, an empty spacer
        // label, texture, color and normals.
        panel.setLayout(new java.awt.GridLayout(6, 1));
        
        // These labels get their text once, here; only vertCount is rewritten later by updateInfo,
        // so the texture, color and normals lines keep the values read at construction.
        javax.swing.JLabel geometry = new javax.swing.JLabel(gm.getGeometry().toString(), javax.swing.SwingConstants.CENTER);
        panel.add(geometry);
        vertCount = new javax.swing.JLabel("", javax.swing.SwingConstants.CENTER);
        vertCount.setToolTipText(Utilities.translator.translate(getClass(), "vertInfo"));
        panel.add(vertCount);
        panel.add(new javax.swing.JLabel());
        
        String texture = Utilities.translator.translate(getClass(), "texture");
        // Texture presence comes from gm but the type comes from the geometry; with coordinate
        // type 3 the line reads the translated word followed by TEXTURE 3D.
        if(!gm.hasTexture())
            texture += " NO";
        else
            texture += " TEXTURE "+gm.getGeometry().getTexCoordType()+"D";
        panel.add(new javax.swing.JLabel(texture, javax.swing.SwingConstants.RIGHT));
        
        String color = Utilities.translator.translate(getClass(), "color");
        if(gm.getGeometry().hasColor())
            color += " COLOR "+gm.getGeometry().getColorType();
        else
            color += " NO";
        panel.add(new javax.swing.JLabel(color, javax.swing.SwingConstants.RIGHT));
        
        String normals = Utilities.translator.translate(getClass(), "normals");
        if(gm.getGeometry().hasNormals())
            normals += " YES";
        else
            normals += " NO";
        panel.add(new javax.swing.JLabel(normals, javax.swing.SwingConstants.RIGHT));
        
        updateInfo();
    }
    
    /**
     * Example: getVertexCount 120 and getAllVertCount 150 give the text 120(150) followed by the
     * translated word for vertices; it is called from initContent and again on each dataChanged.
     */
    private void updateInfo()
    {
        int verts = gm.getVertexCount();
        int allVerts = gm.getAllVertCount();
        vertCount.setText(verts + "(" + allVerts + ") "
                              + Utilities.translator.translate(getClass(), "vertices"));
    }
    
    private void initMenu()
    {
        // Built once; the mouse listener added at the end of this method shows it on right-button
        // release.
        popup = new javax.swing.JPopupMenu();
        
        //Vertices menu
        javax.swing.JMenu menu = new javax.swing.JMenu(Utilities.translator.translate(getClass(), "vertices"));
        javax.swing.JMenuItem item = new javax.swing.JMenuItem(Utilities.translator.translate(getClass(), "hide"));
        item.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                try
                {
                    // geometryUpdated follows so the face item states and the editor view reflect
                    // the new visibility.
                    gm.hideSelectedVertices();
                    geometryUpdated();
                }
                catch(Throwable t)
                {
                    Utilities.out.throwWarning(t);
                }
            }
        });
        menu.add(item);
        item = new javax.swing.JMenuItem(Utilities.translator.translate(getClass(), "show"));
        item.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                try
                {
                    gm.showAllVertices();
                    geometryUpdated();
                }
                catch(Throwable t)
                {
                    Utilities.out.throwWarning(t);
                }
            }
        });
        menu.add(item);
        
        menu.addSeparator();
        item = new javax.swing.JMenuItem(Utilities.translator.translate(getClass(), "editClr"));
        // Enabled only if the geometry stores colors when the menu is built; this state is not
        // checked again later.
        item.setEnabled(false);
        if(gm.getGeometry().hasColor())
            item.setEnabled(true);
        item.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                try
                {
                    String title = Utilities.translator.translate(GeometryPanel.class, "editClr");
                    Color color = gm.getVertexColor();
                    color = JColorChooser.showDialog(GeometryPanel.this, title, color);
                    // JColorChooser.showDialog returns null when the user cancels, so in that case
                    // the vertex color is left as it was.
                    if(color != null)
                        gm.setVertexColor(color);
                }
                catch(Throwable t)
                {
                    Utilities.out.throwWarning(t);
                }
            }
        });
        menu.add(item);
        item = new javax.swing.JMenuItem(Utilities.translator.translate(getClass(), "editAlpha"));
        item.setEnabled(false);
        // Enabled only when getColorType() returns 4, the same value the summary label prints
        // after COLOR.
        if(gm.getGeometry().getColorType() == 4)
            item.setEnabled(true);
        item.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                try
                {
                    float alpha = gm.getVertexAlpha();
                    // The current alpha is the dialog's starting value, and whatever askFloat
                    // returns is written back.
                    alpha = InputDialog.askFloat(alpha);
                    gm.setVertexAlpha(alpha);
                }
                catch(Throwable t)
                {
                    Utilities.out.throwWarning(t);
                }
            }
        });
        menu.add(item);
        
        menu.addSeparator();
        item = new javax.swing.JMenuItem(Utilities.translator.translate(getClass(), "editR"));
        item.setEnabled(false);
        // Coordinate index 2 exists only for a texture coordinate type above 2; with a 3D type
        // this R item is enabled while the Q item, which needs more than 3, stays disabled.
        if(gm.getGeometry().getTexCoordType() > 2)
            item.setEnabled(true);
        item.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                try
                {
                    // Same read, ask and write pattern as the alpha item, applied to texture
                    // coordinate index 2.
                    float coord = gm.getTexCoord(2);
                    coord = InputDialog.askFloat(coord);
                    gm.setTexCoord(coord, 2);
                }
                catch(Throwable t)
                {
                    Utilities.out.throwWarning(t);
                }
            }
        });
        menu.add(item);
        item = new javax.swing.JMenuItem(Utilities.translator.translate(getClass(), "editQ"));
        item.setEnabled(false);
        if(gm.getGeometry().getTexCoordType() > 3)
            item.setEnabled(true);
        item.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                try
                {
                    float coord = gm.getTexCoord(3);
                    coord = InputDialog.askFloat(coord);
                    gm.setTexCoord(coord, 3);
                }
                catch(Throwable t)
                {
                    Utilities.out.throwWarning(t);
                }
            }
        });
        menu.add(item);
        
        menu.addSeparator();
        item = new javax.swing.JMenuItem(Utilities.translator.translate(getClass(), "merge"));
        item.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                 try
                {
                    gm.mergeSelectedVertices();
                    geometryUpdated();
                }
                catch(Throwable t)
                {
                    Utilities.out.throwWarning(t);
                }
            }
        });
        menu.add(item);
        
        popup.add(menu);
        
        //Faces menu
        menu = new javax.swing.JMenu(Utilities.translator.translate(getClass(), "faces"));
        item = new javax.swing.JMenuItem(Utilities.translator.translate(getClass(), "select1"));
        item.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                 try
                {
                    // The flag given to selectFaces is the only difference between the select1 and
                    // select2 items.
                    gm.selectFaces(false);
                    geometryUpdated();
                }
                catch(Throwable t)
                {
                    Utilities.out.throwWarning(t);
                }
            }
        });
        menu.add(item);
        item = new javax.swing.JMenuItem(Utilities.translator.translate(getClass(), "select2"));
        item.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                 try
                {
                    gm.selectFaces(true);
                    geometryUpdated();
                }
                catch(Throwable t)
                {
                    Utilities.out.throwWarning(t);
                }
            }
        });
        menu.add(item);
        
        menu.addSeparator();
        item = new javax.swing.JMenuItem(Utilities.translator.translate(getClass(), "delete"));
        item.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                 try
                {
                    // Only this handler also calls dataChanged, which reads the vertex counts
                    // again for the label and repeats updateMenu.
                    gm.deleteSelectedFaces();
                    geometryUpdated();
                    dataChanged(this);
                }
                catch(Throwable t)
                {
                    Utilities.out.throwWarning(t);
                }
            }
        });
        delete = item;
        menu.add(item);
        
        menu.addSeparator();
        item = new javax.swing.JMenuItem(Utilities.translator.translate(getClass(), "flip"));
        item.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                 try
                {
                    gm.flipFaces();
                    geometryUpdated();
                }
                catch(Throwable t)
                {
                    Utilities.out.throwWarning(t);
                }
            }
        });
        flip = item;
        menu.add(item);
        
        item = new javax.swing.JMenuItem(Utilities.translator.translate(getClass(), "flat"));
        item.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                 try
                {
                    // A new NormalCalculator is made for each run; here the indicator only listens
                    // to property changes, it is not set up as a cancellable task or a progress
                    // listener, and geometryUpdated is not called afterwards.
                    NormalCalculator nc = new NormalCalculator(gm);
                    String info = Utilities.translator.translate(GeometryPanel.class, "flattening");
                    nc.addPropertyChangeListener(new ProgressIndicator(info));
                    nc.recalculateFlat();
                }
                catch(Throwable t)
                {
                    Utilities.out.throwWarning(t);
                }
            }
        });
        flat = item;
        menu.add(item);
        item = new javax.swing.JMenuItem(Utilities.translator.translate(getClass(), "smooth1"));
        item.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                 try
                {
                    NormalCalculator nc = new NormalCalculator(gm);
                    String info = Utilities.translator.translate(GeometryPanel.class, "smoothing");
                    ProgressIndicator indicator = new ProgressIndicator(info);
                    // The indicator gets the calculator as its cancellable task and receives both
                    // property and progress events; both must be attached before recalculateSmooth
                    // is called to receive its events.
                    indicator.setCancellableTask(nc);
                    nc.addPropertyChangeListener(indicator);
                    nc.setProgressChangeListener(indicator);
                    nc.recalculateSmooth(true);
                }
                catch(Throwable t)
                {
                    Utilities.out.throwWarning(t);
                }
            }
        });
        smooth1 = item;
        menu.add(item);
        item = new javax.swing.JMenuItem(Utilities.translator.translate(getClass(), "smooth2"));
        item.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                 try
                {
                    NormalCalculator nc = new NormalCalculator(gm);
                    String info = Utilities.translator.translate(GeometryPanel.class, "smoothing");
                    ProgressIndicator indicator = new ProgressIndicator(info);
                    indicator.setCancellableTask(nc);
                    nc.addPropertyChangeListener(indicator);
                    nc.setProgressChangeListener(indicator);
                    // Same setup as smooth1; only the flag passed to recalculateSmooth differs.
                    nc.recalculateSmooth(false);
                }
                catch(Throwable t)
                {
                    Utilities.out.throwWarning(t);
                }
            }
        });
        smooth2 = item;
        menu.add(item);
        
        popup.add(menu);
        
        popup.addSeparator();
        item = new javax.swing.JMenuItem(Utilities.translator.translate(getClass(), "gSize"));
        item.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent e)
            {
                try
                {
                    changeGeometrySize();
                }
                catch(Throwable t)
                {
                    Utilities.out.throwWarning(t);
                }
            }
        });
        popup.add(item);
        
        addMouseListener(new java.awt.event.MouseListener()
        {
            public void mouseClicked(java.awt.event.MouseEvent e){}
            public void mousePressed(java.awt.event.MouseEvent e){}
            public void mouseReleased(java.awt.event.MouseEvent e)
            {
                // Only a release of the right button (BUTTON3) opens the popup, at the pointer
                // position inside the component that got the event.
                if(e.getButton() == java.awt.event.MouseEvent.BUTTON3)
                {
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
            public void mouseEntered(java.awt.event.MouseEvent e){}
            public void mouseExited(java.awt.event.MouseEvent e){}
        });
    }
    
    private void changeGeometrySize()
    {
        // A negative result means no new size, so -1 leaves the geometry unchanged; 0 or more is
        // passed on to the editor.
        int newSize = ChangeGeometryDialog.askNewFaceCount(gm);
        if(newSize >= 0)
            ge.changeGeometrySize(newSize);
    }
    
    /**
     * Delete and flip need a face selection; flat and both smooth items also need normals and a
     * vertex group mode above 2. Example: with faces selected, normals present and mode 2, delete
     * and flip are enabled but the three normal items are not. It runs only from geometryUpdated
     * and dataChanged, so until one of them fires the items keep Swing's default enabled state.
     */
    private void updateMenu()
    {
        boolean facesSelected = gm.areFacesSelected();
        boolean hasNormals = gm.getGeometry().hasNormals();
        boolean faces = (gm.getGeometry().getVertexGroupMode() > 2);
        delete.setEnabled(facesSelected);
        flip.setEnabled(facesSelected);
        flat.setEnabled(hasNormals && facesSelected && faces);
        smooth1.setEnabled(hasNormals && facesSelected && faces);
        smooth2.setEnabled(hasNormals && facesSelected && faces);
    }
    
    private void geometryUpdated()
    {
         updateMenu();
        if(ge != null)
            ge.sceneChanged(this);
    }
    
    public void setGeometryEventListener(GeometryEditor ge)
    {
        this.ge = ge;
    }
    
    /**
     * Required by GeometryEditorListener; scene changes leave this panel unchanged.
     */
    public void sceneChanged(Object sender)
    {
        
    }
    
    /**
     * Refreshes the one label that changes and the face item states; sender is not used.
     */
    public void dataChanged(Object sender)
    {
        updateInfo();
        updateMenu();
    }
}
