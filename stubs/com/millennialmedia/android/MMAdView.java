// Stand-in for the Millennial Media banner view, which is not rebuilt here: a plain view that
// takes its ad id, request and size, and fetches and shows no ad.
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

public class MMAdView extends View {
	private String apid;
	private MMRequest request;
	private int width;
	private int height;

	public MMAdView(Context context) {
		super(context);
	}

	public void setApid(String apid) {
		this.apid = apid;
	}

	public void setMMRequest(MMRequest request) {
		this.request = request;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void getAd() {
	}
}
