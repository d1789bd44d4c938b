/*
 * Builds a 4×4 grid of controls that show and edit one J3DeTexture: a size/format/mipmap summary
 * label, combos for anisotropic mode, boundary modes and min/mag filters, and text fields for
 * anisotropic degree, filter4 weights, base and maximum level, boundary alpha, LOD offset and
 * min/max LOD, plus a colour-chooser button. Each control's listener writes straight into the
 * texture. Text fields then read the value back so rejected input is replaced by the texture's
 * actual value. Changes to anisotropy, boundary colour, boundary modes and filters first detach
 * the enclosing scene, then ask the listener to reattach it.
 */
package bradato.bin.editor.tools;

import bradato.bin.hierarchy.J3DeScene;
import bradato.bin.hierarchy.J3DeTexture;
import bradato.bin.hierarchy.util.HierarchyEvent;
import bradato.bin.hierarchy.util.HierarchyEventListener;
import bradato.bin.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel to modify a J3DeTexture.
 *
 */
public class TexturePanel extends JPanel {
	/** the shown texture */
	private J3DeTexture texture;
	
	/** notified when the scene graph has to be reattached */
	private HierarchyEventListener listener;
	
	/** the combo for selecting the anisotropic filter mode */
	private JComboBox aniMode;
	
	/** the text field to enter the anisotropic degree */
	private JTextField aniDeg;
	
	
	/** the text field for the base level */
	private JTextField bLevel;
	
	/** the text field for the alpha component of the boundary color */
	private JTextField aColor;
	
	/** the button to set the boundary color */
	private JButton bColor;
	
	
	/** the combo for s-coordinate boundary modes */
	private JComboBox bModeS;
	
	/** the combo for t-coordinate boundary modes */
	private JComboBox bModeT;
	
	
	
	/** the filter weights for filter4 */
	private JTextField[] f4fW;
	
	/** the text fields for the lod offset */
	private JTextField[] lOffs;
	
	
	/** the combo for the magnification filter */
	private JComboBox maFilter;
	
	/** the combo for the minification filter */
	private JComboBox miFilter;
	
	
	/** the text field for the maximum mipmap level */
	private JTextField mLevel;
	
	/** the text field for the minimum lod */
	private JTextField minLod;
	
	/** the text field for the maximum lod */
	private JTextField maxLod;
	
	
	/** just a translated "invalid" */
	private String invalid;
	
	
	
	
	
	
	/**
	 * Sets the texture and initializes the values.
	 * @param texture the texture
	 * @param listener if reattaching is necessary
	 */
	public TexturePanel(J3DeTexture texture, HierarchyEventListener listener) {
		// The texture is read both while building the controls and on every later edit, so it must
		// be non-null; the listener may be null, in which case reattachSceneGraph does nothing.
		this.texture=texture;
		this.listener=listener;
		
		// initContent adds exactly sixteen components, two of them empty labels used as spacers,
		// so they fill this 4×4 grid in order.
		setLayout(new GridLayout(4,4,2,2));
		
		setOpaque(false);
		initContent();
	}
	
	
	
	
	
	
	/**
	 * Initializes the content.
	 */
	private void initContent() {
		// Cached once because every text-field listener passes this message to the warning output
		// when parsing or setting fails.
		invalid=Utilities.translator.translate(getClass(), "invalid");
		
		// The format name is looked up by using the texture's format value as an index into
		// getFormats(), so that array must cover every format a texture can report.
		String sInfo=texture.getSize()+", "+
			Utilities.translator.translate(getClass(), "format")+" "+
			J3DeTexture.getFormats()[texture.getFormat()]+", "+
			texture.numMipMapLevels()+" "+
			Utilities.translator.translate(getClass(), "mmLevels");
		add(new JLabel(sInfo));
		
		add(new JLabel());
		
		
		aniMode=new JComboBox();
		String[] aniModes=J3DeTexture.getAnisotropicFilterModes();
		for(int i=0; i<aniModes.length; i++)
			aniMode.addItem(aniModes[i]);
		// The combo index is used directly as the texture's mode value, in both directions, so the
		// order of getAnisotropicFilterModes() must match the mode numbering; the listener is
		// added after this call so the initial selection does not trigger a write.
		aniMode.setSelectedIndex(texture.getAnisotropicFilterMode());
		aniMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The scene is detached before the setter; reattachSceneGraph runs afterwards
					// even when the setter throws, so the scene is always handed back to the
					// listener.
					detachSceneGraph();
					texture.setAnisotropicFilterMode(aniMode.getSelectedIndex());
				} catch(Throwable t) {Utilities.out.throwWarning(t);}
				reattachSceneGraph();
			}
		});
		aniMode.setToolTipText(Utilities.translator.translate(getClass(), "aniMode"));
		add(aniMode);
		
		
		aniDeg=new JTextField(""+texture.getAnisotropicFilterDegree());
		aniDeg.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					detachSceneGraph();
					// A parse failure jumps to the warning before the setter, but the following
					// lines still run: the field is reset to the texture's current degree and the
					// reattach notification is sent.
					texture.setAnisotropicFilterDegree(Float.parseFloat(aniDeg.getText()));
				} catch(Throwable t) {Utilities.out.throwWarning(invalid);}
				aniDeg.setText(texture.getAnisotropicFilterDegree()+"");
				reattachSceneGraph();
			}
		});
		aniDeg.setToolTipText(Utilities.translator.translate(getClass(), "aniDeg"));
		add(aniDeg);
		
		
		// The number of weight fields follows the length of the array the texture reports at
		// construction time.
		float[] weights=texture.getFilter4Func();
		f4fW=new JTextField[weights.length];
		JPanel f4 = new JPanel(new GridLayout(1,weights.length));
		for(int i=0; i<weights.length; i++) {
			final JTextField w = new JTextField(weights[i]+"");
			f4fW[i]=w;
			w.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// Pressing Enter in any weight field rebuilds the full array from all
						// fields, so one unparsable entry aborts the whole update and the refresh
						// below restores every field.
						float[] ws=new float[f4fW.length];
						for(int i=0; i<ws.length; i++)
							ws[i]=Float.parseFloat(f4fW[i].getText());
						texture.setFilter4Func(ws);
					} catch(Throwable t) {Utilities.out.throwWarning(invalid);}
					float[] ws=texture.getFilter4Func();
					for(int i=0; i<ws.length; i++)
						f4fW[i].setText(ws[i]+"");
				}
			});
			// This call is inside the loop body rather than a listener, but TexturePanel.class is
			// used so the lookup names this class explicitly.
			w.setToolTipText(Utilities.translator.translate(TexturePanel.class, "f4fW"));
			f4.add(w);
		}
		f4.setOpaque(false);
		add(f4);
		
		
		
		add(new JLabel());
		
		bLevel=new JTextField(""+texture.getBaseLevel());
		bLevel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Base level, maximum level, filter4 weights, LOD offset and min/max LOD are
					// set without detaching the scene or notifying the listener.
					texture.setBaseLevel(Integer.parseInt(bLevel.getText()));
				} catch(Throwable t) {Utilities.out.throwWarning(invalid);}
				bLevel.setText(texture.getBaseLevel()+"");
			}
		});
		bLevel.setToolTipText(Utilities.translator.translate(getClass(), "bLevel"));
		add(bLevel);
		
		
		mLevel=new JTextField(""+texture.getMaximumLevel());
		mLevel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					texture.setMaximumLevel(Integer.parseInt(mLevel.getText()));
				} catch(Throwable t) {Utilities.out.throwWarning(invalid);}
				mLevel.setText(texture.getMaximumLevel()+"");
			}
		});
		mLevel.setToolTipText(Utilities.translator.translate(getClass(), "mLevel"));
		add(mLevel);
		
		
		
		JPanel cPanel = new JPanel(new BorderLayout());
		
		// Alpha is shown as a fraction of 255, so an opaque boundary colour appears as 1.0.
		aColor=new JTextField(texture.getBoundaryColor().getAlpha()/255.0+"");
		aColor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The fraction is scaled to 0–255 and truncated, then clamped: "0.5" gives 127
					// (shown back as 127/255.0 ≈ 0.498), "1.5" gives 382 and is clamped to 255,
					// and negative input becomes 0.
					int a=(int)(255f*Float.parseFloat(aColor.getText()));
					if(a<0) a=0;
					else if(a>255) a=255;
					// Only alpha changes here; the red, green and blue parts of the current
					// boundary colour are kept.
					Color c=texture.getBoundaryColor();
					Color newColor = new Color(c.getRed(), c.getGreen(), c.getBlue(), a);
					detachSceneGraph();
					texture.setBoundaryColor(newColor);
				} catch(Throwable t) {Utilities.out.throwWarning(invalid);}
				aColor.setText(texture.getBoundaryColor().getAlpha()/255.0+"");
				reattachSceneGraph();
			}
		});
		aColor.setToolTipText(Utilities.translator.translate(getClass(), "aColor"));
		aColor.setPreferredSize(new Dimension(30,30));
		cPanel.add(aColor, BorderLayout.WEST);
		
		bColor=new JButton(Utilities.translator.translate(getClass(), "bColor"));
		Color color=texture.getBoundaryColor();
		// The button text shows the boundary colour without its alpha, so it stays readable even
		// when the colour is transparent.
		bColor.setForeground(new Color(color.getRed(), color.getGreen(), color.getBlue()));
		bColor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					Color c=texture.getBoundaryColor();
					// Inside the anonymous listener getClass() would name the listener class, so
					// the translation key is looked up on TexturePanel.class.
					String title=Utilities.translator.translate(TexturePanel.class, "bColor");
					Color chosenColor=new Color(c.getRed(), c.getGreen(), c.getBlue());
					chosenColor=JColorChooser.showDialog(TexturePanel.this, title, chosenColor);
					// A cancelled dialog returns null; returning here skips the detach, the button
					// refresh and the reattach notification, so nothing on the texture or scene
					// changes.
					if(chosenColor==null)
						return;
					// The chosen RGB is combined with the existing alpha, which is edited only
					// through aColor.
					Color newColor = new Color(chosenColor.getRed(), chosenColor.getGreen(), chosenColor.getBlue(), c.getAlpha());
					detachSceneGraph();
					texture.setBoundaryColor(newColor);
				} catch(Throwable t) {Utilities.out.throwWarning(t);}
				Color c=texture.getBoundaryColor();
				bColor.setForeground(new Color(c.getRed(), c.getGreen(), c.getBlue()));
				reattachSceneGraph();
			}
		});
		bColor.setToolTipText(Utilities.translator.translate(getClass(), "bColor"));
		cPanel.add(bColor, BorderLayout.CENTER);
		
		cPanel.setOpaque(false);
		add(cPanel);
		
		
		JPanel loPanel = new JPanel(new GridLayout(1,3));
		// The LOD offset is treated as exactly three components, each shown in its own field.
		float[] offs=texture.getLodOffset();
		lOffs=new JTextField[3];
		for(int i=0; i<3; i++) {
			final JTextField lo = new JTextField(offs[i]+"");
			lOffs[i]=lo;
			lo.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					try {
						// All three fields are parsed on every Enter in any one of them, so the
						// offset is always set as a whole triple.
						texture.setLodOffset(
								Float.parseFloat(lOffs[0].getText()),
								Float.parseFloat(lOffs[1].getText()),
								Float.parseFloat(lOffs[2].getText()));
					} catch(Throwable t) {Utilities.out.throwWarning(invalid);}
					float[] offs=texture.getLodOffset();
					for(int i=0; i<3; i++)
						lOffs[i].setText(offs[i]+"");
				}
			});
			lo.setToolTipText(Utilities.translator.translate(TexturePanel.class, "lOffs"));
			loPanel.add(lo);
		}
		loPanel.setOpaque(false);
		add(loPanel);
		
		
		minLod=new JTextField(""+texture.getMinimumLOD());
		minLod.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					texture.setMinimumLOD(Float.parseFloat(minLod.getText()));
				} catch(Throwable t) {Utilities.out.throwWarning(invalid);}
				minLod.setText(texture.getMinimumLOD()+"");
			}
		});
		minLod.setToolTipText(Utilities.translator.translate(getClass(), "minLod"));
		add(minLod);
		
		
		maxLod=new JTextField(""+texture.getMaximumLOD());
		maxLod.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					texture.setMaximumLOD(Float.parseFloat(maxLod.getText()));
				} catch(Throwable t) {Utilities.out.throwWarning(invalid);}
				maxLod.setText(texture.getMaximumLOD()+"");
			}
		});
		maxLod.setToolTipText(Utilities.translator.translate(getClass(), "maxLod"));
		add(maxLod);
		
		
		bModeS=new JComboBox();
		String[] bModes=J3DeTexture.getBoundaryModes();
		for(int i=0; i<bModes.length; i++)
			bModeS.addItem(bModes[i]);
		// Both boundary combos share the same mode list, and the selected index is passed on as
		// the mode value for the s or t coordinate.
		bModeS.setSelectedIndex(texture.getBoundaryModeS());
		bModeS.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					detachSceneGraph();
					texture.setBoundaryModeS(bModeS.getSelectedIndex());
				} catch(Throwable t) {Utilities.out.throwWarning(t);}
				reattachSceneGraph();
			}
		});
		bModeS.setToolTipText(Utilities.translator.translate(getClass(), "bModeS"));
		add(bModeS);
		
		
		bModeT=new JComboBox();
		for(int i=0; i<bModes.length; i++)
			bModeT.addItem(bModes[i]);
		bModeT.setSelectedIndex(texture.getBoundaryModeT());
		bModeT.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					detachSceneGraph();
					texture.setBoundaryModeT(bModeT.getSelectedIndex());
				} catch(Throwable t) {Utilities.out.throwWarning(t);}
				reattachSceneGraph();
			}
		});
		bModeT.setToolTipText(Utilities.translator.translate(getClass(), "bModeT"));
		add(bModeT);
		
		
		miFilter=new JComboBox();
		String[] miFs=J3DeTexture.getMinFilters();
		for(int i=0; i<miFs.length; i++)
			miFilter.addItem(miFs[i]);
		// As with the other combos, the index in getMinFilters() must equal the filter value the
		// texture stores and returns.
		miFilter.setSelectedIndex(texture.getMinFilter());
		miFilter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					detachSceneGraph();
					texture.setMinFilter(miFilter.getSelectedIndex());
				} catch(Throwable t) {Utilities.out.throwWarning(t);}
				reattachSceneGraph();
			}
		});
		miFilter.setToolTipText(Utilities.translator.translate(getClass(), "miFilter"));
		add(miFilter);
		
		
		maFilter=new JComboBox();
		String[] maFs=J3DeTexture.getMagFilters();
		for(int i=0; i<maFs.length; i++)
			maFilter.addItem(maFs[i]);
		maFilter.setSelectedIndex(texture.getMagFilter());
		maFilter.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					detachSceneGraph();
					texture.setMagFilter(maFilter.getSelectedIndex());
				} catch(Throwable t) {Utilities.out.throwWarning(t);}
				reattachSceneGraph();
			}
		});
		maFilter.setToolTipText(Utilities.translator.translate(getClass(), "maFilter"));
		add(maFilter);
	}
	
	
	
	
	
	
	/**
	 * Detaches the scene graph.
	 */
	private void detachSceneGraph() {
		// The texture's enclosing J3DeScene is looked up through getParent; when there is none,
		// nothing is detached.
		J3DeScene scene = (J3DeScene)texture.getParent(J3DeScene.class);
		if(scene!=null)
			scene.detach();
	}
	
	
	/**
	 * Reattaches the scene graph by notifying the listener.
	 */
	private void reattachSceneGraph() {
		// Reattaching is left to the listener, which receives an OBJECT_ALTERATION event with this
		// panel as its source.
		if(listener!=null)
			listener.hierarchyEventOccured(new HierarchyEvent(this, HierarchyEvent.OBJECT_ALTERATION));
	}
}
