/*
 * Process-wide flags; CHILD_DIRECTED, MMEDIA and LOADED are overwritten at runtime by the settings
 * loader.
 */
package com.valrilio.animalsounds;

public class AppConstants {
	public static final String SETTINGS_URL = "http://config.example/kc/as_m.cfg";
	public static boolean CHILD_DIRECTED=true;
	public static boolean MMEDIA=false;
	public static boolean SMALL_SCREEN=false;
	public static boolean LOADED=false;
}
