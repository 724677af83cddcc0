/*
 * Animal flash cards in a pager: each page change posts message 0 to the handler, which shows the
 * label, stops the current clip, starts a PlaySound thread for the matching asset and, while
 * allowed, starts a speech-data check whose passing result builds a TextToSpeech engine that
 * speaks the label. The play button runs a slideshow thread that advances the static index in
 * AnimalSoundsConstants every three seconds and posts message 1 to move the pager. The record and
 * stop buttons go through the same handler to an AnimalSoundRecorder, whose sample rate comes from
 * the seek bar. The player field is shared by the UI thread and PlaySound threads, and every
 * access to it takes the activity's lock.
 */
package com.valrilio.animalsounds;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class BookDetailsActivity extends SherlockActivity implements
		ViewPager.OnPageChangeListener, TextToSpeech.OnInitListener,
		View.OnClickListener, MediaPlayer.OnCompletionListener,
		SeekBar.OnSeekBarChangeListener {

	Display display;

	private TextToSpeech mTts;

	private static final int MY_DATA_CHECK_CODE = 1;
	MyPagerAdapter adapter;

	ViewPager myPager;

	boolean initialized = false;

	TextView letterName;

	private ImageView play;

private	AdView ad;
	private ImageButton record;
	private ImageButton replay;
	private ImageButton stopRecording;

	/**
	 * Cleared when the user declines the speech-data install, so later page changes no longer
	 * relaunch the check and its dialog.
	 */
	private boolean downloadtts = true;

	TextView tv = null;

	@SuppressWarnings("rawtypes")
	RefreshHandler refreshHandler;

	/**
	 * selectedIndex indexes both this array and labels, so entry i here must be the clip for label
	 * i; both hold 59 entries in the same order.
	 */
	private String[] sounds = { "alligator.mp3", "bear.mp3", "bison.wav",
			"camel.wav", "cat.wav", "cheetah.wav", "chimpanzee.wav",
			"deer.wav", "dinosaur.wav", "dog.wav", "dolphin.wav",
			"donkey.wav", "elephant.wav", "fox.wav", "frog.wav", "goat.wav",
			"gorilla.wav", "hippo.wav", "horse.wav", "lamb.wav",
			"leopard.wav", "lion.wav", "monkey.wav", "mouse.wav", "panda.wav",
			"pig.wav", "polarbear.wav", "puppy.wav", "rabbit.mp3",
			"rattlesnake.wav", "rhinoceros.wav", "sealion.wav", "sheep.wav",
			"snake.wav", "squirrel.wav", "tiger.wav", "whale.wav",
			"wolf.wav", "zeebra.mp3", "bat.wav", "bee.wav", "chicken.wav",
			"crow.wav", "duck.wav", "eagle.wav", "flamingo.wav", "goose.wav",
			"kingfisher.wav", "nightingale.wav", "owl.wav", "parrot.wav",
			"peacock.wav", "pigeon.wav", "rooster.wav", "segull.mp3",
			"sparrow.wav", "swan.wav", "turkey.wav", "woodpecker.wav" };

	private String[] labels = { "Alligator", "Bear", "Bison", "Camel", "Cat",
			"Cheetah", "Chimpanzee", "Deer", "Dinosaur", "Dog", "Dolphin",
			"Donkey", "Elephant", "Fox", "Frog", "Goat", "Gorilla", "Hippo",
			"Horse", "Lamb", "Leopard", "Lion", "Monkey", "Mouse", "Panda",
			"Pig", "Polarbear", "Puppy", "Rabbit", "Rattlesnake", "Rhinoceros",
			"Sea lion", "Sheep", "Snake", "Squirrel", "Tiger", "Whale", "Wolf",
			"Zeebra", "Bat", "Bee", "Chicken", "Crow", "Duck", "Eagle",
			"Flamingo", "Goose", "King Fisher", "Nightingale", "Owl", "Parrot",
			"Peacock", "Pigeon", "Rooster", "Seagull", "Sparrow", "Swan",
			"Turkey", "Wood Pecker" };
	private boolean firstItem = true;
	private boolean firstPlayback = true;
	int count = 0;
	AnimalSoundRecorder asr = null;
	/**
	 * Current page, written by onPageSelected and read by the PlaySound thread, onInit and the
	 * record toast.
	 */
	int selectedIndex = 0;

	// Messages: 0 page selected, 1 slideshow step, 2 update play icon,
	// 3 stop recording, 4 start recording, 5 recording ended
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Runs on the UI thread for every page change, including the first one posted from
			// onCreate.
			case 0:
				tv.setText(labels[selectedIndex]);
				count = 0;

				synchronized (BookDetailsActivity.this) {
					if (player != null) {
						player.stop();
					}
				}
				new PlaySound().start();

				// While downloadtts stays true, every page change launches the check again, and
				// each passing result replaces the speech engine.
				if (downloadtts) {
					initialize();
				}

				break;
			case 1:
				// Slideshow step: the pager moves to the slideshow's card, and onPageSelected runs
				// the same label, sound and speech steps as a manual page change.
				myPager.setCurrentItem(AnimalSoundsConstants.SELECTED_INDEX);

				break;
			case 2:

				// Syncs the icon with the slideshow flag: stop while it runs, play otherwise.
				if (AnimalSoundsConstants.playing) {
					play.setImageResource(R.drawable.stop);
				} else {
					play.setImageResource(R.drawable.play);
				}
				break;

			case 3:

				// Acts only while recording, so a repeated stop message does nothing.
				if (AnimalSoundsConstants.recording) {
					asr.stopRecording();
					AnimalSoundsConstants.recording = false;
					stopRecording.setVisibility(View.GONE);
					record.setVisibility(View.VISIBLE);
				}

				break;

			case 4:

				if (!AnimalSoundsConstants.recording) {
					asr.stopPlaying();
					AnimalSoundsConstants.recording = true;
					record.setVisibility(View.GONE);
					stopRecording.setVisibility(View.VISIBLE);

					// Flag and buttons change first on the UI thread, and startRecording is called
					// on its own thread so the handler can return.
					new Thread() {
						@Override
						public void run() {
							asr.startRecording();
						}
					}.start();
				}

				break;

			case 5:
				// Sent through disableStopButton; it resets the buttons and the flag without
				// calling stopRecording.
				stopRecording.setVisibility(View.GONE);
				record.setVisibility(View.VISIBLE);
				AnimalSoundsConstants.recording = false;

				break;

			default:
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(SampleList.THEME);
		setContentView(R.layout.book_details);

		adapter = new MyPagerAdapter(this);

		myPager = (ViewPager) findViewById(R.id.myfivepanelpager);
		myPager.setAdapter(adapter);

		play = (ImageView) findViewById(R.id.play);
		play.setOnClickListener(this);

		record = (ImageButton) findViewById(R.id.record);
		record.setOnClickListener(this);

		stopRecording = (ImageButton) findViewById(R.id.stop_recording);
		stopRecording.setOnClickListener(this);

		replay = (ImageButton) findViewById(R.id.replay);
		replay.setOnClickListener(this);

		seekBar = (SeekBar) findViewById(R.id.sampleRate);
		// Progress ranges 0 to 12 and starts at 7; the value is handed unchanged to the recorder
		// in onStopTrackingTouch.
		seekBar.setMax(12);
		seekBar.setProgress(7);
		seekBar.setOnSeekBarChangeListener(this);

		// These flags and the index are static, so they are reset here to drop state left by an
		// earlier instance.
		AnimalSoundsConstants.playing = false;
		AnimalSoundsConstants.recording = false;
		AnimalSoundsConstants.SELECTED_INDEX = 0;
		myPager.setCurrentItem(0);

		// The listener is attached after setCurrentItem(0), so that call fires no onPageSelected;
		// the first card is handled by the explicit message 0 below.
		myPager.setOnPageChangeListener(this);

		tv = (TextView) findViewById(R.id.text_lbl);

		// The recorder exists only when the external cache directory is writable; otherwise the
		// record button is hidden and asr stays null.
		File root = getExternalCacheDir();
		if (root != null && root.canWrite()) {
			asr = new AnimalSoundRecorder(this, root.getAbsolutePath());
		} else {
			record.setVisibility(View.GONE);
		}

		handler.sendEmptyMessage(0);

		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.bg_banner));
		getSupportActionBar().setTitle("Animal Sounds");
		getSupportActionBar().setIcon(R.drawable.home);
		getSupportActionBar().setHomeButtonEnabled(true);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		ad =(AdView)findViewById(R.id.ad);
		
		// The constant picks the ad network; refreshHandler is created only on the MMEDIA branch,
		// which is why onResume and onPause check it for null.
		if(AppConstants.MMEDIA)
	       {
	       	AdUtils.setAdSize(this, ad);
	       	AdUtils.initMMAdView(this);
	       	refreshHandler = new RefreshHandler(AdUtils.adViewFromXml);

	       }
	       
	       else{

	      	 runOnUiThread(new Runnable() {

	  			@Override
	  			public void run() {
	  			AdUtils.initAdMobView(ad);
	  				
	  			}
	  		});
	       }
		
		
		Toast.makeText(this, "Swipe on the flash card to navigate",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add("Share").setIcon(R.drawable.ic_share)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Share is matched by its title, so this string must equal the one given in
		// onCreateOptionsMenu.
		if (item.getItemId() == android.R.id.home) {
			Intent i = new Intent(BookDetailsActivity.this, AnimalSounds.class);
			startActivity(i);
		}

		else if (((String) item.getTitle()).equals("Share")) {
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/html");
			i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
					R.string.app_name));

			i.putExtra(Intent.EXTRA_TEXT, getResources().getString(
					R.string.share_msg));
			startActivity(Intent.createChooser(i, getResources().getString(
					R.string.app_name)));

		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (refreshHandler != null) {
			refreshHandler.onResume();
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops the clip under the same lock the PlaySound threads use, then shuts the speech
		// engine; mTts keeps its reference, and a later passing check shuts it again before
		// replacing it.
		synchronized (this) {
			if (player != null) {
				player.stop();
			}
		}

		if (mTts != null) {
			mTts.shutdown();
		}

		if (refreshHandler != null) {
			refreshHandler.onPause();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == MY_DATA_CHECK_CODE) {
			// A new engine is made on every passed check, and the one it replaces is shut down.
			// onInit sets the language and speaks the current label once it is ready.
			if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
				if (mTts != null) {
					mTts.shutdown();
				}
				mTts = new TextToSpeech(this, this);
			} else {
				// Yes opens the platform's speech-data installer; No clears downloadtts so the
				// dialog is not shown again for this instance.
				AlertDialog.Builder dialog = new AlertDialog.Builder(this);
				dialog.setMessage(
						getResources().getString(R.string.ttsinstall))
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										Intent installIntent = new Intent();
										installIntent
												.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
										startActivity(installIntent);
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										downloadtts = false;
										dialog.cancel();
									}
								});
				AlertDialog alert = dialog.create();
				alert.setTitle("Confirmation");
				alert.show();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
	}

	/**
	 * Starts the platform check for speech data; the answer arrives in onActivityResult under
	 * MY_DATA_CHECK_CODE. If starting it throws, for example when no activity handles the intent,
	 * the exception is dropped and nothing is spoken.
	 */
	protected void initialize() {
		Intent checkIntent = new Intent();
		checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		try {
			startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
		} catch (Exception e) {
		}

	}

	@Override
	public void onInit(int status) {

		// Speaks the label of the page that is current when the engine becomes ready; QUEUE_FLUSH
		// drops any utterance still queued.
		mTts.setLanguage(Locale.US);
		if (selectedIndex >= 0 && selectedIndex < labels.length) {
			mTts.speak(labels[selectedIndex], TextToSpeech.QUEUE_FLUSH,
					null);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Shared between the UI thread and PlaySound threads; each access shown is under the
	 * activity's monitor.
	 */
	MediaPlayer player;
	SeekBar seekBar;

	/**
	 * Only records the position and defers the work to message 0 on the handler.
	 */
	public void onPageSelected(int pos) {
		selectedIndex = pos;
		handler.sendEmptyMessage(0);
	}

	/**
	 * Waits one second, then opens the asset for selectedIndex as it stands at that moment, so
	 * after quick swipes each thread reads the newest page.
	 */
	private class PlaySound extends Thread {
		public void run() {
			try {
				sleep(1000);

				AssetFileDescriptor afd = getAssets().openFd(
						sounds[selectedIndex].trim());

				// This runs on a background thread, and runs started close together each get here.
				// Under the lock that stop() elsewhere takes, each run releases the player it
				// replaces, so only the newest clip plays.
				synchronized (BookDetailsActivity.this) {
					if (player != null) {
						player.release();
					}
					player = new MediaPlayer();
					player.setVolume(100, 100);
					count++;
					player.setDataSource(afd.getFileDescriptor(),
							afd.getStartOffset(), afd.getLength());
					afd.close();
					player.prepare();
					player.start();

					player.setOnCompletionListener(BookDetailsActivity.this);
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();

			} catch (IllegalStateException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();

			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.play) {

			if (!AnimalSoundsConstants.playing) {
				AnimalSoundsConstants.playing = true;
				AnimalSoundsConstants.SELECTED_INDEX = selectedIndex;

				// Each step increments the shared index and posts message 1, then sleeps three
				// seconds. Starting on page 57 of 59, it moves to 58, sleeps, and stops because 58
				// is not below 58. It also stops once the label view is no longer shown, then
				// clears the flag, refreshes the icon and resets the index to 0.
				new Thread() {
					@Override
					public void run() {
						while (AnimalSoundsConstants.SELECTED_INDEX < (labels.length - 1)
								&& AnimalSoundsConstants.playing) {
							if (tv.isShown()) {
								AnimalSoundsConstants.SELECTED_INDEX++;
								handler.sendEmptyMessage(1);
							}

							else
								break;

							try {
								sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}

						AnimalSoundsConstants.playing = false;
						handler.sendEmptyMessage(2);

						AnimalSoundsConstants.SELECTED_INDEX = 0;

					}
				}.start();

			} else {
				// A second tap only clears the flag; the running thread sees it after its current
				// sleep and does the cleanup itself.
				AnimalSoundsConstants.playing = false;
			}

			handler.sendEmptyMessage(2);
		}

		else if (v.getId() == R.id.replay) {
			// Replays the current page's clip after the same one-second delay.
			new PlaySound().start();
		}

		else if (v.getId() == R.id.stop_recording) {
			handler.sendEmptyMessage(3);
		} else if (v.getId() == R.id.record) {
			// Recording starts through message 4, and a custom toast then prompts the user to
			// mimic the current animal.
			handler.sendEmptyMessage(4);
			
			
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.custom_toast,
			                               (ViewGroup) findViewById(R.id.toast_layout_root));

			TextView tv = (TextView)layout.findViewById(R.id.tvToast);
			Toast toast = new Toast(BookDetailsActivity.this);
			toast.setGravity(Gravity.BOTTOM, 0, 0);
			toast.setView(layout);
			tv.setText("Mimic "+labels[selectedIndex]);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.show();
		}

	}

	/**
	 * Posting through the handler, which belongs to the UI thread, lets a caller on any thread
	 * restore the record buttons.
	 */
	public void disableStopButton() {
		handler.sendEmptyMessage(5);

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar sb) {
		// The rate is applied only when the user lets go of the bar, and only if a recorder was
		// created.
		if (asr != null) {
			asr.setSampleRate(sb.getProgress());
		}

	}

}
