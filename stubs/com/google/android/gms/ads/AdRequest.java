// Stand-in for the Google Mobile Ads request, which is not rebuilt here: it takes the
// child-directed flag that the app sets, and sends nothing.
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public Builder tagForChildDirectedTreatment(boolean childDirected) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
