package pl.oblevia.rosefree;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The wallpaper host's part: the surface it would give the engine. Each posted canvas is kept as
 * a frame.
 */
@Implements(BaseSurfaceHolder.class)
public class ShadowSurfaceHolder {

	static int width = 240;
	static int height = 320;
	/** False before the host has made the surface: lockCanvas then gives null. */
	static boolean surface = true;
	static final List<Bitmap> frames = new ArrayList<Bitmap>();
	private Bitmap bitmap;

	@Implementation
	protected Canvas lockCanvas() {
		if (!surface)
			return null;
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		return new Canvas(bitmap);
	}

	@Implementation
	protected void unlockCanvasAndPost(Canvas canvas) {
		frames.add(bitmap);
	}
}
