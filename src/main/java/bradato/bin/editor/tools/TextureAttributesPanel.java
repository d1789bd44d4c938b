/*
 * Edits one J3DeTextureAttributes through two tabs. One tab holds a combine scale factor slider
 * and eight combo boxes, and the other reuses ObjPanel for the same object's position, scale and
 * rotation. Each combo is filled from the object's item list and set to its current index before
 * it is wired to this panel, and every later selection goes straight back through the matching
 * setter. The combine controls are enabled only while the texture mode combo has index 4 selected.
 * Each target combo chooses which entry its paired combo edits, so changing a target reloads the
 * paired combo from the object.
 */
package bradato.bin.editor.tools;

import bradato.bin.hierarchy.J3DeTextureAttributes;
import bradato.bin.hierarchy.util.HierarchyEventListener;
import bradato.bin.util.Utilities;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TextureAttributesPanel extends JPanel implements ActionListener, ChangeListener, UpdateblePanel
{
	private J3DeTextureAttributes ta;
	private HierarchyEventListener listener;

	private JSlider csfact;
	private JComboBox csmode, tmode, cmode, cmtarget, ccsource, ccstarget, ccfunc, ccftarget;
	/**
	 * The transform tab, kept as a field so that updateValues can refresh it.
	 */
	ObjPanel tools2;

	public TextureAttributesPanel(J3DeTextureAttributes ta, HierarchyEventListener listener)
	{
		this.ta = ta;
		this.listener = listener;
		setLayout(new BorderLayout());
		setOpaque(false);
		initContent();
	}

	private void initContent()
	{
		add(new JSeparator(), BorderLayout.NORTH);
		JPanel tools1 = new JPanel();
		tools1.setLayout(new GridLayout(4, 4, 5, 5));
		tools1.add(new JLabel(Utilities.translator.translate(getClass(), "csFactor"), JLabel.RIGHT));
		// The slider spans 1 to 3 and starts at the object's current combine scale factor.
		csfact = new JSlider(1, 3, ta.getCombineScaleFactor());
		csfact.addChangeListener(this);
		csfact.setOpaque(false);
		tools1.add(csfact);
		csmode = new JComboBox(ta.getCombineScaleFactorModeItems());
		csmode.setToolTipText(Utilities.translator.translate(getClass(), "csfMode"));
		// The index is set before the listener is added, so setting the starting value does not
		// call back into actionPerformed and write to the object.
		csmode.setSelectedIndex(ta.getCombineScaleFactorMode());
		csmode.addActionListener(this);
		tools1.add(csmode);
		// Six empty labels fill grid cells between the scale factor controls and the remaining
		// combos.
		for (int i = 0; i< 6; i++)
		{
			tools1.add(new JLabel());
		}
		cmtarget = new JComboBox(ta.getCombineModeTargetItems());
		cmtarget.setToolTipText(Utilities.translator.translate(getClass(), "combModeTarget"));
		cmtarget.setSelectedIndex(ta.getCombineModeTarget());
		cmtarget.addActionListener(this);
		tools1.add(cmtarget);
		ccstarget = new JComboBox(ta.getCombineColorSourceTargetItems());
		ccstarget.setToolTipText(Utilities.translator.translate(getClass(), "combColSrcTarget"));
		ccstarget.setSelectedIndex(ta.getCombineColorSourceTarget());
		ccstarget.addActionListener(this);
		tools1.add(ccstarget);
		ccftarget = new JComboBox(ta.getCombineColorFunctionTargetItems());
		ccftarget.setToolTipText(Utilities.translator.translate(getClass(), "combColFuncTarget"));
		ccftarget.setSelectedIndex(ta.getCombineColorFunctionTarget());
		ccftarget.addActionListener(this);
		tools1.add(ccftarget);
		tmode = new JComboBox(ta.getTextureModeItems());
		tmode.setToolTipText(Utilities.translator.translate(getClass(), "texMode"));
		tmode.setSelectedIndex(ta.getTextureMode());
		tmode.addActionListener(this);
		tools1.add(tmode);
		cmode = new JComboBox(ta.getCombineModeItems());
		cmode.setToolTipText(Utilities.translator.translate(getClass(), "combMode"));
		cmode.setSelectedIndex(ta.getCombineMode());
		cmode.addActionListener(this);
		tools1.add(cmode);
		ccsource = new JComboBox(ta.getCombineColorSourceItems());
		ccsource.setToolTipText(Utilities.translator.translate(getClass(), "combColSrc"));
		ccsource.setSelectedIndex(ta.getCombineColorSource());
		ccsource.addActionListener(this);
		tools1.add(ccsource);
		ccfunc = new JComboBox(ta.getCombineColorFunctionItems());
		ccfunc.setToolTipText(Utilities.translator.translate(getClass(), "combColFunc"));
		ccfunc.setSelectedIndex(ta.getCombineColorFunction());
		ccfunc.addActionListener(this);
		tools1.add(ccfunc);
		// Called only after the slider and all eight combos exist, because it enables or disables
		// every one of them.
		enableCombine();
		// ta is passed as the ObjPanel's object, so J3DeTextureAttributes must be a J3DeObject;
		// the hierarchy listener is handed on here, and this panel's own handlers never notify it.
		tools2 = new ObjPanel(ta, listener);
		tools2.setOpaque(true);

		JTabbedPane tabs = new JTabbedPane(JTabbedPane.LEFT);
		add(tabs, BorderLayout.CENTER);
		tabs.addTab("1",tools1);
		tabs.addTab("2",tools2);
	}

	private void enableCombine()
	{
		boolean state = false;
		// Index 4 enables all eight combine controls, and any other index, such as 0, disables
		// them together.
		if (tmode.getSelectedIndex() == 4) state = true;
		csfact.setEnabled(state);
		csmode.setEnabled(state);
		cmode.setEnabled(state);
		ccsource.setEnabled(state);
		ccfunc.setEnabled(state);
		cmtarget.setEnabled(state);
		ccstarget.setEnabled(state);
		ccftarget.setEnabled(state);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == csmode)
		{
			ta.setCombineScaleFactorMode(csmode.getSelectedIndex());
			// Changing the mode can change the factor the object reports, so the slider is reset
			// to it; if that moves the slider, stateChanged writes the same value back.
			csfact.setValue(ta.getCombineScaleFactor());
		}
		else if (e.getSource() == tmode)
		{
			ta.setTextureMode(tmode.getSelectedIndex());
			enableCombine();
		}
		else if (e.getSource() == cmtarget)
		{
			ta.setCombineModeTarget(cmtarget.getSelectedIndex());
			// After a new target is chosen, the mode combo shows the mode stored for that target,
			// which keeps the pair in step.
			cmode.setSelectedIndex(ta.getCombineMode());
		}
		else if (e.getSource() == cmode)
		{
			ta.setCombineMode(cmode.getSelectedIndex());
		}
		else if (e.getSource() == ccstarget)
		{
			ta.setCombineColorSourceTarget(ccstarget.getSelectedIndex());
			// Same pattern as the mode target: the source combo reloads the colour source stored
			// for the newly chosen target.
			ccsource.setSelectedIndex(ta.getCombineColorSource());
		}
		else if (e.getSource() == ccsource)
		{
			ta.setCombineColorSource(ccsource.getSelectedIndex());
		}
		else if (e.getSource() == ccftarget)
		{
			ta.setCombineColorFunctionTarget(ccftarget.getSelectedIndex());
			// The function combo reloads the colour function stored for the newly chosen target.
			ccfunc.setSelectedIndex(ta.getCombineColorFunction());
		}
		else if (e.getSource() == ccfunc)
		{
			ta.setCombineColorFunction(ccfunc.getSelectedIndex());
		}
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		// A JSlider fires change events while it is being dragged, so the object receives each
		// intermediate value and not only the final one.
		if (e.getSource() == csfact) ta.setCombineScaleFactor(csfact.getValue());
	}

	@Override
	public void updateValues()
	{
		try
		{
			// Only the transform tab is refreshed, and the slider and combos keep what they showed
			// before; any failure during the refresh is ignored.
			tools2.updateValues();
		}
		catch (Throwable t)
		{
		}
	}
}
