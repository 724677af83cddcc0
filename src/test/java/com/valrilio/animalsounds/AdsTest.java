/*
 * Checks which banner the home grid and web screens show for each value of AppConstants.MMEDIA,
 * and that the Millennial refresh cycle keeps a message queued while a screen is resumed and drops
 * it on pause. The flag is a static that outlives each test, so it is cleared after every one.
 */
package com.valrilio.animalsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@After
	public void reset() {
		AppConstants.MMEDIA = false;
	}

	@Test
	public void adMobViewShowsWithoutMillennial() {
		AnimalSounds home = Robolectric.setupActivity(AnimalSounds.class);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ad).getVisibility());
		// With the flag off, the activity leaves refreshHandler null, so no refresh messages are
		// ever queued.
		assertNull(home.refreshHandler);
	}

	@Test
	public void millennialViewTakesTheAdPlaceInEitherLayoutAndRefreshesWhileResumed() {
		AppConstants.MMEDIA = true;
		// main2 holds its ad in a RelativeLayout, pediaweb in a LinearLayout.
		ActivityController<AnimalSounds> grid = Robolectric.buildActivity(AnimalSounds.class).setup();
		ActivityController<MyWebView> web = Robolectric.buildActivity(MyWebView.class).setup();
		View gridAd = grid.get().findViewById(R.id.ad);
		assertEquals(View.GONE, gridAd.getVisibility());
		View webAd = web.get().findViewById(R.id.ad);
		assertEquals(View.GONE, webAd.getVisibility());
		// AdUtils.adViewFromXml is a static, so it is compared with the web screen, the one set up
		// last, whose XML ad it must share a parent with.
		assertSame(webAd.getParent(), AdUtils.adViewFromXml.getParent());
		assertEquals(View.VISIBLE, AdUtils.adViewFromXml.getVisibility());

		RefreshHandler refresh = grid.get().refreshHandler;
		assertTrue(refresh.hasMessages(RefreshHandler.REFRESH));
		// Advancing the main looper by one full interval runs the queued REFRESH; handleMessage
		// calls getAd and queues the next one, so a message is still pending afterwards.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RefreshHandler.REFRESH_INTERVAL));
		assertTrue(refresh.hasMessages(RefreshHandler.REFRESH));
		// Pausing must clear the pending REFRESH, as RefreshHandler.onPause does with
		// removeMessages.
		grid.pause();
		assertFalse(refresh.hasMessages(RefreshHandler.REFRESH));
	}
}
