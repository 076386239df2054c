/*
 * Tests the launcher screen: its three button labels, the rows it lists from a saved cross-promo
 * set, the intent each button leads to, and that a row with an empty url starts nothing. launch()
 * builds the activity from the main/launcher intent, as the home screen would, and other tests
 * reuse it. click() taps one button on a fresh activity and returns the intent it started, or
 * null.
 */
package pl.oblevia.rosefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import pl.oblevia.rosefree.crosspromo.CrossPromoActivity;
import pl.oblevia.rosefree.crosspromo.CrossPromoItem;

@RunWith(RobolectricTestRunner.class)
public class LanucherActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
	}

	static LanucherActivity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(LanucherActivity.class, intent).setup().get();
	}

	private Intent click(int buttonId) {
		LanucherActivity activity = launch();
		activity.findViewById(buttonId).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void opensWithItsThreeLabelledButtonsAndTheLauncherRows() throws Exception {
		// An age of 0 keeps the saved set fresh, so the list shows its one row and no download
		// replaces it.
		TestSupport.savedSet(0, new CrossPromoItem(null, R.drawable.fluffy, "Fluffy Ball", "https://apps.example/fluffy"));
		LanucherActivity activity = launch();
		assertEquals("Set wallpaper", ((Button) activity.findViewById(R.id.btnSetWallpaper)).getText());
		assertEquals("More free apps", ((Button) activity.findViewById(R.id.btnMoreFreeApps)).getText());
		assertEquals("View my other apps", ((Button) activity.findViewById(R.id.btnViewMyOtherApps)).getText());
		ListView list = activity.findViewById(R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Fluffy Ball", ((CrossPromoItem) list.getAdapter().getItem(0)).title);
	}

	@Test
	public void setWallpaperOpensTheLiveWallpaperChooser() {
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER, click(R.id.btnSetWallpaper).getAction());
	}

	@Test
	public void viewMyOtherAppsOpensTheOtherAppsScreen() {
		assertEquals(CrossPromoActivity.class.getName(),
				click(R.id.btnViewMyOtherApps).getComponent().getClassName());
	}

	@Test
	public void moreFreeAppsGoesToTheMarket() {
		ShadowLog.clear();
		click(R.id.btnMoreFreeApps);
		// This button is checked through the log: a message starting with directToMarket must
		// appear under that tag.
		assertTrue(ShadowLog.getLogsForTag("MobileCore").stream()
				.anyMatch(log -> log.msg.startsWith("directToMarket")));
	}

	@Test
	public void aRowOpensItsUrlAndARowWithoutOneDoesNothing() throws Exception {
		TestSupport.savedSet(0, new CrossPromoItem(null, R.drawable.fluffy, "Fluffy Ball", "https://apps.example/fluffy"),
				new CrossPromoItem(null, R.drawable.draw3, "Coming soon", ""));
		LanucherActivity activity = launch();
		ListView list = activity.findViewById(R.id.list);
		// Row 1 has an empty url, so it gets no intent and clicking it must start nothing. Row 0
		// is then clicked to show that clicks do reach the list.
		list.performItemClick(null, 1, 1);
		assertNull(shadowOf(activity).getNextStartedActivity());
		list.performItemClick(null, 0, 0);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("https://apps.example/fluffy", opened.getDataString());
	}
}
