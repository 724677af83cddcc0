// Stand-in for the Millennial Media ad request, which is not rebuilt here: it takes the meta
// values that the app sets, and sends nothing.
package com.millennialmedia.android;

import java.util.Map;

public class MMRequest {

	public void setMetaValues(Map<String, String> metaValues) {
	}
}
