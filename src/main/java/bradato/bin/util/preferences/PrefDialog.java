/*
 * Builds a dialog with fixed positions that shows the stored settings: language, drag mode and
 * three switches. OK writes each choice back through UserData and closes; Cancel closes without
 * writing. The dialog becomes visible at the end of the constructor, after all controls exist.
 */
package bradato.bin.util.preferences;

import bradato.bin.components.PopupDialog;
import bradato.bin.util.UserData;
import bradato.bin.util.Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Dialog to edit the user's settings. They take effect at the next start.
 */
public class PrefDialog extends PopupDialog {
	
	private JComboBox language;
	private JComboBox dragMode;
	private JCheckBox fullscreen;
	private JCheckBox maximized;
	private JCheckBox stacktrace;
	
	public PrefDialog() {
		initDialog(Utilities.image.getImage("icons/gear.png"),
				Utilities.translator.translate(getClass(), "title"), 380, 290);
		initContent();
		setVisible(true);
	}
	
	private void initContent() {
		setLayout(null);
		UserData data = Utilities.userdata;
		
		JLabel lLabel = new JLabel(Utilities.translator.translate(getClass(), "language"), SwingConstants.RIGHT);
		lLabel.setBounds(20, 20, 150, 25);
		add(lLabel);
		language = new JComboBox();
		language.addItem("default");
		// Language choices come from files named lang_<name>.xml in the user's languages folder,
		// so lang_de.xml adds "de" once the first five and last four characters are dropped; list
		// returns null when the folder is missing, and then only "default" is offered.
		String[] files = UserData.getFile(UserData.languages).list();
		for(int i=0; files != null && i<files.length; i++) {
			if(files[i].startsWith("lang_") && files[i].endsWith(".xml"))
				language.addItem(files[i].substring(5, files[i].length() - 4));
		}
		language.setSelectedItem(data.getProperty("language", "default"));
		language.setBounds(180, 20, 170, 25);
		add(language);
		
		JLabel dLabel = new JLabel(Utilities.translator.translate(getClass(), "dragmode"), SwingConstants.RIGHT);
		dLabel.setBounds(20, 55, 150, 25);
		add(dLabel);
		dragMode = new JComboBox();
		dragMode.addItem(Utilities.translator.translate(getClass(), "live"));
		dragMode.addItem(Utilities.translator.translate(getClass(), "outline"));
		// The stored drag mode is the item index, 0 live and 1 outline; a missing, non-numeric or
		// out-of-range value throws, and the catch keeps the first item selected.
		try{dragMode.setSelectedIndex(data.getIntData("desktoppane_dragmode"));}catch(Throwable t){}
		dragMode.setBounds(180, 55, 170, 25);
		add(dragMode);
		
		// A missing boolean setting reads as false, so its box starts unchecked.
		fullscreen = new JCheckBox(Utilities.translator.translate(getClass(), "fullscreen"), data.getBooleanData("fullscreen"));
		fullscreen.setBounds(20, 90, 330, 25);
		add(fullscreen);
		maximized = new JCheckBox(Utilities.translator.translate(getClass(), "maximized"), data.getBooleanData("internalframe_maximized"));
		maximized.setBounds(20, 115, 330, 25);
		add(maximized);
		stacktrace = new JCheckBox(Utilities.translator.translate(getClass(), "stacktrace"), data.getBooleanData("stacktrace"));
		stacktrace.setBounds(20, 140, 330, 25);
		add(stacktrace);
		
		JLabel info = new JLabel(Utilities.translator.translate(getClass(), "restart"));
		info.setBounds(20, 175, 330, 25);
		add(info);
		
		JButton ok = new JButton(Utilities.translator.translate(getClass(), "ok"));
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				save();
			}
		});
		ok.setBounds(80, 215, 100, 25);
		add(ok);
		JButton cancel = new JButton(Utilities.translator.translate(getClass(), "cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		cancel.setBounds(190, 215, 100, 25);
		add(cancel);
	}
	
	private void save() {
		UserData data = Utilities.userdata;
		// Each setData call saves the whole settings file, so it is written five times; the
		// language is stored as its item text, the drag mode as its index.
		data.setData("language", language.getSelectedItem());
		data.setData("fullscreen", fullscreen.isSelected());
		data.setData("internalframe_maximized", maximized.isSelected());
		data.setData("desktoppane_dragmode", dragMode.getSelectedIndex());
		data.setData("stacktrace", stacktrace.isSelected());
		dispose();
	}
	
}
