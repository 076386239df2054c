package pl.oblevia.rosefree.scaleandcrop;

/**
 * How a source image becomes a screen-sized file: it is scaled to scaleWidth x scaleHeight, then
 * the crop margins are cut off its four sides. For example (800, 1280, 40, 40, 0, 0) turns the
 * 800x1280 source into a 720x1280 image.
 */
public class ScaleAndCropParams {

	public final int scaleWidth;
	public final int scaleHeight;
	public final int cropLeft;
	public final int cropRight;
	public final int cropTop;
	public final int cropBottom;

	public ScaleAndCropParams(int scaleWidth, int scaleHeight, int cropLeft, int cropRight,
			int cropTop, int cropBottom) {
		this.scaleWidth = scaleWidth;
		this.scaleHeight = scaleHeight;
		this.cropLeft = cropLeft;
		this.cropRight = cropRight;
		this.cropTop = cropTop;
		this.cropBottom = cropBottom;
	}
}
