/*
 * Serves a settings file over HTTP on loopback port 80 and checks how a starting home screen
 * fetches, caches and parses it. A missing or stale cache file causes one request, while a fresh
 * one is read without any. Each test clears AppConstants.LOADED and waits for it to turn true, and
 * reset restores the statics that parsing changes so one test does not leak into the next.
 */
package com.valrilio.animalsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings host in AppConstants.SETTINGS_URL points at loopback through the test's JVM hosts
 * file; this test serves the file there.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * The served file turns CHILD_DIRECTED off, sets a new Millennial id and gives a version high
	 * enough to offer the update.
	 */
	private static final String SERVED = "CHILD_DIRECTED:FALSE\nMMEDIA_ID:5150\nVERSION:2-1-1\n";
	/**
	 * Atomic because the handler runs on the server's own thread while the test reads the count.
	 */
	private final AtomicInteger requests = new AtomicInteger();
	private HttpServer server;

	@Before
	public void serve() throws IOException {
		AppConstants.LOADED = false;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
		server.createContext("/kc/as_m.cfg", exchange -> {
			requests.incrementAndGet();
			byte[] body = SERVED.getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void reset() {
		// Stopping with no delay frees the port before the next test binds it.
		server.stop(0);
		AppConstants.CHILD_DIRECTED = true;
		AppConstants.MMEDIA = false;
		AdUtils.MMID = "221143";
	}

	private static File cached() {
		// Tests write this cache file beforehand to simulate an earlier download.
		return new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "as.cfg");
	}

	private static <T extends Activity> T startAndLoad(Class<T> screen) throws InterruptedException {
		T activity = Robolectric.setupActivity(screen);
		// Idling after LOADED turns true runs any dialog the loader posted to the main thread.
		Screens.waitFor(5000, () -> AppConstants.LOADED);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private void assertFetchedAndUpdateOffered(Activity activity) throws IOException {
		assertEquals(1, requests.get());
		// The body must be cached byte for byte, and its CHILD_DIRECTED:FALSE line applied.
		assertEquals(SERVED, new String(Files.readAllBytes(cached().toPath())));
		assertFalse(AppConstants.CHILD_DIRECTED);
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		// Accepting the update dialog must open the app's store listing.
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.valrilio.animalsounds", store.getDataString());
	}

	@Test
	public void missingFileIsFetchedParsedAndOffersTheUpdate() throws Exception {
		AnimalSounds home = startAndLoad(AnimalSounds.class);
		assertFetchedAndUpdateOffered(home);
		assertEquals("5150", AdUtils.MMID);
	}

	@Test
	public void secondHomeFetchesAStaleFileAgain() throws Exception {
		File file = cached();
		Files.write(file.toPath(), "CHILD_DIRECTED:TRUE\n".getBytes());
		// Backdating by four days, 4 × 24 × 60 × 60 × 1000 = 345600000 ms, makes the file stale,
		// so the second home screen must fetch it again just as the first does.
		file.setLastModified(System.currentTimeMillis() - 4 * 24 * 60 * 60 * 1000L);
		assertFetchedAndUpdateOffered(startAndLoad(AnimalSoundsActivity0.class));
	}

	@Test
	public void freshFileIsParsedAndNotFetched() throws Exception {
		// A line that is not KEY:VALUE is skipped, MMEDIA_ID:NO keeps the id, and a version
		// that is not above versionCode for this store offers no update.
		Files.write(cached().toPath(), "CHILD_DIRECTED:FALSE:X\nMMEDIA:TRUE\nMMEDIA_ID:NO\nVERSION:1-9-9\n".getBytes());
		startAndLoad(AnimalSounds.class);
		// No request is made, because the fresh file is read from the cache.
		assertEquals(0, requests.get());
		assertTrue(AppConstants.CHILD_DIRECTED);
		assertTrue(AppConstants.MMEDIA);
		assertEquals("221143", AdUtils.MMID);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
