/*
 * Shows a page of app listings in a WebView, under an action bar with a home icon and a Share
 * action, above an ad banner. onCreate picks the ad setup from a constant and the listing page
 * from the store name resource. When the first ad path runs, it creates a refresh handler. That
 * handler is then paused and resumed along with the activity.
 */
package com.valrilio.animalsounds;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdView;

/*
 * This file provides webview activity to visit some links.
 */

public class MyWebView extends SherlockActivity {
	private WebView mWebView;
	private AdView ad;
	private ProgressBar mProgressBar;
	/**
	 * Stays null unless the MMEDIA branch in onCreate runs, hence the null checks in onResume and
	 * onPause.
	 */
	RefreshHandler refreshHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the inflated views pick it
		// up.
		setTheme(SampleList.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pediaweb);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_banner));
		getSupportActionBar().setTitle("Free Apps");
		getSupportActionBar().setIcon(R.drawable.home);
		getSupportActionBar().setHomeButtonEnabled(true);

		mWebView = (WebView) findViewById(R.id.webview);

		// JavaScript is switched on so the listing pages can run their scripts.
		mWebView.getSettings().setJavaScriptEnabled(true);

		ad = (AdView) findViewById(R.id.ad);
		if (AppConstants.MMEDIA) {

			AdUtils.setAdSize(this, ad);
			AdUtils.initMMAdView(this);
			refreshHandler = new RefreshHandler(AdUtils.adViewFromXml);
		} else {
			AdUtils.initAdMobView(ad);
		}
		// Pick the app listing page matching the store this build targets
		try {
			// Each branch rereads the store name. Any value not matched falls to the generic
			// listing page.
			if (getResources().getString(R.string.store_name).equals("samsung"))
				mWebView.loadUrl("http://apps.vendor.example/samsungapps.html");
			else if (getResources().getString(R.string.store_name).equals("googleplay"))
				mWebView.loadUrl("http://apps.vendor.example/googleplay.html");
			else if (getResources().getString(R.string.store_name).equals("amazon"))
				mWebView.loadUrl("http://apps.vendor.example/amazon.html");
			else if (getResources().getString(R.string.store_name).equals("lg"))
				mWebView.loadUrl("http://apps.vendor.example/lg.html");
			else
				mWebView.loadUrl("http://apps.vendor.example/androidapps.html");
		} catch (Exception e) {
			// Also reached if reading the store name resource throws, so a page always loads.
			mWebView.loadUrl("http://apps.vendor.example/androidapps.html");
		}
	}

	/* Creates the menu items */
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item gets no id, so it is recognised later by its title text alone.
		menu.add("Share").setIcon(R.drawable.ic_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	/* Handles item selections */
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home starts a new AnimalSounds activity instead of just finishing this one.
		if (item.getItemId() == android.R.id.home) {
			Intent i = new Intent(this, AnimalSounds.class);
			startActivity(i);
		} else {
			// Matches by title, so renaming the menu item silently disables sharing. The cast
			// assumes the title is a String.
			if (((String) item.getTitle()).equals("Share")) {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/html");
				i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
				i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg));
				startActivity(Intent.createChooser(i, "Animal Sounds"));
			}
		}

		// Every item is reported as handled, including unrecognised ones.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Null when the AdMob path was used in onCreate.
		if (refreshHandler != null)
			refreshHandler.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Mirrors onResume so the handler stops while the activity is hidden.
		if (refreshHandler != null)
			refreshHandler.onPause();
	}
}
