package com.valrilio.animalsounds;

public class SampleList {
	// The ActionBarSherlock theme that every activity sets before its content view.
	public static int THEME = R.style.Theme_Sherlock;
}
