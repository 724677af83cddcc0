/*
 * Checks navigation from both home screens, the share menu on every screen, the free-apps page
 * with its home button, and the launch broadcast receiver. Each click is followed by a check of
 * the next activity the source screen started, read from its shadow. MMEDIA is cleared before each
 * test so the screens build with the XML ad.
 */
package com.valrilio.animalsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TableLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void reset() {
		AppConstants.MMEDIA = false;
	}

	private static void assertOpened(Activity from, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so consecutive calls check
		// consecutive starts.
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void gridTilesOpenTheirScreens() {
		AnimalSounds home = Robolectric.setupActivity(AnimalSounds.class);
		GridView grid = (GridView) home.findViewById(R.id.home_grid);
		Class<?>[] screens = { BookDetailsActivity.class, TalkingParrotActivity.class, MyWebView.class };
		for (int i = 0; i < screens.length; i++) {
			// Tiles 0 to 2 must open the cards, parrot and web screens in that order; each tile's
			// view and position are passed with id 0.
			grid.performItemClick(grid.getChildAt(i), i, 0);
			assertOpened(home, screens[i]);
		}
	}

	@Test
	public void secondHomeTilesAndMoreAppsOpenTheirScreens() {
		AnimalSoundsActivity0 home = Robolectric.setupActivity(AnimalSoundsActivity0.class);
		// The first row of TableLayout03 holds the two tiles; the clickable view is child 0 in the
		// first cell but child 1 in the second.
		ViewGroup row = (ViewGroup) ((TableLayout) home.findViewById(R.id.TableLayout03)).getChildAt(0);
		((ViewGroup) row.getChildAt(0)).getChildAt(0).performClick();
		assertOpened(home, BookDetailsActivity.class);
		((ViewGroup) row.getChildAt(1)).getChildAt(1).performClick();
		assertOpened(home, TalkingParrotActivity.class);
		home.findViewById(R.id.moreapps).performClick();
		assertOpened(home, MyWebView.class);
	}

	@Test
	public void shareOnEveryScreenSendsTheAppNameAndMessage() {
		Class<?>[] screens = { AnimalSounds.class, AnimalSoundsActivity0.class, BookDetailsActivity.class,
				TalkingParrotActivity.class, MyWebView.class };
		for (Class<?> screen : screens) {
			Activity activity = Robolectric.setupActivity(screen.asSubclass(Activity.class));
			RoboMenu menu = new RoboMenu(activity);
			// The options menu is built into a RoboMenu so the item can be found by its title,
			// Share.
			activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
			activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findMenuItem("Share"));
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// The chooser wraps the send intent in EXTRA_INTENT; its subject must be the app name
			// and its text share_msg.
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("Animal Sounds", send.getStringExtra(Intent.EXTRA_SUBJECT));
			assertEquals(activity.getString(R.string.share_msg), send.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	@Test
	public void freeAppsLoadsTheStoreListingAndHomeOpensTheGrid() {
		MyWebView web = Robolectric.setupActivity(MyWebView.class);
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertEquals("http://apps.vendor.example/googleplay.html", shadowOf(view).getLastLoadedUrl());
		// The action bar home item on the web screen must start the home grid.
		shadowOf(web).clickMenuItem(android.R.id.home);
		assertOpened(web, AnimalSounds.class);
	}

	@Test
	public void launchBroadcastOpensTheGridAndOtherActionsNothing() {
		Application app = RuntimeEnvironment.getApplication();
		// The custom launch action must reach the receiver through the manifest and start the
		// grid; idling delivers the broadcast.
		app.sendBroadcast(new Intent("com.valrilio.animalsounds.ACTION_AS_LAUNCH"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AnimalSounds.class.getName(), started.getComponent().getClassName());
		// Calling the receiver directly with any other action must start nothing.
		new AnimalSoundReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
