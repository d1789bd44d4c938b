package bradato.bin.editor.tools;

import bradato.bin.components.PopupDialog;
import bradato.bin.hierarchy.GeometryManipulator;
import bradato.bin.hierarchy.J3DeGeometryArray;
import bradato.bin.hierarchy.J3DeShape3D;
import bradato.bin.util.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.media.j3d.GeometryArray;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class ChangeGeometryDialog extends PopupDialog {
    
    /**
     * gm is set only by the face count dialog. object, ga and index are set only by the geometry
     * dialog. Each dialog's methods use only its own fields.
     */
    private GeometryManipulator gm;
    private J3DeShape3D object;
    private J3DeGeometryArray ga;
    private int index;
    
    // GUI Elemente
    private JCheckBox byReference;
    private JCheckBox interleaved;
    private JCheckBox texture;
    private JComboBox texType;
    private JCheckBox color;
    private JComboBox clrType;
    private JCheckBox normals;
    private JTextField faceCount;
    private JLabel vertCount;
    
    // Variable zum überprüfen, ob die Auswahl bestätigt oder die Dialog 
    // geschlossen wurde
    private boolean ok;
    
    /**
     * Der erste Dialog dient zum ändern der Eigenschaften des Geometrie-Objektes,
     * wie zum Beispiel ob die Vertices interleaved sind, welche Formate für 
     * Texturkoordinaten und Farben verwendet werden oder ob Normalenvektoren
     * vorhanden sind.
     * 
     * @param object Das Shape3D-Objekt, dessen Geometrie-Objekt geändert wird
     * @param index Der Index des Geometry-Objekts
     */
    public ChangeGeometryDialog(J3DeShape3D object, int index) {
        super(); 
        initDialog(Utilities.image.getImage("icons/geometry.png"), 
                Utilities.translator.translate(getClass(), "title"), 400, 220);
        
        this.object = object;
        this.index = index;
        ga = new J3DeGeometryArray(
                (GeometryArray) object.getGeometries()[index]);
        JPanel panel = new JPanel();
        panel.setLayout(null);
        this.add(panel);
        
        // As read here, a vertex mode above 0 means by reference, and above 1 means interleaved as
        // well.
        byReference = new JCheckBox("BY REFERENCE", 
                ga.getVertexMode() > 0);
        byReference.setBounds(60, 20, (int) byReference.getPreferredSize(
                ).getWidth(), (int) byReference.getPreferredSize().getHeight());
        byReference.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateInterleaved();
            }});
        panel.add(byReference);
        
        interleaved = new JCheckBox("INTERLEAVED", 
                ga.getVertexMode() > 1);
        // Interleaved is only offered together with by reference.
        interleaved.setEnabled(ga.getVertexMode() > 0);
        interleaved.setBounds(200, 20, (int) interleaved.getPreferredSize(
                ).getWidth(), (int) interleaved.getPreferredSize().getHeight());
        panel.add(interleaved);
        
        String tex = Utilities.translator.translate(getClass(), "texture");
        texture = new JCheckBox(tex, 
                ga.getTexCoordType() > 0);
        texture.setBounds(20, 50, 180, (int) texture.getPreferredSize().getHeight());
        texture.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateTextype();
            }});
        panel.add(texture);
        
        texType = new JComboBox<String>();
        texType.addItem("2D " + tex);
        texType.addItem("3D " + tex);
        texType.addItem("4D " + tex);
        texType.setSelectedIndex(0);
        texType.setEnabled(false);
        texType.setBounds(200, 50, 170, (int) texture.getPreferredSize().getHeight());
        panel.add(texType);
        // Texture coordinate type 2, 3 or 4 selects the 2D, 3D or 4D item, so type 3 gives index
        // 1. Below 2 the box stays disabled on 2D.
        if (ga.getTexCoordType() > 1) {
            texType.setEnabled(true);
            texType.setSelectedIndex(ga.getTexCoordType() - 2);
        }
        
        String clr = Utilities.translator.translate(getClass(), "color");
        color = new JCheckBox(clr, ga.hasColor());
        color.setBounds(20, 80, 180, (int) color.getPreferredSize().getHeight());
        color.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                updateClrtype();
            }});
        panel.add(color);
        
        clrType = new JComboBox<String>();
        clrType.addItem(clr + " 3");
        clrType.addItem(clr + " 4");
        clrType.setSelectedIndex(0);
        clrType.setEnabled(false);
        clrType.setBounds(200, 80, 170, (int) color.getPreferredSize().getHeight());
        panel.add(clrType);
        if (ga.hasColor()) {
            clrType.setEnabled(true);
            // Color type 3 or 4 maps to item 0 or 1.
            clrType.setSelectedIndex(ga.getColorType() - 3);
        }
        
        normals = new JCheckBox(Utilities.translator.translate(getClass(), "normals"),
                ga.hasNormals());
        normals.setBounds(20, 110, 180, (int) normals.getPreferredSize().getHeight());
        panel.add(normals);
        
        JButton ok = new JButton(Utilities.translator.translate(getClass(), "ok"));
        ok.setBounds(100, 160, 100, (int) ok.getPreferredSize().getHeight());
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setGeometry();
            }});
        panel.add(ok);
        
        JButton cancel = new JButton(Utilities.translator.translate(getClass(), "cancel"));
        cancel.setBounds(205, 160, 100, (int) cancel.getPreferredSize().getHeight());
        cancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel closes the dialog without touching the geometry.
                dispose();
            }});
        panel.add(cancel);
        
        this.setVisible(true);
    }
    
    /**
     * Dieser Dialog ist um die Anzahl der Polygone in einem Geometrie-Objekt
     * zu ändern.
     * 
     * @param gm Der GeometryManipulator des Objektes, dessen Geometrie geändert wird
     */
    private ChangeGeometryDialog(GeometryManipulator gm) {
        super();
        initDialog(Utilities.image.getImage("icons/geometry.png"), 
                Utilities.translator.translate(getClass(), "gSize"), 400, 120);
        
        this.gm = gm;
        JPanel panel = new JPanel();
        panel.setLayout(null);
        this.add(panel);
        
        // Current face count. For example, 12 vertices with group mode 3 give 4 faces.
        int fCount = gm.getAllVertCount() / gm.getGeometry().getVertexGroupMode();
        faceCount = new JTextField(fCount + "", 10);
        faceCount.setBounds(160, 20, 80, (int) faceCount.getPreferredSize().getHeight());
        JLabel pCount = new JLabel(Utilities.translator.translate(getClass(), "newPolys"), JLabel.RIGHT);
        // The text is set before this listener is attached, so no update runs before the vertCount
        // label below exists.
        faceCount.addCaretListener(new CaretListener() {
            @Override
            public void caretUpdate(CaretEvent e) {
                recalculateVertCount();
            }});
        pCount.setBounds(20, 20, 135, (int) faceCount.getPreferredSize().getHeight());
        panel.add(pCount);
        panel.add(faceCount);
        
        vertCount = new JLabel();
        vertCount.setBounds(245, 20, 125, (int) faceCount.getPreferredSize().getHeight());
        recalculateVertCount();
        panel.add(vertCount);
        
        JButton ok = new JButton(Utilities.translator.translate(getClass(), "ok"));
        ok.setBounds(145, 60, 100, (int) ok.getPreferredSize().getHeight());
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                okPressed();
            }});
        panel.add(ok);
        
        this.setVisible(true);
    }
    
    /**
     * Diese Methode aktiviert oder deaktiviert die Auswahlbox für den 
     * interleaved-Modus.
     */
    private void updateInterleaved() {
        if (byReference.isSelected()) {
            interleaved.setEnabled(true);
        } else {
            // Unchecking by reference also clears interleaved, so setGeometry never sees
            // interleaved without by reference.
            interleaved.setSelected(false);
            interleaved.setEnabled(false);
        }
    }
    
    /**
     * Diese Methode aktiviert oder deaktiviert die Auswahlbox für den 
     * Texturkoordinaten-Typ.
     */
    private void updateTextype() {
        if (texture.isSelected()) {
            texType.setEnabled(true);
        } else {
            texType.setEnabled(false);
        }
    }
    
    /**
     * Diese Methode aktiviert oder deaktiviert die Auswahlbox für den 
     * Farben-Typ.
     */
    private void updateClrtype() {
        if (color.isSelected()) {
            clrType.setEnabled(true);
        } else {
            clrType.setEnabled(false);
        }
    }
    
    /**
     * Sobald der OK-Knopf gedrückt wird, wird diese Methode ausgeführt. Sie
     * übernimmt die neuen Attribute für das Geometry-Objekt und erzeugt ein
     * neues Geometry-Objekt.
     */
    private void setGeometry() {
        try {
            // Coordinates are always included, and every other flag follows the boxes. Java 3D
            // accepts INTERLEAVED only together with BY_REFERENCE, which is why that check is
            // nested.
            int vertexFormat = GeometryArray.COORDINATES;
            if (byReference.isSelected()) {
                vertexFormat |= GeometryArray.BY_REFERENCE;
                if (interleaved.isSelected()) {
                    vertexFormat |=  GeometryArray.INTERLEAVED;
                }
            }
            if (texture.isSelected()) {
                if (texType.getSelectedIndex() == 0) {
                    vertexFormat |= GeometryArray.TEXTURE_COORDINATE_2;
                } else if (texType.getSelectedIndex() == 1) {
                    vertexFormat |= GeometryArray.TEXTURE_COORDINATE_3;
                } else if (texType.getSelectedIndex() == 2) {
                    vertexFormat |= GeometryArray.TEXTURE_COORDINATE_4;
                }
            }
            if (color.isSelected()) {
                if (clrType.getSelectedIndex() == 0) {
                    vertexFormat |= GeometryArray.COLOR_3;
                } else if (clrType.getSelectedIndex() == 1) {
                    vertexFormat |= GeometryArray.COLOR_4;
                }
            }
            if (normals.isSelected()) {
                vertexFormat |= GeometryArray.NORMALS;
            }
            // On success the new geometry replaces the one at index and the dialog closes. Any
            // error is reported, and the dialog stays open with its choices.
            object.setGeometry(ga.changeGeometryType(vertexFormat), index);
            this.dispose();
        } catch (Throwable t) {
            Utilities.out.throwError(t);
        }
    }
    
    /**
     * Diese Methode aktualisiert die Textanzeige für die Anzahl an Vertices.
     */
    private void recalculateVertCount() {
        int polyCount = 0;
        int faceSize = gm.getGeometry().getVertexGroupMode();
        try {
            // Text that is not an int counts as 0 polygons.
            polyCount = Integer.parseInt(faceCount.getText());
        } catch (Throwable t) {}
        int vertCount = polyCount * faceSize;
        // A negative count, or a product that overflows into the negatives, shows 0. For example,
        // "5" with group mode 4 shows 20.
        if (vertCount < 0) vertCount = 0;
        this.vertCount.setText("(" + vertCount + " " + 
                Utilities.translator.translate(getClass(), "verts") + ")");
    }
    
    /**
     * Diese Methode schließt den Dialog. Die Variable ok wird auf true gesetzt.
     */
    private void okPressed() {
        ok = true;
        dispose();
    }
    
    /**
     * Diese Methode übernimmt die eingegebene Anzahl der Polygone oder gibt
     * eine Warnung aus und liefert -1, wenn ein ungültiger Wert eingegeben wurde.
     * 
     * @return Die neue Anzahl von Polygonen
     */
    private int getGSize() {
        if (ok) {
            // An entry that cannot be parsed gives a warning and returns -1. A parsed value is
            // returned as typed, even 0 or a negative one.
            int faceCount  = -1;
            try {
                faceCount = Integer.parseInt(this.faceCount.getText());
            } catch (Throwable t) {
                String info = Utilities.translator.translate(getClass(), "invalidFC");
                Utilities.out.throwWarning(info);
            }
            return faceCount;
        } else return -1;
    }
    
    /**
     * Mit dieser Methode wird ein neuer Dialog aufgerufen, damit der Benutzer
     * die neue Anzahl der Polygone eingeben kann. Diese werden zurückgegeben.
     * 
     * @param gm Der GeometryManipulator des Objekts, dessen Geometrie geändert wird
     * @return Die neue Anzahl an Polygonen
     */
    public static int askNewFaceCount(GeometryManipulator gm) {
        // The result is read once the constructor, which ends in setVisible(true), returns. ok is
        // true only if the OK button ran, so closing the dialog any other way gives -1.
        return new ChangeGeometryDialog(gm).getGSize();
    }
    
}
