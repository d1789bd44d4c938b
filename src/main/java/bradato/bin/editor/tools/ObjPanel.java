/*
 * Shows and edits the position, scale and rotation of one J3DeObject as nine text fields.
 * Construction builds the fields, registers this panel as the action listener of each one and
 * fills them through updateValues. Pressing Enter in any field reads all three fields of that row
 * and passes them to the object's translate, scale or rotate call. It then notifies the optional
 * hierarchy listener with an OBJECT_TRANSFORMATION event. updateValues copies the object's current
 * values back into the fields and can be called again from outside to bring them back in step.
 */
package bradato.bin.editor.tools;

import bradato.bin.hierarchy.J3DeObject;
import bradato.bin.hierarchy.util.HierarchyEvent;
import bradato.bin.hierarchy.util.HierarchyEventListener;
import bradato.bin.util.Utilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class ObjPanel extends JPanel implements ActionListener, UpdateblePanel
{
	/**
	 * The object being edited, set once in the constructor and read by both the action handler and
	 * updateValues.
	 */
	private J3DeObject object;
	/**
	 * May be null, so actionPerformed checks it before sending the event.
	 */
	private HierarchyEventListener	listener;

	private JTextField posX, posY, posZ, sclX, sclY, sclZ, rotX, rotY, rotZ;

	public ObjPanel(J3DeObject object, HierarchyEventListener listener)
	{
		this.object = object;
		this.listener = listener;
		setLayout(new BorderLayout());
		setOpaque(false);
		initContent();
	}

	private void initContent()
	{
		add(new JSeparator(), BorderLayout.NORTH);

		Container tools = new Container();
		// Three rows of four cells, each a right-aligned label followed by the X, Y and Z fields
		// for position, scale and rotation in turn.
		tools.setLayout(new GridLayout(3, 4, 5, 5));
		add(tools, BorderLayout.CENTER);

		// Position
		tools.add(new JLabel(Utilities.translator.translate(getClass(), "pos"), JLabel.RIGHT));
		posX = new JTextField();
		posX.addActionListener(this);
		posX.setToolTipText(Utilities.translator.translate(getClass(), "x"));
		tools.add(posX);
		posY = new JTextField();
		posY.addActionListener(this);
		posY.setToolTipText(Utilities.translator.translate(getClass(), "y"));
		tools.add(posY);
		posZ = new JTextField();
		posZ.addActionListener(this);
		posZ.setToolTipText(Utilities.translator.translate(getClass(), "z"));
		tools.add(posZ);
		// Scale
		tools.add(new JLabel(Utilities.translator.translate(getClass(), "scl"), JLabel.RIGHT));
		sclX = new JTextField();
		sclX.addActionListener(this);
		sclX.setToolTipText(Utilities.translator.translate(getClass(), "x"));
		tools.add(sclX);
		sclY = new JTextField();
		sclY.addActionListener(this);
		sclY.setToolTipText(Utilities.translator.translate(getClass(), "y"));
		tools.add(sclY);
		sclZ = new JTextField();
		sclZ.addActionListener(this);
		sclZ.setToolTipText(Utilities.translator.translate(getClass(), "z"));
		tools.add(sclZ);
		// Rotation
		tools.add(new JLabel(Utilities.translator.translate(getClass(), "rot"), JLabel.RIGHT));
		rotX = new JTextField();
		rotX.addActionListener(this);
		rotX.setToolTipText(Utilities.translator.translate(getClass(), "x"));
		tools.add(rotX);
		rotY = new JTextField();
		rotY.addActionListener(this);
		rotY.setToolTipText(Utilities.translator.translate(getClass(), "y"));
		tools.add(rotY);
		rotZ = new JTextField();
		rotZ.addActionListener(this);
		rotZ.setToolTipText(Utilities.translator.translate(getClass(), "z"));
		tools.add(rotZ);
		// Runs last because it writes into all nine fields, which would still be null if it ran
		// any earlier.
		updateValues();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			if (e.getSource() == posX || e.getSource() == posY || e.getSource() == posZ)
			{
				// All three fields of the row are parsed, not just the one that fired, so each
				// must hold a number; with 1, 2 and abc the third Float.valueOf throws and
				// translate is never called.
				float pX = Float.valueOf(posX.getText());
				float pY = Float.valueOf(posY.getText());
				float pZ = Float.valueOf(posZ.getText());
			
				object.translate(pX, pY, pZ);
			}
			else if (e.getSource() == sclX || e.getSource() == sclY || e.getSource() == sclZ)
			{
				float sX = Float.valueOf(sclX.getText());
				float sY = Float.valueOf(sclY.getText());
				float sZ = Float.valueOf(sclZ.getText());
			
				object.scale(sX, sY, sZ);
			}
			else if (e.getSource() == rotX || e.getSource() == rotY || e.getSource() == rotZ)
			{
				float rX = Float.valueOf(rotX.getText());
				float rY = Float.valueOf(rotY.getText());
				float rZ = Float.valueOf(rotZ.getText());
			
				object.rotate(rX, rY, rZ);
			}
		}
		catch (Throwable t)
		{
		}
		// Reached whether or not parsing and the transform succeeded, because the catch block
		// above swallows any failure.
		if (listener != null) listener.hierarchyEventOccured(new HierarchyEvent(this, HierarchyEvent.OBJECT_TRANSFORMATION));
	}

	@Override
	public void updateValues()
	{
		// Concatenating with an empty string turns each value into text, so a translation of 1.5
		// shows as 1.5.
		posX.setText(object.getTranslationX() + "");
		posY.setText(object.getTranslationY() + "");
		posZ.setText(object.getTranslationZ() + "");

		sclX.setText(object.getScaleX() + "");
		sclY.setText(object.getScaleY() + "");
		sclZ.setText(object.getScaleZ() + "");

		rotX.setText(object.getRotationX() + "");
		rotY.setText(object.getRotationY() + "");
		rotZ.setText(object.getRotationZ() + "");
	}
}
