/*
 * Checks the other-apps screen under Robolectric. It must open full screen, and its list must show
 * the seven wall rows of the built-in set in order, each with that item's title and local
 * drawable. Its close button must finish it, and clicking a row must start a view intent for that
 * row's url. Each test starts from TestSupport.freshProcess() and a fully set-up activity.
 */
package pl.oblevia.rosefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.oblevia.rosefree.crosspromo.CrossPromoActivity;
import pl.oblevia.rosefree.crosspromo.CrossPromoSet;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoActivityTest {

	private CrossPromoActivity activity;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
		activity = Robolectric.buildActivity(CrossPromoActivity.class).setup().get();
	}

	@Test
	public void opensFullScreenWithTheBuiltInWallRows() {
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		CrossPromoSet initial = CrossPromoSet.initial("APP_ID_PLACEHOLDER");
		assertEquals(7, adapter.getCount());
		for (int i = 0; i < 7; i++) {
			// A null convertView makes the adapter inflate a fresh row, so each position is
			// checked on its own row rather than a recycled one.
			View row = adapter.getView(i, null, list);
			assertEquals(initial.wall.get(i).title, ((TextView) row.findViewById(R.id.title)).getText());
			// Comparing the resource the drawable was created from only works for rows drawn from
			// ico_local, so the built-in wall rows must carry no ico_url.
			assertEquals(initial.wall.get(i).ico_local,
					shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void closeFinishesIt() {
		activity.findViewById(R.id.btnClose).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aRowOpensItsUrl() {
		// Position 2 and id 2 go through the list's item click listener as a tap would, so the
		// third wall row's url is expected.
		activity.getListView().performItemClick(null, 2, 2);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals(CrossPromoSet.initial("x").wall.get(2).url, opened.getDataString());
	}
}
