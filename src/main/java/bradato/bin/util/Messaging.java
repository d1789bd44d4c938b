package bradato.bin.util;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Class responsible for informing the user about different events
 * or errors during the application run. There are error, fatal error,
 * warning, information and question dialogs, each one with its
 * corresponding method on this class.
 * A fatal error terminates the program once its dialog is closed.
 * Depending on the "stacktrace" user setting, a caught {@link Throwable}
 * is shown either as a simple text message or together with its
 * complete stack trace.
 */
public class Messaging{
	/**
	 * Returns either a panel with the message and stack trace, or just the Throwable's toString,
	 * depending on the setting below.
	 */
	private Object getContent(Throwable t){
		/**
		 * Retrieve if we should show the stack trace of the error.
		 */
		boolean stacktrace = true;
		// Defaults to showing the trace when the setting cannot be read.
		try{
			stacktrace = Utilities.userdata.getBooleanData("stacktrace");
		} catch (Throwable t1){
		}
		
		if (stacktrace){
			JTextArea stackTxt = new JTextArea();
			/**
			 * Print the trace to the standard error stream
			 * in order to propagate the error data to the console.
			 */
			t.printStackTrace();	
			
			/**
			 * Show the stack trace to the user in a readable
			 * way, one line for every trace element.
			 */
			StackTraceElement[] stack = t.getStackTrace();
			for(int i=0;i<stack.length;i++){
				stackTxt.append(stack[i].toString());
				// Newlines go only between elements, so there is no trailing empty line.
				if(i<stack.length-1) stackTxt.append("\n");
			}

			/**
			 * Build the panel that will contain the stack trace as well
			 * as the simple text message of the exception.
			 */
			JPanel contentPanel = new JPanel();
			contentPanel.setLayout(new BorderLayout());
			JLabel txt = new JLabel(t.toString());
			contentPanel.add(txt, BorderLayout.NORTH);
			contentPanel.add(new JScrollPane(stackTxt), BorderLayout.CENTER);

			/**
			 * Calculate the size of the panel so it can fit the thrown exception
			 * message on a single line.
			 */
			Dimension txtDim = txt.getPreferredSize();
			// The width is at least 500 pixels, and the height is the label height plus 80 for the
			// trace area; a 320x16 label gives a 500x96 panel.
			if (txtDim.getWidth() < 500){
				txtDim.setSize(500, txtDim.getHeight());
			}
			contentPanel.setPreferredSize(new Dimension((int)txtDim.getWidth(), (int)txtDim.getHeight()+80));
			
			return contentPanel;
		}
		else return t.toString();
	}
	
	/* ------------------- User errors ---------------------*/
	
	/**
	 * Causes a detailed error message to appear to the user.
	 * @param t The occurred {@link Throwable}
	 */
	public void throwError(Throwable t){
		// An OutOfMemoryError skips getContent, which would allocate components and trace text,
		// and shows a fixed string instead.
		if (t instanceof OutOfMemoryError) throwError("Out of memory error!\nApplication may have become unstable.");
		else throwError(getContent(t));
	}
	
	/**
	 * Displays an error message to the user.
	 * @param message The error message.
	 */
	public void throwError(Object message){
		String title = "Error";
		try{
			// The English title is kept if the translation call throws.
			title = Utilities.translator.translate(getClass(), "error");
		} catch(Throwable t){}
		JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
	}
	
	/* ----------------- Fatal errors --------------------*/
	
	/**
	 * Shows a detailed fatal error message and terminates the program.
	 * An out of memory error is shown as a normal error instead.
	 * @param t The occurred {@link Throwable}
	 */
	public void throwFatalError(Throwable t){
		// An OutOfMemoryError here is shown as a normal error, and the program keeps running.
		if (t instanceof OutOfMemoryError) throwError("Out of memory error!\nApplication may have become unstable.");
		else throwFatalError(getContent(t));
	}
	
	/**
	 * Shows a fatal error message and terminates the program.
	 * @param message The error message.
	 */
	public void throwFatalError(Object message){
		String title = "Fatal Error";
		try{
			title = Utilities.translator.translate(getClass(), "fatalerror");
		} catch(Throwable t){}
		
		if (message instanceof String){
			// Only plain strings get the termination note; a stack trace panel is shown unchanged.
			message = message + "\n Terminating program!";
		}
		JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
		// Runs only after the modal dialog is closed. The exit status is 0 even for a fatal error.
		System.exit(0);
	}
	
	/* ----------------- Warnings --------------------*/
	
	/**
	 * Causes a warning message to be shown.
	 * A warning can be considered as a less serious user
	 * error. This is just an small error but the users
	 * must be aware of it. 
	 * @param message The warning message.
	 */
	public void throwWarning(Object message){
		String title = "Warning";
		try{
			title = Utilities.translator.translate(getClass(), "warning");
		} catch(Throwable t){}
		JOptionPane.showMessageDialog(null, message, title, JOptionPane.WARNING_MESSAGE);	
	}
	
	/**
	 * Causes a detailed warning message to be shown.
	 * A warning can be considered as a less serious user
	 * error. This is just an small error but the users
	 * must be aware of it. 
	 * @param t The occurred {@link Throwable}
	 */
	public void throwWarning(Throwable t){
		if (t instanceof OutOfMemoryError) throwError("Out of memory error!\nApplication may have become unstable.");
		else throwWarning(getContent(t));
	}
	
	/* ----------------- Information Log --------------------*/
	
	/**
	 * Causes an information message to be thrown. An information
	 * message is a message that only contains information for the
	 * user.
	 * @param message The information message.
	 */
	public void throwInfo(Object message){
		String title = "Info";
		try{
			title = Utilities.translator.translate(getClass(), "info");
		} catch(Throwable t){}
		JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE);
	}
	
	/**
	 * Asks an specific question to the user and waits for him/her
	 * to answer, returning it as the return value of the method.
	 * @param message The question message.
	 * @return The answer of the user.
	 */
	public int throwQuestion(Object message){
		String title = "J3De";
		// Returns YES_OPTION, NO_OPTION or CANCEL_OPTION, or CLOSED_OPTION when the dialog is
		// dismissed. The title is not translated.
		return JOptionPane.showOptionDialog(null, message, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
	}
	
}
