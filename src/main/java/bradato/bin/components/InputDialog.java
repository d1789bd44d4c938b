/*
 * Modal one-field prompt for a single int, float, double or string: each static ask method builds
 * a dialog, seeds the field and the matching value, and shows it, which blocks until the dialog is
 * disposed; the method then returns the stored value. OK parses the text by the chosen type and
 * closes only on success, otherwise it warns and stays open.
 */
package bradato.bin.components;

import bradato.bin.util.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTextField;

public class InputDialog extends PopupDialog {
	
	public final static int INT = 0;
	public final static int FLOAT = 1;
	public final static int DOUBLE = 2;
	public final static int STRING = 3;
	
	private JTextField field;
	private int type;
	private int intValue;
	private float floatValue;
	private double doubleValue;
	private String stringValue;
	
	protected InputDialog() {
		super();
		// initDialog makes the dialog modal, so setVisible in the ask methods waits for apply or a
		// window close.
		initDialog(Utilities.translator.translate(this.getClass(), "title"), 126, 100);
		setLayout(null);
		field = new JTextField();
		field.setBounds(10, 10, 100, (int)field.getPreferredSize().getHeight());
		add(field);
		JButton ok = new JButton(Utilities.translator.translate(this.getClass(), "ok"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				apply();
			}
		});
		ok.setBounds(10, 40, 100, (int)ok.getPreferredSize().getHeight());
		add(ok);
	}
	
	private void setValue(int currentValue) {
		type = INT;
		intValue = currentValue;
		field.setText(currentValue+"");
	}
	
	private void setValue(float currentValue) {
		type = FLOAT;
		floatValue = currentValue;
		field.setText(currentValue+"");
	}
	
	private void setValue(double currentValue) {
		type = DOUBLE;
		doubleValue = currentValue;
		field.setText(currentValue+"");
	}
	
	private void setValue(String currentValue) {
		type = STRING;
		stringValue = currentValue;
		field.setText(currentValue);
	}
	
	/**
	 * type is set by whichever setValue ran and selects the parser; a parse failure such as "abc"
	 * for INT keeps the old value and leaves the dialog open.
	 */
	private void apply() {
		try {
			if (type == INT) {
				intValue = Integer.parseInt(field.getText());
			}
			else if (type == FLOAT) {
				floatValue = Float.parseFloat(field.getText());
			}
			else if (type == DOUBLE) {
				doubleValue = Double.parseDouble(field.getText());
			}
			else if (type == STRING) {
				stringValue = field.getText();
			}
			dispose();
		}
		catch(Throwable t) {
			Utilities.out.throwWarning(Utilities.translator.translate(this.getClass(), "invalid"));
		}
	}
	
	/**
	 * If the window is closed without OK, the value passed in comes back unchanged, because
	 * setValue stored it before showing.
	 */
	public static int askInt(int currentValue) {
		InputDialog dialog = new InputDialog();
		dialog.setValue(currentValue);
		dialog.setVisible(true);
		return dialog.intValue;
	}
	
	public static float askFloat(float currentValue) {
		InputDialog dialog = new InputDialog();
		dialog.setValue(currentValue);
		dialog.setVisible(true);
		return dialog.floatValue;
	}
	
	public static double askDouble(double currentValue) {
		InputDialog dialog = new InputDialog();
		dialog.setValue(currentValue);
		dialog.setVisible(true);
		return dialog.doubleValue;
	}
	
	public static String askString(String currentValue) {
		InputDialog dialog = new InputDialog();
		dialog.setValue(currentValue);
		dialog.setVisible(true);
		return dialog.stringValue;
	}
	
}
