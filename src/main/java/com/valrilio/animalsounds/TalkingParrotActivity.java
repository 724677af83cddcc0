/*
 * Drives a screen where the user records their voice and plays it back while a parrot frame
 * animation runs. Clicks in onClick post numbered messages to a main-thread Handler, which starts
 * or stops recording and playback on AnimalSoundRecorder and switches which of the play, record
 * and stop buttons are visible. The playing and recording flags are static fields of
 * AnimalSoundsConstants, so they are shared with any other code that reads them. The public
 * disableStopButton and stopParrotAnim post messages 5 and 6 from new threads to update this
 * screen.
 */
package com.valrilio.animalsounds;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class TalkingParrotActivity extends SherlockActivity implements
		View.OnClickListener {
	private static final int MY_DATA_CHECK_CODE = 1;
	private TextToSpeech mTts;
	private ImageButton replay, play, stopRecording, record, shareButton;
	MediaPlayer player;
	Display display;
	TextView letterName;

	boolean initialized = false;
	private boolean downloadtts = true;
	private AdView ad;
	File root;
	TextView tv = null;
	Thread thread;
	private boolean firstItem = true;
	RefreshHandler refreshHandler;
	private boolean showProgress;
	private boolean isRecording = true;
	int count = 0;
	AnimalSoundRecorder asr = null;
	int selectedIndex = 0;
	AnimationDrawable frameAnimation = null;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(SampleList.THEME);
		setContentView(R.layout.talking_parrot);

		play = (ImageButton) findViewById(R.id.play);
		play.setOnClickListener(this);

		shareButton = (ImageButton) findViewById(R.id.share);
		shareButton.setOnClickListener(this);

		record = (ImageButton) findViewById(R.id.record);
		record.setOnClickListener(this);

		stopRecording = (ImageButton) findViewById(R.id.stop_recording);
		stopRecording.setOnClickListener(this);

		// The flags are static, so they keep values from any earlier instance of this screen;
		// resetting them here makes a new screen start idle for the handler's checks.
		AnimalSoundsConstants.playing = false;
		AnimalSoundsConstants.recording = false;
		AnimalSoundsConstants.SELECTED_INDEX = 0;

		tv = (TextView) findViewById(R.id.text_lbl);
		// getExternalCacheDir can return null, for example when external storage is unavailable.
		// The check below then hides the record button and leaves asr null, which the play and
		// share branches handle by showing the warning.
		root = getExternalCacheDir();

		ImageView img = (ImageView) findViewById(R.id.talking_parrot);
		img.setBackgroundResource(R.drawable.parrot_anim_list);
		// The background is an animation list. Only messages 2 and 5 start it; stop, record and
		// message 6 stop it.
		frameAnimation = (AnimationDrawable) img.getBackground();

		if (root != null && root.canWrite()) {
			asr = new AnimalSoundRecorder(TalkingParrotActivity.this, root.getAbsolutePath());

		} else {
			record.setVisibility(View.GONE);

		}

		ad = (AdView) findViewById(R.id.ad);
		// With MMEDIA set, the ad goes through AdUtils and a RefreshHandler that follows onResume
		// and onPause. Otherwise the layout's AdView is set up on the UI thread and refreshHandler
		// stays null, which both lifecycle methods check.
		if (AppConstants.MMEDIA) {
			AdUtils.setAdSize(this, ad);
			AdUtils.initMMAdView(this);
			refreshHandler = new RefreshHandler(AdUtils.adViewFromXml);

		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					AdUtils.initAdMobView(ad);

				}
			});
		}

		// Message 0 matches no case in the handler.
		handler.sendEmptyMessage(0);

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.bg_banner));
		getSupportActionBar().setTitle("Talking Parrot");
		getSupportActionBar().setIcon(R.drawable.home);
		getSupportActionBar().setHomeButtonEnabled(true);

		// The hardware volume keys adjust playback volume on this screen.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Share").setIcon(R.drawable.ic_share)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {
			Intent i = new Intent(this, AnimalSounds.class);
			startActivity(i);
		} else if (((String) item.getTitle()).equals("Share")) {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/html");
			i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
					R.string.app_name));
			i.putExtra(Intent.EXTRA_TEXT,
					getResources().getString(R.string.share_msg));

			startActivity(Intent.createChooser(i, getResources().getString(
					R.string.app_name)));
		}
		return true;
	}

	public void onResume() {
		super.onResume();
		if (refreshHandler != null) {
			refreshHandler.onResume();
		}
	}

	/**
	 * Playback is stopped and TTS shut down on every pause. mTts is never assigned in this class,
	 * so that branch only runs if something else sets it.
	 */
	public void onPause() {
		super.onPause();

		if (player != null) {
			player.stop();
		}
		if (mTts != null) {
			mTts.shutdown();
		}
		if (refreshHandler != null) {
			refreshHandler.onPause();
		}
	}

	/**
	 * The body is empty and super is not called, so nothing is added to the saved state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	protected void initialize() {
	}

	public void onClick(View v) {
		try {
			if (v.getId() == R.id.play) {
				// Play and share both need a recording file on disk. With no file, or no recorder
				// to make one, they show a warning instead of acting.
				File file = asr == null ? null : new File(asr.getFilename());
				if (file == null || !file.exists()) {
					showPlayWarning();
				} else {
					// onClick and the handler both run on the main thread. Two quick taps can each
					// post message 2, but the first sets playing and the second then finds it set
					// and does nothing.
					if (!AnimalSoundsConstants.playing) {
						handler.sendEmptyMessage(2);
					}
				}

			} else if (v.getId() == R.id.stop_recording) {
				// Stop ends a recording if one is active, otherwise it ends playback. When neither
				// flag is set, the tap changes nothing.
				if (AnimalSoundsConstants.recording) {
					play.setVisibility(View.GONE);

					record.setVisibility(View.VISIBLE);

					handler.sendEmptyMessage(3);
				} else if (AnimalSoundsConstants.playing) {
					play.setVisibility(View.VISIBLE);
					stopRecording.setVisibility(View.GONE);
					record.setVisibility(View.VISIBLE);
					frameAnimation.stop();

					handler.sendEmptyMessage(3);
				}
			} else if (v == shareButton) {
				File file = asr == null ? null : new File(asr.getFilename());
				if (file == null || !file.exists()) {
					showPlayWarning();
				} else {
					Intent i = new Intent(Intent.ACTION_SEND);
					i.putExtra(
							Intent.EXTRA_SUBJECT,
							getResources().getString(
									R.string.sub));
					i.putExtra(
							Intent.EXTRA_TEXT,
							getResources().getString(
									R.string.share_msg1));
					i.setType("audio/wav");
					Uri uri = Uri.parse("file://" + file.getAbsolutePath());
					i.putExtra(Intent.EXTRA_STREAM, uri);
					startActivity(Intent.createChooser(i, getResources()
							.getString(R.string.app_name)));

				}
			} else if (v.getId() == R.id.record) {

				// Any playback is stopped and playing is cleared before message 4 starts the
				// recording.
				frameAnimation.stop();
				if (AnimalSoundsConstants.playing) {
					asr.stopPlaying();
					AnimalSoundsConstants.playing = false;
				}

				record.setVisibility(View.GONE);

				stopRecording.setVisibility(View.VISIBLE);

				play.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(4);
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.custom_toast,
						(ViewGroup) findViewById(R.id.toast_layout_root));
				TextView tv = (TextView) layout.findViewById(R.id.tvToast);

				Toast toast = new Toast(TalkingParrotActivity.this);
				toast.setGravity(Gravity.BOTTOM, 0, 0);

				toast.setView(layout);
				tv.setText("Recording..");

				toast.setDuration(Toast.LENGTH_SHORT);

				toast.show();
			}

		} catch (Exception e) {

		}
	}

	// Message codes: 2 play, 3 stop, 4 record, 5 playback started, 6 playback finished
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		// The handler is created with the activity on the main thread, so each case may change
		// views. startPlaying and startRecording are run on new threads.
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 2:

				// A play message during a recording first ends that recording.
				if (AnimalSoundsConstants.recording) {
					asr.stopRecording();
					AnimalSoundsConstants.recording = false;
				}

				if (AnimalSoundsConstants.playing) {

				} else {
					AnimalSoundsConstants.playing = true;

					setProgressStatus(true);

					// playing is already true when this thread starts, so further play messages
					// are ignored until message 6 clears it.
					new Thread() {
						public void run() {
							asr.startPlaying();
						}
					}.start();
					AnimalSoundsConstants.recording = false;
					play.setVisibility(View.GONE);
					record.setVisibility(View.VISIBLE);
					stopRecording.setVisibility(View.VISIBLE);

					try {
						// Waits 300 ms on this thread before the parrot animation starts.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					frameAnimation.start();
				}
				break;

			case 3:

				// When recording, this ends it and sets playing to true. Otherwise it stops
				// playback and leaves playing as it is, for message 6 or the record button to
				// clear.
				if (AnimalSoundsConstants.recording) {
					asr.stopRecording();

					setProgressStatus(true);
					AnimalSoundsConstants.recording = false;
					AnimalSoundsConstants.playing = true;
				} else {
					asr.stopPlaying();
				}
				break;

			case 4:
				// recording is set before the thread starts, so later record messages skip this
				// branch until the flag is cleared.
				if (AnimalSoundsConstants.recording) {

				} else {
					AnimalSoundsConstants.recording = true;
					setProgressStatus(false);

					new Thread() {
						public void run() {
							try {
								asr.startRecording();
							} catch (Exception e) {

							}
						}
					}.start();
				}
				break;
			case 5:
				// This acts only when playing is false. disableStopButton clears the flag just
				// before posting 5, so this branch shows the playing layout, sets playing back to
				// true and starts the animation after 300 ms.
				if (AnimalSoundsConstants.playing) {

				} else {
					play.setVisibility(View.GONE);
					record.setVisibility(View.VISIBLE);
					stopRecording.setVisibility(View.VISIBLE);
					AnimalSoundsConstants.recording = false;
					AnimalSoundsConstants.playing = true;
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					frameAnimation.start();

				}
				break;

			case 6:

				// Returns the screen to idle: play and record shown, stop hidden, playback stopped
				// and the animation halted.
				AnimalSoundsConstants.playing = false;
				play.setVisibility(View.VISIBLE);
				stopRecording.setVisibility(View.GONE);
				record.setVisibility(View.VISIBLE);
				asr.stopPlaying();
				frameAnimation.stop();
				break;
			}
		}
	};

	/**
	 * The flag is cleared on the new thread before the post, so message 5 finds playing false and
	 * takes its branch.
	 */
	public void disableStopButton() {
		new Thread() {
			public void run() {
				AnimalSoundsConstants.playing = false;

				handler.sendEmptyMessage(5);
			}
		}.start();
	}

	/**
	 * Posts message 6 from a new thread; the handler then does the idle reset on the main thread.
	 */
	public void stopParrotAnim(int time) {
		new Thread() {
			public void run() {
				handler.sendEmptyMessage(6);
			}
		}.start();
	}

	/**
	 * Play and share call this when there is no recorder or no recording file yet. It inflates the
	 * same custom toast layout as the record branch.
	 */
	public void showPlayWarning() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,
				(ViewGroup) findViewById(R.id.toast_layout_root));
		TextView tv = (TextView) layout.findViewById(R.id.tvToast);

		Toast toast = new Toast(TalkingParrotActivity.this);
		toast.setGravity(Gravity.BOTTOM, 0, 0);

		toast.setView(layout);
		tv.setText("Record voice before Playing");

		toast.setDuration(Toast.LENGTH_SHORT);

		toast.show();
	}

	/**
	 * This only stores the flag; nothing reads showProgress.
	 */
	public void setProgressStatus(boolean b) {

		showProgress = b;
	}
}
