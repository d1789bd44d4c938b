/*
 * Progress bar shown in its own small centred dialog, which opens and closes with a SwingWorker's
 * state changes when the bar is registered as that worker's property listener. It starts
 * indeterminate and switches to a percentage display on the first percentageChanged call. Losing
 * focus pulls the dialog back to the front, and closing the window asks the attached
 * CancellableTask to cancel.
 */
package bradato.bin.util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

public class ProgressIndicator extends JProgressBar implements WindowFocusListener, PropertyChangeListener, ProgressChangeListener, WindowListener{
	private JDialog parent;
	private JLabel info;
	private boolean percentage = false;
	private CancellableTask task = null;
	
	public ProgressIndicator(){
		super();
		info = new JLabel();
		setIndeterminate(true);
	}
	
	public ProgressIndicator(String info){
		this();
		this.info.setText(info);
	}
	
	public void setCancellableTask(CancellableTask task){
		this.task = task;
	}
	
	public void open(){
		// The dialog is created only once, so a second call while it is open does nothing. close
		// resets parent, so a later open builds a fresh dialog.
		if (parent == null){
			parent = new JDialog();
			parent.setIconImage(Utilities.image.getImage("icons/gear.png"));
			parent.setTitle(Utilities.translator.translate(getClass(), "processing"));
			parent.addWindowFocusListener(this);
			parent.addWindowListener(this);
			
			JPanel panel = new JPanel(null);
			info.setBounds(20, 10, 250, (int)info.getPreferredSize().getHeight());
			panel.add(info);
			
			setBounds(20, 30, 250, 20);
			panel.add(this);
			
			parent.add(panel);
			
			Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
			parent.setSize(300, 100);
			// Subtracting half the 300 by 100 dialog size centres the dialog; on a 1920 by 1080
			// screen its corner lands at 810, 490.
			parent.setLocation((int)((size.getWidth()/2)-150), (int)((size.getHeight()/2)-50));
			parent.setVisible(true);
		}
	}
	
	public void close(){
		try{
			parent.dispose();
			parent = null;
		} catch (Throwable t){
		}
	}

	public void propertyChange(PropertyChangeEvent e){
		// Only the STARTED and DONE states are acted on; other property events, such as progress,
		// are ignored.
		if (e.getNewValue() == SwingWorker.StateValue.STARTED){
			open();
		} else if (e.getNewValue() == SwingWorker.StateValue.DONE){
			close();
		}
	}
	
	/* ---------------- ProgressChangeListener implementation ---------------- */
	
	public void percentageChanged(float newPercentage){
		if (!percentage){
			percentage = true;
			setIndeterminate(false);
			setMinimum(0);
			setMaximum(1000);
			setStringPainted(true);
		}
		// The range is 0 to 1000 so that tenths of a percent show; 42.57 becomes 425, since the
		// cast truncates rather than rounds.
		setValue((int)(newPercentage*10));
	}
	
	/* -------------------- WindowFocusListener implementation -------------------- */
	
	public void windowGainedFocus(WindowEvent windowEvent){
	}
	
	public void windowLostFocus(WindowEvent windowEvent){
		if (parent != null){
			try{
				parent.toFront();
			} catch (Throwable t){
			}
		}
	}
	
	/* ------------------- WindowListener implementation ------------------ */
	
	public void windowActivated(WindowEvent windowEvent){
	}
	
	public void windowClosed(WindowEvent windowEvent){
	}
	
	public void windowClosing(WindowEvent windowEvent){
		if (task != null){
			task.cancel(this);
		}
	}
	
	public void windowDeactivated(WindowEvent windowEvent){
	}
	
	public void windowDeiconified(WindowEvent windowEvent){
	}
	
	public void windowIconified(WindowEvent windowEvent){
	}
	
	public void windowOpened(WindowEvent windowEvent){
	}
	
}
