package com.valrilio.animalsounds;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Test helpers: opening a screen from the home grid, a microphone, and waiting on the app's
 * worker threads.
 */
final class Screens {

	/**
	 * Opens the screen with the intent that the grid click recorded, so any extras the grid adds
	 * reach it.
	 */
	static <T extends Activity> T openFromGrid(int tile, Class<T> screen) {
		AnimalSounds home = Robolectric.setupActivity(AnimalSounds.class);
		GridView grid = (GridView) home.findViewById(R.id.home_grid);
		grid.performItemClick(grid.getChildAt(tile), tile, 0);
		return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** Runs the main looper until the condition holds, for up to the given milliseconds. */
	static void waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
		// A wall-clock deadline, because the app's work runs on real threads, not only the main
		// looper.
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			// Runs what the worker threads posted to the main thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more so a timeout fails here with an assertion.
		assertTrue(condition.getAsBoolean());
	}

	/** Makes the microphone hear the sample, about a buffer every 10 ms, as a real one paces reads. */
	static void feedMicrophone(short sample) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] audioData, int offset, int size, boolean blocking) {
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				Arrays.fill(audioData, offset, offset + size, sample);
				// Every read is reported as full.
				return size;
			}
		});
	}
}
