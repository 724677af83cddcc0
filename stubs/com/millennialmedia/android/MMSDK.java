// Stand-in for the Millennial Media SDK entry point, which is not rebuilt here: it gives the
// banner a view id of its own, a small number that clashes with no id in R.
package com.millennialmedia.android;

public class MMSDK {
	private static final int DEFAULT_AD_ID = 1;

	public static int getDefaultAdId() {
		return DEFAULT_AD_ID;
	}
}
