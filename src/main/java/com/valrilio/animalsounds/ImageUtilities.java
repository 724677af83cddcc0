package com.valrilio.animalsounds;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImageUtilities {

	/**
	 * Returns a cover of width x height dp with the icon scaled to fit inside it, centred and
	 * keeping its proportions.
	 */
	public static Bitmap createVideoCover(Resources res, Bitmap icon, int width, int height) {
		float density = res.getDisplayMetrics().density;
		// Converts dp to pixels, truncating; for example 100 dp at density 1.5 gives 150 px.
		int coverWidth = (int) (width * density);
		int coverHeight = (int) (height * density);
		Bitmap cover = Bitmap.createBitmap(coverWidth, coverHeight, Bitmap.Config.ARGB_8888);
		// The smaller ratio makes the icon fit both ways. A 100x50 px cover with a 200x200 icon
		// gives scale 0.25, a 50x50 image at left 25 and top 0.
		float scale = Math.min((float) coverWidth / icon.getWidth(), (float) coverHeight / icon.getHeight());
		int w = (int) (icon.getWidth() * scale);
		int h = (int) (icon.getHeight() * scale);
		int left = (coverWidth - w) / 2;
		int top = (coverHeight - h) / 2;
		new Canvas(cover).drawBitmap(icon, null, new Rect(left, top, left + w, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));
		return cover;
	}
}
