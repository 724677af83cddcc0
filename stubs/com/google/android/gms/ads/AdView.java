// Stand-in for the Google Mobile Ads banner view, which is not rebuilt here: a plain view that
// can be placed in layouts and takes a request, but fetches and shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
