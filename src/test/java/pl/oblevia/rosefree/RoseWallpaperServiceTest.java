/*
 * Drives the live wallpaper engine on a 240x320 surface, where ShadowSurfaceHolder keeps each
 * posted canvas as a frame. A first run writes scaled and cropped copies of the asset files while
 * drawing progress text, then draws frames. A later run has the files in place and firstrun false;
 * it steps through the day frames, reacts to taps on the flower, and picks night or day frames
 * from the two stored times. Frames are compared with the files by mapping a point of the 800x1280
 * source onto the frame.
 */
package pl.oblevia.rosefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSurfaceHolder.class, qualifiers = "w240dp-h320dp-mdpi")
public class RoseWallpaperServiceTest {

	/** Points of the 800x1280 sources: a corner, the flower's centre, and a ring only a _5 flower covers. */
	private static final Point CORNER = new Point(8, 8);
	private static final Point CENTRE = new Point(396, 442);
	private static final Point RING = new Point(396, 262);

	private final Context app = RuntimeEnvironment.getApplication();
	private final List<Bitmap> frames = ShadowSurfaceHolder.frames;
	private SharedPreferences prefs;
	private RoseWallpaperService service;

	@Before
	public void setUp() {
		frames.clear();
		ShadowSurfaceHolder.surface = true;
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		night(60, 120);
		service = Robolectric.setupService(RoseWallpaperService.class);
	}

	/** Sets the night to run from now plus start minutes to now plus end minutes. */
	private void night(int start, int end) {
		Calendar now = Calendar.getInstance();
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		prefs.edit().putString("night_start_time", clock(minutes + start))
				.putString("night_end_time", clock(minutes + end)).commit();
	}

	private static String clock(int minutes) {
		// Folds any minute count into one day, negatives too. For example, -30 becomes 1410 and
		// prints 23:30, while 1500 becomes 60 and prints 01:00.
		int m = (minutes % 1440 + 1440) % 1440;
		return String.format(Locale.US, "%02d:%02d", m / 60, m % 60);
	}

	/** As the wallpaper host starts an engine on a 240x320 surface. */
	private WallpaperService.Engine start() {
		WallpaperService.Engine engine = service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 240, 320);
		engine.onVisibilityChanged(true);
		return engine;
	}

	/** What an earlier first run left: the files in place and firstrun cleared. */
	private void laterRun() throws Exception {
		for (String name : Consts.files) {
			// Copies the assets unscaled, so later-run files keep their 800x1280 size and file()
			// can read them at source coordinates such as RING.
			try (InputStream in = app.getAssets().open(name); OutputStream out = app.openFileOutput(name, 0)) {
				in.transferTo(out);
			}
		}
		prefs.edit().putBoolean("firstrun", false).commit();
	}

	/** Runs the frame loop until n more frames are posted, and returns the n-th. */
	private Bitmap frames(int n) {
		int target = frames.size() + n;
		for (int step = 0; frames.size() < target; step++) {
			// Gives up after ten looper tasks per wanted frame, so an engine that stops posting
			// fails the test instead of hanging it.
			assertTrue("no frame", step < n * 10);
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		return frames.get(target - 1);
	}

	private static int shown(Bitmap frame, Point source) {
		// Maps a source point by proportion. On 240x320, CENTRE (396, 442) becomes (396*240/800,
		// 442*320/1280) = (118, 110).
		return frame.getPixel(source.x * frame.getWidth() / 800, source.y * frame.getHeight() / 1280);
	}

	private int file(String name, Point source) {
		return BitmapFactory.decodeFile(new File(app.getFilesDir(), name).getPath()).getPixel(source.x, source.y);
	}

	/** A progress screen: text on a cleared surface. */
	private static boolean isText(Bitmap frame) {
		return frame.getPixel(0, 0) == 0 && !frame.sameAs(Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888));
	}

	private void tap(WallpaperService.Engine engine, Point source) {
		// Uses the same proportion as shown(), so a tap lands where that source point is drawn;
		// CENTRE taps at (118, 110).
		engine.onCommand(WallpaperManager.COMMAND_TAP, source.x * 240 / 800, source.y * 320 / 1280, 0, null, false);
	}

	@Test
	public void aFirstRunDrawsItsProgressThenWritesScreenSizedFilesAndDrawsFrames() throws Exception {
		start();
		TestSupport.idleUntil(() -> !prefs.getBoolean("firstrun", true), 120000);

		assertTrue(isText(frames.get(0)));
		for (String name : Consts.files) {
			Bitmap file = BitmapFactory.decodeFile(new File(app.getFilesDir(), name).getPath());
			assertEquals(name, 240, file.getWidth());
			assertEquals(name, 320, file.getHeight());
		}
		assertEquals(file("dzien_1.jpg", CORNER), shown(frames.get(frames.size() - 1), CORNER));
		assertEquals(file("dzien_2.jpg", CORNER), shown(frames(1), CORNER));
	}

	@Test
	public void progressBeforeTheSurfaceExistsDrawsNothing() {
		ShadowSurfaceHolder.surface = false;
		service.onCreateEngine();
		service.scaleAndCropProgress(50);
		assertTrue(frames.isEmpty());
	}

	@Test
	public void aLaterRunStepsTheBackgroundThroughItsFramesAndWraps() throws Exception {
		laterRun();
		start();
		for (int i = 1; i <= 26; i++) {
			// Frame 26 shows dzien_1 again, so the day sequence has 25 images and then wraps to
			// the first.
			int expected = file("dzien_" + (i == 26 ? 1 : i) + ".jpg", CORNER);
			assertEquals("frame " + i, expected, shown(frames(1), CORNER));
		}
	}

	@Test
	public void aTapOnTheFlowerOnceItsSequenceEndedStartsTheNext() throws Exception {
		laterRun();
		WallpaperService.Engine engine = start();
		assertEquals(file("czerwona_5.png", RING), shown(frames(1), RING));

		// Two taps on the centre. Eight frames on, pak.png covers the centre, five frames later
		// rozowa_5.png covers RING, and it still does ten frames after that.
		tap(engine, CENTRE);
		tap(engine, CENTRE);
		assertEquals(file("pak.png", CENTRE), shown(frames(8), CENTRE));
		assertEquals(file("rozowa_5.png", RING), shown(frames(5), RING));
		assertEquals(file("rozowa_5.png", RING), shown(frames(10), RING));

		// A tap on CORNER, off the flower, leaves rozowa_5.png in place. Each following centre tap
		// brings in the next file in the order zolta_5, czerwona_5, rozowa_5 within thirteen
		// frames, so the three cycle.
		tap(engine, CORNER);
		assertEquals(file("rozowa_5.png", RING), shown(frames(13), RING));
		String[] next = { "zolta_5.png", "czerwona_5.png", "rozowa_5.png" };
		for (String last : next) {
			tap(engine, CENTRE);
			assertEquals(last, file(last, RING), shown(frames(13), RING));
		}
	}

	@Test
	public void theNightTimesChooseNightOrDayFrames() throws Exception {
		laterRun();
		// Offsets in minutes from now. -60..60 has begun. -60..-120 began an hour ago and runs
		// past midnight to two hours ago tomorrow. 120..60 wraps from two hours ahead round to one
		// hour ahead. Now lies inside each of these, so they show night. 60..120 has not begun, so
		// it shows day.
		int[][] nights = { { -60, 60 }, { -60, -120 }, { 120, 60 }, { 60, 120 } };
		String[] expected = { "noc_1.jpg", "noc_1.jpg", "noc_1.jpg", "dzien_1.jpg" };
		for (int i = 0; i < nights.length; i++) {
			night(nights[i][0], nights[i][1]);
			start();
			assertEquals(clock(nights[i][0]) + "-" + clock(nights[i][1]), file(expected[i], CORNER), shown(frames(1), CORNER));
		}
	}

	@Test
	public void aFailedFirstRunReportsTheProblemAndTriesAgainNextTime() throws Exception {
		// A directory with the first output file's name makes writing that file fail, which sends
		// the first run down its error path.
		assertTrue(new File(app.getFilesDir(), "dzien_1.jpg").mkdirs());
		start();
		// After two toasts, the last must be the scale-and-crop problem. firstrun must stay unset
		// so the next start tries again, and the last frame must still be progress text.
		TestSupport.idleUntil(() -> ShadowToast.shownToastCount() == 2, 60000);
		assertEquals(app.getString(R.string.app_files_scaleandcrop_problem), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.contains("firstrun"));
		assertTrue(isText(frames.get(frames.size() - 1)));
	}
}
