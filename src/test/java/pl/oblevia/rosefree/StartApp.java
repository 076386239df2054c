/*
 * The launcher test follows the other-apps button's intent into the next screen. The settings test
 * lists every preference row with its summary and whether it has an icon. The wallpaper test sets
 * the shadow surface to 720x1280 before the service starts, saves frame 30 as the progress
 * picture, waits for firstrun to clear, then taps the flower and saves the last frame.
 */
package pl.oblevia.rosefree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import pl.oblevia.rosefree.crosspromo.CrossPromoActivity;
import pl.oblevia.rosefree.crosspromo.CrossPromoConsts;
import pl.oblevia.rosefree.crosspromo.CrossPromoItem;

/**
 * The app's start in Robolectric, its host here: `mvn test -Dtest=StartApp`. It opens each screen
 * as Android would, prints what it shows and writes a picture of it under target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowSurfaceHolder.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	private static void picture(Bitmap bitmap, String name) throws IOException {
		File file = new File("target/start/" + name + ".png");
		// Creates target/start on first use; the relative path resolves against the directory the
		// tests run in.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  picture: " + file);
	}

	private static void picture(Activity activity, String name) throws IOException {
		View screen = activity.getWindow().getDecorView();
		// Draws the window's decor view into a bitmap of its laid-out size, so the picture is the
		// whole screen as shown.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		picture(bitmap, name);
	}

	private static void rows(ListAdapter adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			CrossPromoItem item = (CrossPromoItem) adapter.getItem(i);
			System.out.println("  row: " + item.title + "  [icon " + (item.ico_url != null ? item.ico_url : "drawable") + "]");
		}
	}

	@Test
	public void launcherAndOtherApps() throws Exception {
		System.out.println("Launcher screen (promo endpoint " + CrossPromoConsts.endpointUrl + ")");
		LanucherActivity launcher = LanucherActivityTest.launch();
		// A one-slot array lets the lambda keep the adapter it last read, since a lambda can only
		// capture effectively final locals.
		ListAdapter[] shown = { null };
		// The download of the promo set lands in the background, then the icons.
		long until = System.currentTimeMillis() + 5000;
		// Polls until the list has a row or five seconds have passed. The lambda's own deadline
		// comes before idleUntil's 6000 ms limit, so an empty list still ends the wait through
		// that deadline.
		TestSupport.idleUntil(() -> {
			shown[0] = ((ListView) launcher.findViewById(R.id.list)).getAdapter();
			return shown[0].getCount() > 0 || System.currentTimeMillis() > until;
		}, 6000);
		// Another 1.5 s of idling lets icon loads that start after the rows arrive finish before
		// the picture is taken.
		TestSupport.idle(1500);
		for (int id : new int[] { R.id.btnSetWallpaper, R.id.btnMoreFreeApps, R.id.btnViewMyOtherApps })
			System.out.println("  button: " + ((Button) launcher.findViewById(id)).getText());
		rows(shown[0]);
		picture(launcher, "launcher");

		launcher.findViewById(R.id.btnViewMyOtherApps).performClick();
		Intent next = shadowOf(launcher).getNextStartedActivity();
		System.out.println("Other apps screen (" + next.getComponent().getShortClassName() + ")");
		// The activity is built from the intent the click started, carrying what the launcher put
		// in it.
		CrossPromoActivity otherApps = Robolectric.buildActivity(CrossPromoActivity.class, next).setup().get();
		TestSupport.idle(1500);
		rows(otherApps.getListAdapter());
		picture(otherApps, "other_apps");
	}

	@Test
	public void wallpaperSettings() throws Exception {
		System.out.println("Wallpaper settings screen");
		RosePreferenceActivity settings = Robolectric.buildActivity(RosePreferenceActivity.class).setup().get();
		TestSupport.idle(500);
		PreferenceScreen screen = settings.getPreferenceScreen();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference row = screen.getPreference(i);
			System.out.println("  row: " + row.getTitle() + (row.getSummary() != null ? " / " + row.getSummary() : "")
					+ (row.getIcon() != null ? "  [icon]" : ""));
		}
		picture(settings, "settings");
	}

	@Test
	public void liveWallpaper() throws Exception {
		System.out.println("Live wallpaper, first run");
		// Set before the service starts, so every locked canvas becomes a 720x1280 bitmap to match
		// the surface size given below.
		ShadowSurfaceHolder.width = 720;
		ShadowSurfaceHolder.height = 1280;
		RoseWallpaperService service = Robolectric.setupService(RoseWallpaperService.class);
		WallpaperService.Engine engine = service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 720, 1280);
		engine.onVisibilityChanged(true);
		TestSupport.idleUntil(() -> ShadowSurfaceHolder.frames.size() > 30, 120000);
		// idleUntil waits for more than 30 frames, so index 30 exists when it is saved as the
		// progress picture.
		picture(ShadowSurfaceHolder.frames.get(30), "wallpaper_progress");
		TestSupport.idleUntil(() -> !PreferenceManager.getDefaultSharedPreferences(service).getBoolean("firstrun", true), 120000);
		Bitmap file = BitmapFactory.decodeFile(new File(service.getFilesDir(), "dzien_1.jpg").getPath());
		System.out.println("  " + service.getFilesDir().list().length + " files scaled and cropped, e.g. dzien_1.jpg "
				+ file.getWidth() + "x" + file.getHeight());
		// On this 720x1280 surface, (360, 440) lies near the flower's centre that
		// RoseWallpaperServiceTest taps.
		engine.onCommand(WallpaperManager.COMMAND_TAP, 360, 440, 0, null, false);
		// Runs fourteen main-looper tasks so frames after the tap are posted before the last one
		// is saved.
		for (int i = 0; i < 14; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		System.out.println("  " + ShadowSurfaceHolder.frames.size() + " frames posted; tapped the flower");
		picture(ShadowSurfaceHolder.frames.get(ShadowSurfaceHolder.frames.size() - 1), "wallpaper");
	}
}
