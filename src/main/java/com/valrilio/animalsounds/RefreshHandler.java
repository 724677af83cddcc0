package com.valrilio.animalsounds;

import android.os.Handler;
import android.os.Message;

import com.millennialmedia.android.MMAdView;

/**
 * Asks the Millennial banner for a new ad at a fixed interval while its screen is resumed.
 */
public class RefreshHandler extends Handler {
	static final int REFRESH = 0;
	static final long REFRESH_INTERVAL = 30000;

	private MMAdView adView;

	public RefreshHandler(MMAdView adView) {
		this.adView = adView;
	}

	@Override
	public void handleMessage(Message msg) {
		adView.getAd();
		// Each refresh posts the next one, so the chain only stops when onPause removes it.
		sendEmptyMessageDelayed(REFRESH, REFRESH_INTERVAL);
	}

	public void onResume() {
		// Clearing first keeps a single pending refresh even if onResume runs twice.
		removeMessages(REFRESH);
		sendEmptyMessageDelayed(REFRESH, REFRESH_INTERVAL);
	}

	public void onPause() {
		removeMessages(REFRESH);
	}
}
