/*
 * Runs a live wallpaper whose engine paints a full-screen background frame sequence from JPEG
 * files and lays a PNG flower animation over it; a tap inside the flower area switches to the next
 * of three animation sequences. On the first run, marked by the "firstrun" preference, the engine
 * starts a ScaleAndCropTask connected back to the service. The task's progress and result
 * callbacks paint a percentage and a message through the engine, and success loads the bitmaps,
 * clears the preference and starts drawing. On later runs the engine loads the files when it is
 * created. Drawing is a Handler loop: each step draws the bitmaps loaded by the previous step,
 * advances the frame counters, loads the next files and reposts itself while the wallpaper is
 * visible. The background set, "dzien" or "noc", depends on the night window stored in the default
 * preferences.
 */
package pl.oblevia.rosefree;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PorterDuff.Mode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pl.oblevia.rosefree.scaleandcrop.ScaleAndCropTask;
import pl.oblevia.rosefree.scaleandcrop.ScaleAndCropTaskInterface;

/**
 * Animated rose wallpaper drawing a background animation with a tappable flower animation on top.
 */
public class RoseWallpaperService extends WallpaperService
        implements ScaleAndCropTaskInterface{

	/**
	 * Only the engine from the latest onCreateEngine call is kept, so every task and download
	 * callback paints on that engine.
	 */
	private RoseWallpapperEngine _engine;
	
	public RoseWallpaperService() {

    }

    @Override
    public Engine onCreateEngine() {
    	_engine = new RoseWallpapperEngine();
    	return _engine;
    }
    
    @Override
    public void onCreate(){
    	super.onCreate();
    }

    @Override
	public void scaleAndCropFinished(Boolean result) {
		// On success the bitmaps are loaded before filesOnDevice is set and the loop is started,
		// so the first frame has images to draw. The 100% message stays until that first draw
		// covers it.
		if (result)
		{
			_engine.drawProgress(getString(R.string.app_files_scaleandcrop_finished), 100);
			try {
		        _engine.prepareBitmap();
			} catch (IOException e) {
		        e.printStackTrace();
			}

			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    		SharedPreferences.Editor editor = prefs.edit();
    		// "firstrun" is cleared only on success, so after a failed run it stays true and the
    		// next engine creation starts the task again.
    		editor.putBoolean("firstrun", false);
    		editor.commit(); // Very important to save the preference

    		_engine.filesOnDevice = true;
			// Calling the visibility callback directly posts drawRunner, which starts the Handler
			// draw loop now that filesOnDevice is true.
			_engine.onVisibilityChanged(true);
		}
		else
		{
			// A failure is shown by passing 999, which drawProgress prints as "999%" next to the
			// problem message.
			_engine.drawProgress(getString(R.string.app_files_scaleandcrop_problem), 999);			
			Toast t = Toast.makeText(getApplicationContext(), getString(R.string.app_files_scaleandcrop_problem), Toast.LENGTH_LONG);
			t.show();
	        
		}
	}

    @Override
	public void scaleAndCropError(String message) {
		Toast t = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
		t.show();
	}

    @Override
	public void scaleAndCropProgress(Integer progress) {
		// Each progress update clears any queued draw and repaints the whole surface with the new
		// percentage.
		_engine.drawProgress(getString(R.string.app_files_scaleandcrop_pending), progress);
	}
    /**
     * Vertical alignment of drawn text relative to the given y coordinate.
     */
    public enum TextVertAlign {
        Top,
        Middle,
        Baseline,
        Bottom
    }
    
    /**
     * Draws horizontally and vertically aligned text.
     * 
     * @param canvas
     * @param x
     * @param y
     * @param text
     * @param paint
     *            text align property is overwritten with horizontalAlign
     * @param horizontalAlign
     * @param verticalAlign
     */
    private static void drawHvAlignedText(Canvas canvas, float x, float y, String text, Paint paint,
            Align horizontalAlign, TextVertAlign verticalAlign) {
        // The alignment is set on the caller's paint and stays set for later drawing with that
        // paint.
        paint.setTextAlign(horizontalAlign);
        Rect bounds = new Rect(); // text bound box
        // getTextBounds measures from the baseline, so bounds.top is negative for glyphs above it.
        // Each case moves the baseline so that the chosen edge of the text lands on y.
        paint.getTextBounds(text, 0, text.length(), bounds);

        float newCenterX = x;
        float newCenterY = y;
        // Example with bounds top -70 and bottom 20 (height 90): Top draws the baseline at y+70,
        // Middle at y+25 and Bottom at y-20, while Baseline leaves it at y.
        switch (verticalAlign) {
        case Top:
            newCenterY = y - bounds.top;
            break;
        case Middle:
            newCenterY = y - bounds.top - bounds.height() / 2;
            break;
        case Bottom:
            newCenterY = y - (bounds.height() + bounds.top);
            break;
        default:
            break;
        }

        canvas.drawText(text, newCenterX, newCenterY, paint);
    }

	public void downloadFinished(Boolean result) {
		// Unlike scaleAndCropFinished, success here neither loads bitmaps nor clears "firstrun".
		// It only marks the files as present and starts the draw loop, which loads them after its
		// first frame.
		if (result)
		{
			_engine.drawProgress(getString(R.string.file_download_finished), 100);
			_engine.filesOnDevice = true;
			_engine.onVisibilityChanged(true);
		}
		else
		{
			_engine.drawProgress(getString(R.string.file_download_problem), 999);			
			Toast t = Toast.makeText(getApplicationContext(), getString(R.string.file_download_problem), Toast.LENGTH_LONG);
			t.show();
	        
		}		
	}

	public void downloadError(String message) {
		Toast t = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
		t.show();
	}

	public void downloadProgress(Integer progress) {
		_engine.drawProgress(getString(R.string.file_download_pending), progress);
	}
    
    public class RoseWallpapperEngine extends Engine {

    	private final Handler handler = new Handler();
        /**
         * Runs on the engine's Handler and skips drawing until the files exist. An exception from
         * draw is printed here, and because that frame then posts no successor, drawing resumes
         * only when drawRunner is posted again.
         */
        private final Runnable drawRunner = new Runnable() {
            public void run() {
            	try {
                	if (filesOnDevice)
                		draw();
            	}
            	catch (Exception e) {
            		e.printStackTrace();
                }
            }
        };

        /**
         * Paints the pending download message at 0%.
         */
        private final Runnable drawStartDownloadRunner = new Runnable() {
            public void run() {
            	try {
            		drawProgress(getString(R.string.file_download_pending), 0);
            	}
            	catch (Exception e) {
            		e.printStackTrace();
                }
            }
        };

		/**
		 * Gates rescheduling in draw. It is cleared when the wallpaper is hidden and when the
		 * surface is destroyed.
		 */
		private boolean visible = true;
		private Rect rectFlower;
		private Boolean filesOnDevice = false;
		/**
		 * Cycles from 0 to 24, and file names use the value plus one, so the backgrounds run from
		 * _1.jpg to _25.jpg.
		 */
		private int currentBackgroundFrame = 0;
		/**
		 * Starting at 11 matches the tap check in onCommand, so the first tap in the flower area
		 * is accepted at once. A newly chosen sequence counts up from 0.
		 */
		private int currentAnimationFrame = 11;
		/**
		 * Selects which of the three Consts frame arrays, 0, 1 or 2, supplies the overlay.
		 */
		private int currentAnimation = 2;
		private Bitmap backgroundBitmap = null;
		private Bitmap animationBitmap = null;
		private Paint paint = new Paint();
        private ScaleAndCropTask task;
        private String selectedDayPart = "dzien";
		private int screenWidth;
		private int screenHeight;
		
		/**
         * Zwraca nazwę pory dnia w zależności od aktualnego czasu
         * @return nazwa - dzien lub noc
         * @param prefs aktualne preferencje
         */
        private String countDayPart(SharedPreferences prefs){
        	String dayPart = "dzien";
        	try {
        		String startTimeString = prefs.getString("night_start_time", "18:00");
        		String endTimeString = prefs.getString("night_end_time", "07:00");
        		DateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
				Date startTime = sdf.parse(startTimeString);
				Date endTime = sdf.parse(endTimeString);
				Date currentDate = new Date();
				// Each time is reduced to minutes since midnight; the date part of the parsed
				// values is ignored.
				int startMinutes = startTime.getMinutes() + startTime.getHours() * 60;
				int endMinutes = endTime.getMinutes() + endTime.getHours() * 60;
				int currentMinutes = currentDate.getMinutes() + currentDate.getHours() * 60;
				
				// When the window lies within one day, night is start <= now < end. Otherwise the
				// window crosses midnight: now after both times is the evening part, and now
				// before both is the morning part.
				if (startMinutes < endMinutes)
				{
					// rozpoczęcie po północy
					if (startMinutes <= currentMinutes && endMinutes > currentMinutes)
						dayPart = "noc";
				}
				else
				{
					// rozpoczęcie przed północą
					if (startMinutes <= currentMinutes && endMinutes < currentMinutes)
						dayPart = "noc";
					// Example with the defaults 1080 and 420: 20:00 is 1200 and passes the first
					// test, giving noc; 06:00 is 360 and passes the second, giving noc; 12:00 is
					// 720, fails both and stays dzien.
					if (startMinutes >= currentMinutes && endMinutes > currentMinutes)
						dayPart = "noc";
				}
			} catch (ParseException e) {
				// A stored time that fails to parse leaves the result as "dzien".
				e.printStackTrace();
			}
        	return dayPart;
        }
        
        public RoseWallpapperEngine() {
        	
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RoseWallpaperService.this);
			selectedDayPart = countDayPart(prefs);

            paint.setAntiAlias(true);
            // Only drawProgress draws with this paint, and it switches the style to FILL before
            // drawing text.
            paint.setColor(Color.argb(128, 128, 255, 255));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(10f);
            
    		// The default display size is a first estimate; onSurfaceChanged replaces it with the
    		// real surface size.
    		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    		Display display = wm.getDefaultDisplay();
    		screenWidth = display.getWidth();
    		screenHeight = display.getHeight();
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
        	super.onCreate(surfaceHolder);
        	
        	try {
    		    final SharedPreferences prefs = PreferenceManager
    		            .getDefaultSharedPreferences(RoseWallpaperService.this);
    		     boolean isFirstRun = prefs.getBoolean("firstrun",
    		            true);
    		    if (isFirstRun) {
    		       // code to run when the program runs for the first time
    		    	task = new ScaleAndCropTask();
    		    	task.connect(RoseWallpaperService.this);
    		    	// The task reports back through this service's ScaleAndCropTaskInterface
    		    	// methods. Drawing stays off until scaleAndCropFinished succeeds.
    		    	task.execute(new Void[] {});
    		    }
    		    else
    		    {
    		    	// Later runs expect the files to exist already and load the current frames at
    		    	// once. The draw loop starts when the wallpaper becomes visible.
    		    	filesOnDevice = true;
                	// zwraca czas przygotowania pliku background i animation
                	prepareBitmap();
    		    }

        	} catch (IOException ex) {
        		ex.printStackTrace();
        	}
        }

    	@Override
    	public void onDestroy() {
    		// A task that is still running when the engine is destroyed is cancelled, with
    		// interruption allowed.
    		if (task != null && !task.isCancelled() && task.isRunning())
    			task.cancel(true);
    		super.onDestroy();
    	}
    	
    	/**
    	 * Loads both bitmaps for the current counters from the app's private files. It returns the
    	 * elapsed milliseconds, which draw uses to shorten the next delay.
    	 */
    	private long prepareBitmap() throws IOException
    	{
    		long result = 0;
    		long milisStart = Calendar.getInstance().getTimeInMillis();
    		
    		InputStream stream = null;
    		try {
    			// odczytaj z kontekstu i wyświetl
    			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RoseWallpaperService.this);
    			// The day part is checked again on every load, so the background switches sets
    			// when the night window starts or ends.
    			selectedDayPart = countDayPart(prefs);

    			// Example: at night with the counter at 4, the name is "noc_5.jpg".
    			String frameImage = String.format(Locale.getDefault(), "%s_%s.jpg", selectedDayPart, currentBackgroundFrame + 1);

    			if (frameImage != null && frameImage.length() > 0)
	    		{
	    			stream = openFileInput(frameImage);
	    			backgroundBitmap = BitmapFactory.decodeStream(stream);
	    		}

    			switch (currentAnimation) {
				case 0:
	    			frameImage = String.format(Locale.getDefault(), "%s.png", Consts.firstPngAnimationFrames[currentAnimationFrame]);
					break;
				case 1:
	    			frameImage = String.format(Locale.getDefault(), "%s.png", Consts.secondPngAnimationFrames[currentAnimationFrame]);
					break;
				case 2:
	    			frameImage = String.format(Locale.getDefault(), "%s.png", Consts.thirdPngAnimationFrames[currentAnimationFrame]);
					break;
				}
				if (frameImage != null && frameImage.length() > 0)
	    		{
	    			// The background stream is closed before it is replaced, because the finally
	    			// block closes only the last stream opened.
	    			if (stream != null)
	    				stream.close();
	    			stream = openFileInput(frameImage);
	    			animationBitmap = BitmapFactory.decodeStream(stream);
	    		}

    		} catch (Exception ex) {
    			// Any failure is printed and swallowed. A bitmap whose file could not be opened
    			// keeps its previous value.
    			ex.printStackTrace();
    		} finally {
    			try {
					if (stream != null)
						stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    		long milisEnd = Calendar.getInstance().getTimeInMillis();
    		result = milisEnd - milisStart;
    		return result;
    	}
    	
        @Override
        public void onVisibilityChanged(boolean visible) {
        	try
        	{
        		this.visible = visible;
        		if (visible) {
        			// Posting runs drawRunner promptly on the Handler. Hiding removes the pending
        			// run, so no frames are drawn while the wallpaper is not visible.
        			handler.post(drawRunner);
        			// odczytaj z kontekstu i wyświetl
        			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RoseWallpaperService.this);
        			selectedDayPart = countDayPart(prefs);
        		} else {
        			handler.removeCallbacks(drawRunner);
        		}
        	}
        	catch (Exception ex) {}
        }
        
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            this.visible = false;
            // The surface is gone, so the loop is stopped and visible is cleared to keep draw from
            // rescheduling itself.
            handler.removeCallbacks(drawRunner);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width,
                int height) {
        	screenWidth = width;
        	screenHeight = height;
    		
    		// Covers 18% to 81% of the width and 18% to 51% of the height. Example: 1080x1920
    		// gives (194, 345, 874, 979).
    		rectFlower = new Rect((int)(width * 0.18), (int)(height * 0.18), (int)(0.81 * width) , (int)(0.51 * height));
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z,
                Bundle extras, boolean resultRequested) {
        	// Only a tap inside rectFlower while the frame is 11 switches the sequence, 0 to 1, 1
        	// to 2 and 2 back to 0, each time restarting at frame 0. Every command is still passed
        	// to super.
        	if (action.equals(WallpaperManager.COMMAND_TAP))
        		if (rectFlower.contains(x, y))
        			if (currentAnimationFrame == 11)
            		{
        				if (currentAnimation < 2)
        				{
        					currentAnimation++;
        					currentAnimationFrame = 0;
        				}
        				else
        				{
        					currentAnimation = 0;
        					currentAnimationFrame = 0;
        				}
            		}

            return super.onCommand(action, x, y, z, extras, resultRequested);
        }

        /*
         * Draw one frame of the animation. This method gets called repeatedly
         * by posting a delayed Runnable.
         */
        private void draw() {
        	if (filesOnDevice == false)
            {
    			return;
            }

            SurfaceHolder holder = getSurfaceHolder();
            long prepareTime = 0;
            Canvas c = null;
            // Removing any pending run first keeps at most one draw queued, even when an extra
            // post arrives from onVisibilityChanged.
            handler.removeCallbacks(drawRunner);

            try {
                c = holder.lockCanvas();
                prepareTime = drawPattern(c);
            } finally {
                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }

            // Reschedule the next redraw
            if (visible) {
            	int frameTime = Consts.frameBackroundAnimationTime;
            	// Example: with a frame time of 100 and loading that took 30 ms, the next draw
            	// comes in 70 ms; if loading took 150 ms, it comes at once.
            	int delay = prepareTime > frameTime ? 0 : frameTime - (int)prepareTime;
            	handler.postDelayed(drawRunner, delay);
            }
        }

        private void drawProgress(Object info, Integer progress) {
            SurfaceHolder holder = getSurfaceHolder();
            if (holder == null)
            	return;
            
            Canvas canvas = null;
            // A progress screen stops the draw loop, which restarts only when drawRunner is posted
            // again, as scaleAndCropFinished and downloadFinished do.
            handler.removeCallbacks(drawRunner);

            try {
                canvas = holder.lockCanvas();
                // No surface yet, or no longer: there is nothing to draw on.
                if (canvas == null)
                    return;
                // FILL replaces the STROKE style set in the constructor so the text is solid; the
                // change stays on the shared paint.
                paint.setStyle(Style.FILL); 
                paint.setAntiAlias(true);
                // Czyści tło 
                canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);

                String infoMessage = info.toString();
                paint.setTextSize(100);
                // The percentage is drawn at 100 px, centred, with its top at a quarter of the
                // height. The message is drawn at 20 px, with its bottom at half the height.
                RoseWallpaperService.drawHvAlignedText(canvas, (screenWidth / 2), (screenHeight / 4), progress + "%", paint, Align.CENTER,
                		TextVertAlign.Top);
                paint.setTextSize(20);
                RoseWallpaperService.drawHvAlignedText(canvas, (screenWidth / 2), (screenHeight / 2), infoMessage, paint, Align.CENTER,
                		TextVertAlign.Bottom);
                
            } finally {
                if (canvas != null)
                    holder.unlockCanvasAndPost(canvas);
            }
    	}

        /**
         * Rysuje pattern w zależności od bieżącej klatki
         * @param canvas
         * @return czas w milisekundach potrzebny na ładowanie obrazków
         */
        private long drawPattern(Canvas canvas) {
        	
        	int currentBackFrameMaxLimit = 24;
        	
			// This draws what the previous prepareBitmap call loaded, so the frame shown trails
			// the counters by one step.
			Bitmap currentBitmap = backgroundBitmap;
    		if (currentBackgroundFrame < currentBackFrameMaxLimit)
    			currentBackgroundFrame++;
    		else
    			currentBackgroundFrame = 0;
    		
    		// A null source draws the whole bitmap scaled into dst, so both layers are stretched
    		// over the full surface.
    		Rect src = null;

    		Rect dst = new Rect(0, 0, screenWidth, screenHeight);

    		// rysuj tło
    		if (currentBitmap != null)
    			canvas.drawBitmap(currentBitmap, src, dst, null);

    		// przesuń klatkę animacji, aż do ostatniej klatki
    		int currentLimit = 0;
    		switch (currentAnimation) {
    			case 0:
    				currentLimit = Consts.firstPngAnimationFrames.length;
    				break;
    			case 1:
    				currentLimit = Consts.secondPngAnimationFrames.length;
    				break;
    			case 2:
    				currentLimit = Consts.thirdPngAnimationFrames.length;
    				break;

    			default:
    				break;
    		}
    		// The animation stops on the last frame of its sequence and holds there until a tap
    		// starts another sequence.
    		if (currentAnimationFrame < (currentLimit - 1) )
    		{
    			currentAnimationFrame++;
    		}

    		// rysuj animację tylko, jeżeli posiada bitmapę
    		currentBitmap = animationBitmap;
    		if (currentBitmap != null)
    		{
    			canvas.drawBitmap(currentBitmap, src, dst, null);
    		}
    		
    		long prepareTime = 0;
        	// przygotuj kolejne obrazki
        	try {
	        	// zwraca czas - na potrzeby wyczucia synchronizacji
        		prepareTime = prepareBitmap();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return prepareTime;
        }
    }
}
