package pl.oblevia.rosefree.scaleandcrop;

/**
 * Receives a ScaleAndCropTask's reports on the main thread.
 */
public interface ScaleAndCropTaskInterface {

	/** Progress in per cent of the files done. */
	public void scaleAndCropProgress(Integer progress);

	/** Why the task stopped; scaleAndCropFinished(false) follows. */
	public void scaleAndCropError(String message);

	/** True when every file was written. */
	public void scaleAndCropFinished(Boolean result);
}
