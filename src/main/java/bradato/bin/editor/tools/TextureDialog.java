/*
 * Builds a Java 3D texture for the given appearance from user input: 2D or 3D type, a mipmap mode,
 * a format, a depth that sets how many image levels there are, and one loaded image per level.
 * Images and their preview icons sit in two parallel arrays indexed by level, and changeImageCount
 * resizes both together. currentLevel picks which slot a loaded image fills and which preview is
 * shown. Loading and texture creation each run on a SwingWorker, and the dialog drops modality
 * before starting one and sets it again when the work ends, unless the texture was applied and the
 * dialog disposed.
 */
package bradato.bin.editor.tools;

import bradato.bin.components.PopupDialog;
import bradato.bin.hierarchy.J3DeAppearance;
import bradato.bin.hierarchy.J3DeTexture;
import bradato.bin.util.ProgressIndicator;
import bradato.bin.util.Utilities;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.media.j3d.Texture;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

public class TextureDialog extends PopupDialog{
    
    /**
     * Receives the new texture only when creation succeeds and returns a non-null texture.
     */
    private J3DeAppearance appearance;
    /**
     * Full-size images, one per level; after changeImageCount its length equals levels and matches
     * the icons array.
     */
    private Image[] images;
    /**
     * Previews scaled to fit the 120 by 120 label, indexed like images.
     */
    private ImageIcon[] icons;
    private JRadioButton t2d, t3d;
    private JLabel image;
    private JComboBox mmMode, dLevel;
    private JComboBox format;
    private JTextField depth;
    
    /**
     * Number of image levels; kept in step with the array lengths and the dLevel entries.
     */
    private int levels = 1;
    /**
     * Level being edited: a loaded image goes into this slot, and its icon is the one previewed.
     */
    private int currentLevel = 0;
    /**
     * Set before the load worker starts; the worker reads the file path from this field.
     */
    private String imgPath;
    
    public TextureDialog(J3DeAppearance appearance){
        initDialog(Utilities.image.getImage("icons/texture.png"),
                Utilities.translator.translate(getClass(), "title"), 380, 340);
        this.appearance = appearance;
        initContent();
        setVisible(true);
    }
    
    private void initContent(){
        setLayout(null);
        
        t2d = new JRadioButton(Utilities.translator.translate(
                getClass(),"texture2d"), true);
        // Going back to 2D keeps only the level 0 image and locks depth and level selection, so a
        // 2D texture always gets exactly one image.
        t2d.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                if(t2d.isSelected()){
                    changeImageCount(1);
                    depth.setText("1");
                    depth.setEnabled(false);
                    dLevel.setEnabled(false);
                }
            }
        });
        t2d.setBounds(20, 20, 120, (int)t2d.getPreferredSize().getHeight());
        t3d = new JRadioButton("", false);
        String t3dInfo = Utilities.translator.translate(getClass(), "texture3d");
        // 3D is offered only when the stored user flag says it is supported; otherwise the button
        // stays disabled and gets no listener, so depth and dLevel can never be enabled.
        if(!Utilities.userdata.getBooleanData("tex3Dsupport")){
            t3dInfo += " (" + Utilities.translator.translate(getClass(), "notSupported") + ")";
            t3d.setEnabled(false);
        }else{
            t3d.addActionListener(new ActionListener() {
            
                @Override
                public void actionPerformed(ActionEvent e) {
                    if(t3d.isSelected()){
                        depth.setEnabled(true);
                        dLevel.setEnabled(true);
                    }
                }
            });
        }
        t3d.setText(t3dInfo);
        t3d.setBounds(140, 20, (int)t3d.getPreferredSize().getWidth(),
                (int)t3d.getPreferredSize().getHeight());
        ButtonGroup bGroup = new ButtonGroup();
        bGroup.add(t2d);
        bGroup.add(t3d);
        add(t2d);
        add(t3d);
        
        image = new JLabel();
        image.setOpaque(true);
        image.setHorizontalAlignment(SwingConstants.CENTER);
        image.setBackground(Color.gray);
        image.setBounds(20, 50, 120, 120);
        add(image);
        
        mmMode = new JComboBox();
        String[] mmModes = J3DeTexture.getMipMapModes();
        for(int i=0;i<mmModes.length;i++){
            mmMode.addItem(mmModes[i]);
        }
        mmMode.setBounds(150, 50, 200, (int)mmMode.getPreferredSize().getHeight());
        mmMode.setToolTipText(Utilities.translator.translate(getClass(), "mmMode"));
        add(mmMode);
        
        depth = new JTextField("1");
        depth.setEnabled(false);
        // Fires when Enter is pressed. A positive number, for example "3", resizes the arrays to
        // three slots and lists levels 0 to 2; text like "0" or "abc" shows a warning and leaves
        // levels unchanged. In both cases the field is rewritten with the current levels value.
        depth.addActionListener(new ActionListener() {
        
            @Override
            public void actionPerformed(ActionEvent e) {
                try{
                    int lvl = Integer.parseInt(depth.getText());
                    if(lvl < 1) throw new Exception();
                    levels = lvl;
                    // resize image arrays
                    changeImageCount(levels);
                }catch(Throwable t){
                    Utilities.out.throwWarning(Utilities.translator.translate(
                            TextureDialog.class,"invalid"));
                }
                depth.setText(levels+"");
            }
        });
        depth.setBounds(150, 90, 90, (int)depth.getPreferredSize().getHeight());
        depth.setToolTipText(Utilities.translator.translate(getClass(), "depth"));
        add(depth);
        
        dLevel = new JComboBox();
        dLevel.setEnabled(false);
        // The index check skips the -1 reported while changeImageCount empties and refills this
        // box, so only real selections change currentLevel and the preview.
        dLevel.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                try{
                    int level = dLevel.getSelectedIndex();
                    if(level >= 0 && level < levels){
                        currentLevel = level;
                        image.setIcon(icons[currentLevel]);
                    }
                }catch(Throwable t){
                    Utilities.out.throwWarning(t);
                }
            }
        });
        // Height is taken from the depth field so both controls in this row line up.
        dLevel.setBounds(250, 90, 100, (int)depth.getPreferredSize().getHeight());
        dLevel.setToolTipText(Utilities.translator.translate(getClass(), "dLevel"));
        add(dLevel);
        
        JButton load = new JButton(Utilities.translator.translate(
                getClass(),"loadImg"));
        load.setBounds(150, 140, 200, (int)load.getPreferredSize().getHeight());
        load.addActionListener(new ActionListener() {
        
            @Override
            public void actionPerformed(ActionEvent e) {
                String info = Utilities.translator.translate
                        (TextureDialog.class,"loadImg");
                // FileDialog blocks until it is closed; on cancel the directory or file is null,
                // and the path is used only when both are set.
                FileDialog fd=new FileDialog(TextureDialog.this, info,FileDialog.LOAD);
                fd.setVisible(true);
                fd.dispose();
                String file = fd.getDirectory() + fd.getFile();
                if(fd.getDirectory() != null && fd.getFile() != null){
                    loadImage(file);
                }
            }
        });
        add(load);
        // reset levels to 1
        changeImageCount(1);
        
        format = new JComboBox();
        String[] formats = J3DeTexture.getFormats();
        for(int i=0;i<formats.length;i++){
            format.addItem(formats[i]);
        }
        // Preselects RGB if the format list has it; otherwise the first entry stays selected.
        try{format.setSelectedItem("RGB");}catch(Throwable t){}
        format.setBounds(150, 200, 200, (int)format.getPreferredSize().getHeight());
        add(format);
        
        JLabel fLabel = new JLabel(Utilities.translator.translate(
                getClass(), "format"), SwingConstants.RIGHT);
        fLabel.setBounds(20, 200, 120, (int)format.getPreferredSize().getHeight());
        add(fLabel);
        
        JButton ok = new JButton(Utilities.translator.translate(getClass(), "ok"));
        ok.addActionListener(new ActionListener() {
        
            @Override
            public void actionPerformed(ActionEvent e) {
                createTexture();
            }
        });
        ok.setBounds(200, 280, 150, (int)ok.getPreferredSize().getHeight());
        add(ok);
    }
    
    /**
     * Copies existing images and icons into new arrays for the first min(old, new) slots and drops
     * the rest, so going from 3 to 1 keeps level 0. When currentLevel falls outside the new range
     * it resets to 0 and shows that slot's icon, which may be null and clear the preview. The
     * first call finds no arrays yet and just makes empty slots.
     */
    private void changeImageCount(int newCount){
        levels = newCount;
        Image[] imgs = new Image[newCount];
        ImageIcon[] ics = new ImageIcon[newCount];
        if(images != null && icons != null){
            for(int i=0;i<newCount;i++){
                if(images.length > i && images[i] != null)
                    imgs[i] = images[i];
                if(icons.length > i && icons[i] != null)
                    ics[i] = icons[i];
            }
        }
        images = imgs;
        icons = ics;
        if(currentLevel > levels -1){
            currentLevel = 0;
            image.setIcon(icons[0]);
        }
        // Guarded so the method works even if dLevel has not been created yet; reselecting
        // currentLevel fires the dLevel listener, which refreshes the preview.
        if(dLevel != null){
            dLevel.removeAllItems();
            for(int i=0;i<levels;i++) dLevel.addItem(i);
            dLevel.setSelectedIndex(currentLevel);
        }
    }
    
    /**
     * Reads and prepares the image on a worker thread and stores it in the slot of the current
     * level.
     */
    private void loadImage(String file){
        imgPath = file;
        SwingWorker<Void, Void> worker = new SwingWorker<>() {
        
            @Override
            public Void doInBackground(){
                try{
                    Image img = Utilities.image.getImage(new File(imgPath));
                    if(img != null){
                        ImageIcon ii = new ImageIcon(img);
                        int width = ii.getIconWidth();
                        int height = ii.getIconHeight();
                        // check if image dimension is no power of two and resample it to
                        // the nearest power of two
                        if(((width & (width - 1)) != 0)||
                                (height & (height - 1)) !=0){
                            // A power of two has exactly one set bit, so x & (x - 1) is zero only
                            // for those. Example: 300 by 200 is not a power of two and becomes 256
                            // by 256, since 300 rounds down to 256 and 200 rounds up to 256.
                            img = resizeImage(img, powerOfTwo(width),
                                    powerOfTwo(height));
                        }
                        // store the image and create a scaled icon for preview
                        images[currentLevel] = img;
                        icons[currentLevel] = getPreviewImage(img);
                        image.setIcon(icons[currentLevel]);
                    }
                }catch(Throwable t){
                    Utilities.out.throwError(t);
                }
                // Modality comes back whether the load worked or failed.
                TextureDialog.this.setModal(true);
                return null;
            }
        };
        // create progress indication
        String info = Utilities.translator.translate(getClass(), "loadingImg");
        worker.addPropertyChangeListener(new ProgressIndicator(info));
        // unlock main window
        setModal(false);
        // The progress listener is attached before execute so it sees the worker's state changes
        // from the start.
        worker.execute();
    }
    
    /**
     * Fits the image into the 120 by 120 preview while keeping its aspect ratio. Example: 256 by
     * 128 becomes 120 by 60; a 1024 by 1 image would get height 0, which resizeImage raises to 1.
     */
    private ImageIcon getPreviewImage(Image img){
        ImageIcon ii = new ImageIcon(img);
        int width = ii.getIconWidth();
        int height = ii.getIconHeight();
        if(width == height) img = resizeImage(img, 120, 120);
        else if(width > height){
            height = (int) (((double)height / width) * 120);
            width = 120;
            img = resizeImage(img, width, height);
        }else{
            width = (int) (((double)width / height) * 120);
            height = 120;
            img = resizeImage(img, width, height);
        }
        return new ImageIcon(img);
    }
    
    /**
     * Builds the texture off the event thread, applies it to the appearance and closes the dialog.
     */
    private void createTexture(){
        SwingWorker<Void, Void> worker = new SwingWorker<>() {
        
            @Override
            public Void doInBackground(){
                try{
                    // check if all images are set!
                    for(int i=0;i<images.length;i++){
                        // Every level needs an image; the first empty slot stops creation and
                        // gives control back to the dialog.
                        if(images[i] == null){
                            Utilities.out.throwWarning("Images on all levels "
                                    + "must be set!");
                            // enable dialog
                            TextureDialog.this.setModal(true);
                            return null;
                        }
                    }
                    // create the texture
                    int type = J3DeTexture.TEXTURE_2D;
                    // 3D is used only when the button is both enabled and selected, so an
                    // unsupported setup always falls back to 2D.
                    if(t3d.isEnabled() && t3d.isSelected()) type = J3DeTexture.TEXTURE_3D;
                    // Mipmap mode and format are passed by index, so the combo boxes must keep the
                    // order of the arrays from J3DeTexture.
                    Texture texture = J3DeTexture.createTexture(type, images,
                            mmMode.getSelectedIndex(), format.getSelectedIndex(),
                            levels);
                    // A null texture leaves the appearance unchanged, but the dialog still closes.
                    if(texture != null) appearance.setTexture(texture);
                    TextureDialog.this.dispose();
                    return null;
                }catch(Throwable t){
                    Utilities.out.throwError(t);
                    // After a failure the dialog becomes modal again so the user can change
                    // settings and retry.
                    TextureDialog.this.setModal(true);
                }
                return null;
            }
        };
        // create progress indication
        String info = Utilities.translator.translate(getClass(), "creatingTex");
        worker.addPropertyChangeListener(new ProgressIndicator(info));
        // unlock main window
        setModal(false);
        worker.execute();
    }
    
    /**
    * Creates a resized version of the image.
    * @return Image - the resized image
    * @param image The image to resize.
    * @param width Width of the new image.
    * @param height Height of the new image.
    */
    private Image resizeImage(Image image, int width, int height) {
        // Both sizes are kept at 1 or more, because getScaledInstance rejects a zero width or
        // height.
        if(width < 1) width = 1;
        if(height < 1) height = 1;
        return image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
    }
    
    /**
    * Calculates the power of two nearest to the given value
    * (at least 1).
    * @param value The value to calculate.
    */
    private int powerOfTwo(int value){
        // Takes the largest power of two not above value, then doubles it when value is strictly
        // closer to the next one, so ties round down. Example: 6 gives 4, since 6 - 4 = 2 is not
        // more than 8 - 6 = 2; 7 gives 8.
        double log2 = Math.log(value) / Math.log(2);
        int result = (int)Math.pow(2, Math.floor(log2));
        if(value - result > 2 * result - value) result *= 2;
        // For 0 the log is negative infinity and pow returns 0, so this raises the result to 1.
        if(result < 1) result = 1;
        return result;
    }
}
