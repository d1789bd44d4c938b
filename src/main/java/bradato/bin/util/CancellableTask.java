package bradato.bin.util;

/**
 * ProgressIndicator calls cancel, passing itself as source, when its dialog is closing.
 */
public interface CancellableTask {
	/**
	 * Called when the current job is to be cancelled.
	 * There is no interface method to start the job.
	 * @param source Source of the call.
	 */
	public void cancel(Object source);
}
