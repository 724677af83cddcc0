/*
 * Finds the launcher class through the package manager's launch intent instead of naming it, so
 * the test follows whatever the manifest marks as launcher. It then checks the three home tiles
 * and renders the window with native graphics.
 */
package com.valrilio.animalsounds;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: launches the manifest's launcher activity and saves its window as target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	@Test
	public void launcherShowsTheHomeGrid() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class name is loaded reflectively and narrowed to Activity so buildActivity accepts
		// it, and the launch intent is passed so the activity sees the intent a launcher would
		// send.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		GridView grid = (GridView) activity.findViewById(R.id.home_grid);
		String[] labels = { "Animal Sounds", "Talking Parrot", "Free Apps" };
		// The grid must hold exactly three children, labelled in this order.
		assertEquals(labels.length, grid.getChildCount());
		for (int i = 0; i < labels.length; i++) {
			TextView label = (TextView) grid.getChildAt(i).findViewById(R.id.grid_item_text);
			assertEquals(labels[i], label.getText().toString());
		}

		View root = activity.getWindow().getDecorView();
		// The bitmap takes the laid-out decor view's size; a zero width or height would make
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The target directory must already exist, or FileOutputStream fails.
		FileOutputStream out = new FileOutputStream(new File("target", "start.png"));
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
