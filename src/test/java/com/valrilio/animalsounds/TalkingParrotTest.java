/*
 * Drives the parrot screen opened from the second home tile, with a microphone that always hears
 * 1234: recording, playback with the parrot animation, replay, and sharing the recording.
 * recordAndHearTheParrot records for about 200 ms, stops, and waits until both the animation and
 * the AudioTrack are playing, with play hidden meanwhile.
 */
package com.valrilio.animalsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TalkingParrotTest {
	private TalkingParrotActivity parrot;
	private View record;
	private View stop;
	private View play;

	@Before
	public void open() {
		Screens.feedMicrophone((short) 1234);
		parrot = Screens.openFromGrid(1, TalkingParrotActivity.class);
		record = parrot.findViewById(R.id.record);
		stop = parrot.findViewById(R.id.stop_recording);
		play = parrot.findViewById(R.id.play);
	}

	private static String toastText() {
		// The toast uses a custom layout, so its text is read from the tvToast view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
	}

	private AudioTrack recordAndHearTheParrot() throws Exception {
		record.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Recording..", toastText());
		Thread.sleep(200);
		stop.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Screens.waitFor(5000, () -> parrot.frameAnimation.isRunning() && parrot.asr.audioTrack != null
				&& parrot.asr.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
		assertEquals(View.GONE, play.getVisibility());
		return parrot.asr.audioTrack;
	}

	@Test
	public void recordingPlaysBackWithTheParrotUntilTheMarkerAndPlaysAgain() throws Exception {
		AudioTrack first = recordAndHearTheParrot();
		// A non-empty file shows the microphone data was written.
		assertTrue(new File(parrot.asr.getFilename()).length() > 0);

		// The end-of-playback marker is fired by hand. It must stop the animation, show play and
		// record again, and keep stop hidden.
		parrot.asr.onMarkerReached(first);
		Screens.waitFor(1000, () -> !parrot.frameAnimation.isRunning());
		assertEquals(View.VISIBLE, play.getVisibility());
		assertEquals(View.GONE, stop.getVisibility());
		assertEquals(View.VISIBLE, record.getVisibility());

		play.performClick();
		// Play must build a new AudioTrack rather than restart the first one.
		Screens.waitFor(3000, () -> parrot.asr.audioTrack != first && parrot.frameAnimation.isRunning()
				&& parrot.asr.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
		assertEquals(View.GONE, play.getVisibility());
	}

	@Test
	public void playAndShareWithNothingRecordedAskForARecording() {
		// With nothing recorded, play and share give the same hint; play leaves the playing flag
		// false and share starts no activity.
		play.performClick();
		assertEquals("Record voice before Playing", toastText());
		assertFalse(AnimalSoundsConstants.playing);
		// Clearing the toasts ensures the next text comes from share and not from the earlier play
		// toast.
		ShadowToast.reset();
		parrot.findViewById(R.id.share).performClick();
		assertEquals("Record voice before Playing", toastText());
		assertNull(shadowOf(parrot).getNextStartedActivity());
	}

	@Test
	public void shareSendsTheRecordingAsWav() throws Exception {
		recordAndHearTheParrot();
		parrot.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(parrot).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("audio/wav", send.getType());
		// The stream must be the file the recorder wrote, given as a file URI.
		assertEquals(Uri.fromFile(new File(parrot.asr.getFilename())), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(parrot.getString(R.string.sub), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(parrot.getString(R.string.share_msg1), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
