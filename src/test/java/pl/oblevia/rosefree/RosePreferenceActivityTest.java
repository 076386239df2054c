/*
 * Tests the wallpaper settings screen. It must have seventeen rows in order: the recommended-apps
 * badge, the two night times, one link per built-in settings item, the developer page link and the
 * trademark. A link row must open its url, an edited night time must reach the default shared
 * preferences, and back must show the offer wall and finish the activity. Rows are clicked through
 * the screen's list, as a touch would reach them.
 */
package pl.oblevia.rosefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import pl.oblevia.rosefree.crosspromo.CrossPromoItem;
import pl.oblevia.rosefree.crosspromo.CrossPromoSet;

@RunWith(RobolectricTestRunner.class)
public class RosePreferenceActivityTest {

	private RosePreferenceActivity activity;
	private PreferenceScreen screen;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
		ShadowLog.clear();
		// As the wallpaper picker's Settings button starts it.
		activity = Robolectric.buildActivity(RosePreferenceActivity.class).setup().get();
		screen = activity.getPreferenceScreen();
	}

	/** Clicks row i as a person would, through the screen's list. */
	private Intent click(int i) {
		activity.getListView().performItemClick(null, i, i);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void listsTheBadgeTheNightTimesThePromoLinksOtherAppsAndTheTrademark() {
		// 3 fixed rows + 12 settings links + 2 trailing rows = 17, so the loop below checks rows 3
		// to 14.
		assertEquals(17, screen.getPreferenceCount());
		assertEquals("recommendedApps", screen.getPreference(0).getKey());
		assertNotNull(screen.getPreference(0).getIcon());
		assertEquals("night_start_time", screen.getPreference(1).getKey());
		assertEquals("night_end_time", screen.getPreference(2).getKey());
		int i = 3;
		for (CrossPromoItem item : CrossPromoSet.initial("wp-rose").settings) {
			Preference link = screen.getPreference(i++);
			assertEquals(item.title, link.getTitle());
			assertEquals(item.ico_local, shadowOf(link.getIcon()).getCreatedFromResId());
		}
		assertEquals("View other apps", screen.getPreference(15).getTitle());
		assertEquals(activity.getString(R.string.trade_mark), screen.getPreference(16).getTitle());
	}

	@Test
	public void aPromoLinkOpensItsUrl() {
		// Row 3 is the first link, so it must open the url of settings item 0.
		Intent opened = click(3);
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(CrossPromoSet.initial("wp-rose").settings.get(0).url, opened.getDataString());
	}

	@Test
	public void viewOtherAppsOpensTheDeveloperPage() {
		assertTrue(click(15).getDataString().contains("/store/apps/developer"));
	}

	@Test
	public void anEditedNightTimeIsSavedWhereTheWallpaperReadsIt() {
		click(1);
		// Clicking row 1 opens the night start time's edit dialog. Typing 22:30 and pressing OK
		// should store it.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(android.R.id.edit)).setText("22:30");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The main looper is idled so work posted by the OK click finishes before the stored value
		// and the row's text are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("22:30", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getString("night_start_time", null));
		assertEquals("22:30", ((EditTextPreference) screen.getPreference(1)).getText());
	}

	@Test
	public void backShowsTheOfferWallAndClosesOnItsConfirmation() {
		ShadowLog.clear();
		// Back must log showOfferWall under that tag and leave the activity finishing.
		activity.onBackPressed();
		assertTrue(ShadowLog.getLogsForTag("MobileCore").stream()
				.anyMatch(log -> log.msg.startsWith("showOfferWall")));
		assertTrue(activity.isFinishing());
	}
}
