package bradato.bin.util;

/**
 * ProgressIndicator expects 0 to 100 and shows it to a tenth of a percent.
 */
public interface ProgressChangeListener {
	/**
	 * Called when the progress percentage changes.
	 * @param newPercentage The new progress in percent.
	 */
	public void percentageChanged(float newPercentage);
}
