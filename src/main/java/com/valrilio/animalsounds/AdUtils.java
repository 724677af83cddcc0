/*
 * Shows one banner ad in the layout: either an MMAdView, sized to the widest standard banner that
 * fits, which replaces the Google Mobile Ads AdView under the same parent, or that AdView loaded
 * with a child-directed flag. setAdSize must run before initMMAdView, because that method reads
 * the stored AdView and metrics. State is static, so the last call wins.
 */
package com.valrilio.animalsounds;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

import java.util.HashMap;
import java.util.Map;

public class AdUtils {
	public static MMAdView adViewFromXml;
	/**
	 * Placement id passed to setApid; the settings loader may replace it with the MMEDIA_ID value.
	 */
	static String MMID="221143";

	static AdView adMobView;
	static DisplayMetrics metrics;

	/**
	 * Banner sizes in dp, tried widest first; 320x50 is kept when neither wider size fits.
	 */
	final static int IAB_LEADERBOARD_WIDTH = 728;
	final static int IAB_LEADERBOARD_HEIGHT = 90;
	final static int MED_BANNER_WIDTH = 480;
	final static int MED_BANNER_HEIGHT = 60;
	final static int BANNER_AD_WIDTH = 320;
	final static int BANNER_AD_HEIGHT = 50;

	public static void setAdSize(Activity activity, AdView ad)
	{
		adMobView = ad;
		metrics = activity.getResources().getDisplayMetrics();
	}

	// Below is a custom method that determines whether a banner ad can fit
	// within a given width (expressed as dp).
	// Relies on the screen display metrics set above.
	protected static boolean canFit(int dp, Activity activity)
	{
		// E.g. at density 2.0, 728 dp is 1456 px and fails on a 1080 px wide screen, while 480 dp
		// is 960 px and fits, giving 480x60.
		int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
		return metrics.widthPixels >= width;
	}

	public static void initMMAdView(Activity activity)
	{
		int width = BANNER_AD_WIDTH;
		int height = BANNER_AD_HEIGHT;

		adViewFromXml = new MMAdView(activity);
		adViewFromXml.setApid(MMID);
		adViewFromXml.setId(MMSDK.getDefaultAdId());

		// Determine the width and height of our banner ad.
    	if(canFit(IAB_LEADERBOARD_WIDTH,activity))
    	{
    		width = IAB_LEADERBOARD_WIDTH;
    		height = IAB_LEADERBOARD_HEIGHT;
    	}
    	else if(canFit(MED_BANNER_WIDTH,activity))
    	{
    		width = MED_BANNER_WIDTH;
    		height = MED_BANNER_HEIGHT;
    	}
    	Map<String, String> metaData = new HashMap<String, String>();
    	if(AppConstants.CHILD_DIRECTED)
   		 metaData.put("children", "yes");

    	MMRequest request = new MMRequest();
    	request.setMetaValues(metaData);
        adViewFromXml.setMMRequest(request);

    	// The AdView's parent must be a RelativeLayout or a LinearLayout; any other parent fails
    	// the cast below.
    	if(adMobView.getParent() instanceof RelativeLayout)
    	{
    		RelativeLayout adRelativeLayout = (RelativeLayout)adMobView.getParent();
	    	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	    	// Pins the new banner to the bottom instead of copying the AdView's params.
	    	layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	    	adMobView.setVisibility(View.GONE);
	    	adViewFromXml.setVisibility(View.VISIBLE);
	    	adRelativeLayout.addView(adViewFromXml, layoutParams);
    	}
    	else
    	{
    		LinearLayout adLinearLayout = (LinearLayout)adMobView.getParent();
	    	LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adMobView.getLayoutParams();
	    	adMobView.setVisibility(View.GONE);
	    	adViewFromXml.setVisibility(View.VISIBLE);
	    	// addView appends the banner after the parent's other children, reusing the AdView's
	    	// params.
	    	adLinearLayout.addView(adViewFromXml, layoutParams);
    	}
    	adViewFromXml.setWidth(width);
    	adViewFromXml.setHeight(height);
		adViewFromXml.getAd();
		}

	public static void initAdMobView(AdView ad)
	{
		adMobView = ad;
		adMobView.setVisibility(View.VISIBLE);
		if(adViewFromXml!=null)
			adViewFromXml.setVisibility(View.GONE);

		// Errors from building or loading the request are swallowed, leaving the AdView shown
		// without a load.
		try
		{
			AdRequest adRequest = new AdRequest.Builder().tagForChildDirectedTreatment(AppConstants.CHILD_DIRECTED).build();
			adMobView.loadAd(adRequest);
		}
		catch(Exception ex)
		{
		}
	}




}
