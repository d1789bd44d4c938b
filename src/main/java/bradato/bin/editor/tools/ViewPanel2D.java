/*
 * Shows the view options of a GeometryEditor in a 2×2 grid: a title, a sticky-vertices check box
 * wired to the GeometryManipulator, an edge-visibility check box wired to the editor, and three
 * per-axis scale check boxes. Each box pushes its state out when clicked; nothing is read back
 * later.
 */
package bradato.bin.editor.tools;

import bradato.bin.editor.GeometryEditor;
import bradato.bin.hierarchy.GeometryManipulator;
import bradato.bin.util.Utilities;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel with the view options of a GeometryEditor.
 *
 */
public class ViewPanel2D extends JPanel {
	/** the geometry manipulator */
	private GeometryManipulator gm;
	
	/** the parent GeometryEditor */
	private GeometryEditor parent;
	
	
	/** the check box for edge visibility */
	private JCheckBox edges;
	/** the check box for sticky verts */
	private JCheckBox stickyVerts;
	
	/** the check boxes for scale */
	private JCheckBox[] scaleAxes;
	
	
	
	
	
	
	/**
	 * Initializes the values and the gui.
	 */
	public ViewPanel2D(GeometryManipulator gm, GeometryEditor parent) {
		this.gm=gm;
		this.parent=parent;
		setOpaque(false);
		initContent();
	}
	
	
	
	
	
	
	/**
	 * Initializes the content.
	 */
	private void initContent() {
		setLayout(new GridLayout(2,2,1,1));
		
		add(new JLabel(Utilities.translator.translate(getClass(), "title")));
		
		stickyVerts=new JCheckBox(Utilities.translator.translate(getClass(), "stickyVerts"));
		// Sticky vertices start from the manipulator's current state, while edges and the scale
		// axes start selected without asking the editor.
		stickyVerts.setSelected(gm.isStickyVertsEnabled());
		stickyVerts.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){gm.setStickyVertsEnabled(stickyVerts.isSelected());}
		});
		stickyVerts.setOpaque(false);
		add(stickyVerts);
		
		
		// Starts checked, so the editor's edge visibility changes only when the user toggles this
		// box.
		edges=new JCheckBox(Utilities.translator.translate(getClass(), "edges"),true);
		edges.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				parent.setEdgeVisibility(edges.isSelected());
			}
		});
		edges.setOpaque(false);
		add(edges);
		
		
		
		JPanel panel = new JPanel(new GridLayout(1,3,1,1));
		panel.setOpaque(false);
		String scale=Utilities.translator.translate(getClass(), "scale");
		scaleAxes=new JCheckBox[3];
		
		// Each axis box calls the same updateScaleAxes, so any click resends all three axis flags
		// together rather than only the one that changed.
		scaleAxes[0]=new JCheckBox(Utilities.translator.translate(getClass(), "scaleX"),true);
		scaleAxes[0].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {updateScaleAxes();}
		});
		scaleAxes[0].setToolTipText(scale);
		scaleAxes[0].setOpaque(false);
		panel.add(scaleAxes[0]);
		
		scaleAxes[1]=new JCheckBox(Utilities.translator.translate(getClass(), "scaleY"),true);
		scaleAxes[1].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {updateScaleAxes();}
		});
		scaleAxes[1].setToolTipText(scale);
		scaleAxes[1].setOpaque(false);
		panel.add(scaleAxes[1]);
		
		scaleAxes[2]=new JCheckBox(Utilities.translator.translate(getClass(), "scaleZ"),true);
		scaleAxes[2].addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {updateScaleAxes();}
		});
		scaleAxes[2].setToolTipText(scale);
		scaleAxes[2].setOpaque(false);
		panel.add(scaleAxes[2]);
		
		add(panel);
	}
	
	
	
	
	/**
	 * Passes the selected scale axes (1 selected, 0 not) to the parent.
	 */
	private void updateScaleAxes() {
		// Builds a fresh array on every call; for example, with X and Z checked and Y cleared the
		// editor receives {1, 0, 1}.
		int[] axes=new int[3];
		for(int i=0; i<3; i++)
			if(scaleAxes[i].isSelected())
				axes[i]=1;
			else 
				axes[i]=0;
		parent.updateScaleAxes(axes);
	}
}
