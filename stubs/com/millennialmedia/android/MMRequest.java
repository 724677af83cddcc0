// Stand-in for the Millennial Media ad request, which is not rebuilt here: it only holds the
// meta values that the app sets.
package com.millennialmedia.android;

import java.util.Map;

public class MMRequest {
	private Map<String, String> metaValues;

	public void setMetaValues(Map<String, String> metaValues) {
		this.metaValues = metaValues;
	}
}
