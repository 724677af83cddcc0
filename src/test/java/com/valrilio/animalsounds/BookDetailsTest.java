/*
 * Drives the card screen opened from the first home tile: each card's label and clip, replay,
 * quick swipes, the text-to-speech check, the three-second slideshow and the record-and-play
 * mimic. Players are matched to clips by the clip's start offset in the packaged assets. The
 * transform in open turns a file-descriptor source into that offset string, and clip builds the
 * same string from the asset. assertCard polls until the screen holds a playing player on the
 * expected clip, then checks pager position and label.
 */
package com.valrilio.animalsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.SeekBar;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class BookDetailsTest {
	private BookDetailsActivity cards;

	@Before
	public void open() {
		// Each clip is told apart by its place in the resource package.
		DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
		// Every clip reports a 500 ms duration with no preparation delay, so a player can be
		// prepared and started without decoding anything.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		cards = Screens.openFromGrid(0, BookDetailsActivity.class);
	}

	private static DataSource clip(String name) throws IOException {
		// try-with-resources closes the descriptor once its offset has been read.
		try (AssetFileDescriptor file = RuntimeEnvironment.getApplication().getAssets().openFd(name)) {
			return DataSource.toDataSource(String.valueOf(file.getStartOffset()));
		}
	}

	private MediaPlayer assertCard(int index, String label, String clip, MediaPlayer before) throws Exception {
		DataSource sound = clip(clip);
		// Passing the previous player as before requires a newly created one. Replay and slideshow
		// steps must build a fresh MediaPlayer rather than restart the old one, while null accepts
		// any player.
		Screens.waitFor(5000, () -> cards.player != before && cards.player != null && cards.player.isPlaying()
				&& sound.equals(shadowOf(cards.player).getDataSource()));
		assertEquals(index, cards.myPager.getCurrentItem());
		assertEquals(label, cards.tv.getText().toString());
		return cards.player;
	}

	@Test
	public void cardsShowTheirLabelAndPlayTheirClip() throws Exception {
		assertCard(0, "Alligator", "alligator.mp3", null);
		cards.myPager.setCurrentItem(31);
		// Jumping from 0 straight to 31 checks that a distant card loads its own clip and not a
		// neighbour's.
		MediaPlayer seaLion = assertCard(31, "Sea lion", "sealion.wav", null);
		cards.findViewById(R.id.replay).performClick();
		// Replay on the same card must yield a new player on the same clip.
		assertCard(31, "Sea lion", "sealion.wav", seaLion);
	}

	@Test
	public void quickSwipesAndReplayLeaveOneClipPlayingAndReleaseTheOthers() throws Exception {
		MediaPlayer alligator = assertCard(0, "Alligator", "alligator.mp3", null);
		List<MediaPlayer> made = new CopyOnWriteArrayList<>();
		// The listener is registered after card 0 plays, so made holds only the players created by
		// the two swipes and the replay.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
		cards.myPager.setCurrentItem(1);
		cards.myPager.setCurrentItem(2);
		cards.findViewById(R.id.replay).performClick();
		Screens.waitFor(5000, () -> made.size() == 3 && cards.player == made.get(2) && cards.player.isPlaying());
		// The pause gives late worker threads time to create an extra player; the count must still
		// be three afterwards.
		Thread.sleep(300);
		assertEquals(3, made.size());
		// Each replaced player, including card 0's, must have been released, which leaves it in
		// state END.
		for (MediaPlayer replaced : new MediaPlayer[] { alligator, made.get(0), made.get(1) }) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(replaced).getState());
		}
	}

	@Test
	public void speechCheckSpeaksTheLabelOrOffersTheInstallUntilNo() {
		ShadowActivity shadow = shadowOf(cards);
		// Idling runs the posted work that starts the voice-data check for a result.
		shadowOf(Looper.getMainLooper()).idle();
		Intent check = shadow.getNextStartedActivityForResult().intent;
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		// A passing check leads to a TextToSpeech engine that speaks the current card's label once
		// its init reports success.
		shadow.receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Alligator", shadowOf(tts).getLastSpokenText());

		// A passed check on the next card shuts down the engine it replaces.
		cards.myPager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		assertTrue(shadowOf(tts).isShutdown());

		cards.myPager.setCurrentItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		// A failing check shows the install prompt carrying the ttsinstall message.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, new Intent());
		AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(cards.getString(R.string.ttsinstall), shadowOf(install).getMessage().toString());
		// Pressing No must stop later cards from starting the check; the loop drains every started
		// intent, and none may carry the check action.
		install.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		cards.myPager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowActivity.IntentForResult next; (next = shadow.getNextStartedActivityForResult()) != null;) {
			assertNotEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, next.intent.getAction());
		}
	}

	@Test
	public void slideshowShowsTheNextCardEveryThreeSecondsUntilTheLast() throws Exception {
		// From 56 the slideshow advances to 57 and then to 58, where it stops.
		cards.myPager.setCurrentItem(56);
		MediaPlayer swan = assertCard(56, "Swan", "swan.wav", null);
		cards.findViewById(R.id.play).performClick();
		MediaPlayer turkey = assertCard(57, "Turkey", "turkey.wav", swan);
		long shown = System.currentTimeMillis();
		assertCard(58, "Wood Pecker", "woodpecker.wav", turkey);
		// The gap between the turkey and wood pecker clips starting must be 3000 ms give or take
		// 1500 ms, which allows for waitFor's 20 ms polling and thread scheduling.
		assertEquals(3000, System.currentTimeMillis() - shown, 1500);
		Screens.waitFor(4000, () -> !AnimalSoundsConstants.playing);
		assertEquals(58, cards.myPager.getCurrentItem());
	}

	@Test
	public void secondTapStopsTheSlideshow() throws Exception {
		MediaPlayer alligator = assertCard(0, "Alligator", "alligator.mp3", null);
		View play = cards.findViewById(R.id.play);
		play.performClick();
		assertCard(1, "Bear", "bear.mp3", alligator);
		// A second tap clears the playing flag at once. Waiting past one full 3-second step and
		// idling then shows no further advance, so the pager stays on card 1.
		play.performClick();
		assertFalse(AnimalSoundsConstants.playing);
		Thread.sleep(3500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, cards.myPager.getCurrentItem());
	}

	@Test
	public void mimicRecordsTheMicrophoneAndPlaysItBackAtTheSeekBarRate() throws Exception {
		// Every microphone read fills its buffer with 1234, so the first sample in the recording
		// file must be 1234.
		Screens.feedMicrophone((short) 1234);
		SeekBar rate = (SeekBar) cards.findViewById(R.id.sampleRate);
		// Progress 2, applied through onStopTrackingTouch as a finished drag would apply it, must
		// select 22050 Hz playback, as asserted below.
		rate.setProgress(2);
		cards.onStopTrackingTouch(rate);

		View record = cards.findViewById(R.id.record);
		View stop = cards.findViewById(R.id.stop_recording);
		record.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, stop.getVisibility());
		// About 200 ms of recording gives roughly twenty reads at the 10 ms pace of
		// feedMicrophone.
		Thread.sleep(200);
		stop.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, stop.getVisibility());

		Screens.waitFor(5000, () -> cards.asr.audioTrack != null
				&& cards.asr.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING);
		assertEquals(22050, cards.asr.audioTrack.getSampleRate());
		assertEquals(View.VISIBLE, record.getVisibility());
		// DataInputStream reads the first two bytes as a big-endian short, which must equal the
		// fed sample.
		try (DataInputStream recorded = new DataInputStream(new FileInputStream(cards.asr.getFilename()))) {
			assertEquals(1234, recorded.readShort());
		}
	}
}
