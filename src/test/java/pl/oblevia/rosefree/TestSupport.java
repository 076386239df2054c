package pl.oblevia.rosefree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import pl.oblevia.rosefree.crosspromo.CrossPromoConsts;
import pl.oblevia.rosefree.crosspromo.CrossPromoItem;
import pl.oblevia.rosefree.crosspromo.CrossPromoLogic;
import pl.oblevia.rosefree.crosspromo.CrossPromoSet;

/** What a test needs of the process and the promo host around the app. */
final class TestSupport {

	static final AtomicInteger promoRequests = new AtomicInteger();

	/** Forgets what the process held in memory, as a new process would. */
	static void freshProcess() throws Exception {
		Field instance = CrossPromoLogic.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
	}

	/**
	 * Leaves set.data as an earlier run would: a set downloaded age ms ago with these launcher rows.
	 * The process then ends, so the next start reads it from disk.
	 */
	static void savedSet(long age, CrossPromoItem... rows) throws Exception {
		CrossPromoSet set = CrossPromoSet.initial("wp-rose");
		set.downloadDate = new Date(System.currentTimeMillis() - age);
		set.launcher.addAll(Arrays.asList(rows));
		CrossPromoLogic.getInstance().initialize("wp-rose", RuntimeEnvironment.getApplication());
		CrossPromoLogic.getInstance().saveCrossPromoSet(set);
		freshProcess();
	}

	/** Runs the main looper until done holds; fails after the given time. */
	static void idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
		long deadline = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Runs the main looper for the given time. */
	static void idle(long millis) throws InterruptedException {
		long until = System.currentTimeMillis() + millis;
		idleUntil(() -> System.currentTimeMillis() > until, millis + 1000);
	}

	/**
	 * Serves stubs/promo-server at the app's promo endpoint, or answers every request with the
	 * given error status.
	 */
	static HttpServer promoServer(int errorStatus) throws IOException {
		URI endpoint = URI.create(CrossPromoConsts.endpointUrl);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", endpoint.getPort()), 0);
		server.createContext("/", exchange -> {
			promoRequests.incrementAndGet();
			Path file = Paths.get("stubs/promo-server", exchange.getRequestURI().getPath());
			int status = errorStatus != 0 ? errorStatus : Files.isRegularFile(file) ? 200 : 404;
			byte[] body = status == 200 ? Files.readAllBytes(file) : new byte[0];
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}
}
