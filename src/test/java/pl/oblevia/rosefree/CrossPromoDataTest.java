/*
 * Checks how the cross-promo set is fetched, saved to set.data and reused. A first start downloads
 * the server's rows and icons and saves them, and a saved set younger than a day is shown without
 * a request. An older set is downloaded again, a failed download keeps the saved set, and an
 * unreadable file gives way to the built-in set. Server hits are counted in
 * TestSupport.promoRequests, which setUp resets to zero.
 */
package pl.oblevia.rosefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.Date;

import pl.oblevia.rosefree.crosspromo.CrossPromoActivity;
import pl.oblevia.rosefree.crosspromo.CrossPromoItem;
import pl.oblevia.rosefree.crosspromo.CrossPromoLogic;
import pl.oblevia.rosefree.crosspromo.CrossPromoSet;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoDataTest {

	/**
	 * One day in milliseconds, 86,400,000, written as a long so the sums with currentTimeMillis
	 * below stay long.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;
	private final Context app = RuntimeEnvironment.getApplication();
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshProcess();
		TestSupport.promoRequests.set(0);
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop(0);
	}

	private static void savedSet(long age) throws Exception {
		TestSupport.savedSet(age, new CrossPromoItem(null, R.drawable.fluffy, "Saved row", "https://apps.example/saved"));
	}

	private CrossPromoSet setData() throws Exception {
		// Reads set.data back as the one serialized CrossPromoSet it holds, so a test sees what
		// was persisted apart from what the screen shows.
		try (ObjectInputStream in = new ObjectInputStream(app.openFileInput("set.data"))) {
			return (CrossPromoSet) in.readObject();
		}
	}

	private static ListView launcherList() {
		return LanucherActivityTest.launch().findViewById(R.id.list);
	}

	private static int iconPixel(ImageView icon) {
		Drawable drawable = icon.getDrawable();
		// Gives 0 while the icon is not yet a bitmap, so idleUntil can poll this one pixel until
		// the downloaded image is shown.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getPixel(32, 40) : 0;
	}

	@Test
	public void firstStartDownloadsTheServersRowsWithTheirIcons() throws Exception {
		server = TestSupport.promoServer(0);
		ListView list = launcherList();
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3, 10000);

		CrossPromoItem first = (CrossPromoItem) list.getAdapter().getItem(0);
		assertEquals("Snow Globe Live Wallpaper", first.title);
		ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.icon);
		TestSupport.idleUntil(() -> iconPixel(icon) == 0xFF00C853, 10000);

		CrossPromoSet saved = setData();
		assertEquals(3, saved.launcher.size());
		assertTrue(System.currentTimeMillis() - saved.downloadDate.getTime() < 60000);

		CrossPromoActivity otherApps = Robolectric.buildActivity(CrossPromoActivity.class).setup().get();
		assertEquals("Rain on Glass", ((CrossPromoItem) otherApps.getListView().getAdapter().getItem(0)).title);
	}

	@Test
	public void theSavedSetIsShownWithinADayAndDownloadedAgainAfterIt() throws Exception {
		server = TestSupport.promoServer(0);
		// DAY - 60000 is a minute short of a day, so the saved set is still fresh. The 300 ms
		// sleep gives a download that started anyway time to show in the server count.
		savedSet(DAY - 60000);
		assertEquals("Saved row", ((CrossPromoItem) launcherList().getAdapter().getItem(0)).title);
		Thread.sleep(300);
		assertEquals(0, TestSupport.promoRequests.get());

		// DAY + 60000 is a minute past a day, so the next launcher start must fetch the server's
		// three rows.
		savedSet(DAY + 60000);
		ListView list = launcherList();
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3, 10000);
	}

	@Test
	public void downloadIsDueOnlyAfterOneWholeDay() throws Exception {
		CrossPromoLogic logic = CrossPromoLogic.getInstance();
		logic.initialize("wp-rose", app);
		assertTrue(logic.ifDownloadNewData());
		CrossPromoSet set = CrossPromoSet.initial("wp-rose");
		// 5 s short of a day is not due and 2 s past it is, which places the due point at one day
		// of age.
		set.downloadDate = new Date(System.currentTimeMillis() - DAY + 5000);
		logic.saveCrossPromoSet(set);
		assertFalse(logic.ifDownloadNewData());
		set.downloadDate = new Date(System.currentTimeMillis() - DAY - 2000);
		logic.saveCrossPromoSet(set);
		assertTrue(logic.ifDownloadNewData());
	}

	@Test
	public void aFailedDownloadLeavesTheSavedSet() throws Exception {
		server = TestSupport.promoServer(500);
		savedSet(2 * DAY);
		ListView list = launcherList();
		TestSupport.idleUntil(() -> TestSupport.promoRequests.get() > 0, 10000);
		// A further 300 ms lets the failed request's handling finish before the list and set.data
		// are checked.
		TestSupport.idle(300);

		assertEquals("Saved row", ((CrossPromoItem) list.getAdapter().getItem(0)).title);
		assertEquals("Saved row", setData().launcher.get(0).title);
	}

	@Test
	public void anUnreadableSetDataGivesWayToTheBuiltInSet() throws Exception {
		try (OutputStream out = app.openFileOutput("set.data", Context.MODE_PRIVATE)) {
			out.write("not a set".getBytes());
		}
		ListView list = launcherList();
		// The built-in set has no launcher rows but twelve settings rows, and it is written over
		// the unreadable file.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(12, CrossPromoLogic.getInstance().getCrossPromoSet().settings.size());
		assertEquals(12, setData().settings.size());
	}
}
