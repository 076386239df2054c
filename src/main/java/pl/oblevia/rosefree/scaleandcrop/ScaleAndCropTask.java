package pl.oblevia.rosefree.scaleandcrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pl.oblevia.rosefree.Consts;

/**
 * Turns each of Consts.files from the app's assets into a file of the same name in the app's
 * files, scaled and cropped for this screen by the matching Consts.resizeConsts entry.
 */
public class ScaleAndCropTask extends AsyncTask<Void, Integer, Boolean> {

	private Context context;
	private ScaleAndCropTaskInterface listener;
	private ScaleAndCropParams params;
	private String error;

	/**
	 * The owner is both the context whose assets and files are used and the one told of progress.
	 */
	public <T extends Context & ScaleAndCropTaskInterface> void connect(T owner) {
		this.context = owner;
		this.listener = owner;
	}

	public boolean isRunning() {
		return getStatus() == Status.RUNNING;
	}

	@Override
	protected void onPreExecute() {
		params = Consts.resizeConsts.get(Consts.getResSizePoint(context));
	}

	@Override
	protected Boolean doInBackground(Void... nothing) {
		int count = Consts.files.size();
		for (int i = 0; i < count && !isCancelled(); i++) {
			String name = Consts.files.get(i);
			try {
				scaleAndCrop(name);
			} catch (IOException e) {
				error = name + ": " + e.getMessage();
				return false;
			}
			publishProgress((i + 1) * 100 / count);
		}
		return true;
	}

	private void scaleAndCrop(String name) throws IOException {
		Bitmap source;
		try (InputStream in = context.getAssets().open(name)) {
			source = BitmapFactory.decodeStream(in);
		}
		if (source == null)
			throw new IOException("not an image");
		Bitmap scaled = Bitmap.createScaledBitmap(source, params.scaleWidth, params.scaleHeight, true);
		Bitmap cropped = Bitmap.createBitmap(scaled, params.cropLeft, params.cropTop,
				params.scaleWidth - params.cropLeft - params.cropRight,
				params.scaleHeight - params.cropTop - params.cropBottom);
		try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
			if (!cropped.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 90, out))
				throw new IOException("not written");
		}
		source.recycle();
		scaled.recycle();
		cropped.recycle();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		listener.scaleAndCropProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (error != null)
			listener.scaleAndCropError(error);
		listener.scaleAndCropFinished(result);
	}
}
