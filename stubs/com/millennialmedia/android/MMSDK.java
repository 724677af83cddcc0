// Stand-in for the Millennial Media SDK entry point, which is not rebuilt here.
package com.millennialmedia.android;

public class MMSDK {
	private static final int DEFAULT_AD_ID = 1897808289;

	public static int getDefaultAdId() {
		return DEFAULT_AD_ID;
	}
}
