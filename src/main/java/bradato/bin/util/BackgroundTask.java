package bradato.bin.util;

/**
 * A task that executes on some background thread.
 *
 */
public interface BackgroundTask {
	/**
	 * Implement this with a method that will process a task in a specific way.
	 */
	
	public void process();
}
