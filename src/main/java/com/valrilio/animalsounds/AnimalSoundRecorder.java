/*
 * Captures microphone audio as raw 16-bit mono PCM into record.pcm and plays it back through an
 * AudioTrack at a chosen rate. startRecording blocks its caller until stopRecording clears the
 * flag or 30 seconds pass, then waits two seconds and calls playRecord. playRecord loads the whole
 * file, streams it out, and sets a halfway marker whose callback passes the capture time to
 * TalkingParrotActivity. The context must be a TalkingParrotActivity or a BookDetailsActivity,
 * which playRecord casts to.
 */
package com.valrilio.animalsounds;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressLint("NewApi")
public class AnimalSoundRecorder implements AudioTrack.OnPlaybackPositionUpdateListener {

	private MediaRecorder recorder;
	private Context mContext;
	private boolean recording = true;
	private String path;
	AudioTrack audioTrack ;
	/**
	 * Capture is at 22050 Hz, so the default 44100 plays the recording twice as fast and higher in
	 * pitch.
	 */
	private int sampleRate=44100;

	public AnimalSoundRecorder(Context context, String path) {
		this.path = path+"/record.pcm";
		mContext=context;
	}

	public String getFilename() {
		return path;
	}

	public void startRecording() {

			try {

				  // Truncates the last recording; writeShort writes big-endian, which matches
				  // readShort in playRecord.
				  OutputStream os = new FileOutputStream ( path);
				  BufferedOutputStream bos= new BufferedOutputStream(os);
				  DataOutputStream dos= new DataOutputStream (bos);


				  int bufferSize = AudioRecord.getMinBufferSize(30050,
                          AudioFormat.CHANNEL_CONFIGURATION_MONO,
                          AudioFormat.ENCODING_PCM_16BIT);

				  // Sized and read in shorts, so each read takes up to bufferSize samples.
				  short[] buffer = new short[bufferSize];


				  AudioRecord r = new AudioRecord(MediaRecorder.AudioSource.MIC,
                          22050, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                          AudioFormat.ENCODING_PCM_16BIT, bufferSize);


		                  //Polling loop performing the recording, writing data to a file and
		                  //freing the buffers
		                  r.startRecording();


		               long startTime=System.currentTimeMillis();

		               // Elapsed capture time in ms, kept in the field so the playback callbacks
		               // can pass it to stopParrotAnim.
		               time=0;

		                  recording = true;
		                  while (recording && time<30000) //max 30 seconds
		                  {
		                  int numberOfShort= r.read(buffer,0,bufferSize);
		                  for (int i=0; i<numberOfShort; i++)
		                  {
		                        dos.writeShort(buffer[i]);
		                  }

		                  time=(int)(System.currentTimeMillis()-startTime);
		                  }


		                  r.stop();
		                  r.release();
		                  dos.close();

		                  if(mContext instanceof TalkingParrotActivity)
		                  {
		                	  ((TalkingParrotActivity)mContext).setProgressStatus(true);
		                  }
		                  Thread.sleep(2000);

		                  playRecord();

		 }catch(Exception e){
		                  e.printStackTrace();
		 }


	}

	public void stopRecording() {
		try {
			// Capture runs about 100 ms longer before the loop sees the flag cleared.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		recording = false;
	}

	public void startPlaying() {
		try {
			playRecord();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopPlaying() {
		// Only a playing track is stopped and released here; otherwise playRecord releases it on
		// its next call.
		if(audioTrack!=null && audioTrack.getPlayState()==AudioTrack.PLAYSTATE_PLAYING)
		{
			audioTrack.stop();
			audioTrack.release();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private class PlaySound extends Thread {
		@Override
		public void run() {
			try {
				Thread.sleep(1000);
				player = new MediaPlayer();
				player.setDataSource(path);
				player.prepare();
				player.start();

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
	public MediaPlayer player;
	int time=0;
	void playRecord(){

        try
        {
         // Releasing first keeps one AudioTrack alive at a time.
         if(audioTrack!=null)
         	audioTrack.release();
          File file = new File(path);

          if(!file.exists())
          {
        	  if(mContext instanceof TalkingParrotActivity)
        		  ((TalkingParrotActivity)mContext).showPlayWarning();
        	  return;
          }
         //Reading the file..
            int shortSizeInBytes = Short.SIZE/Byte.SIZE;

            // Holds the sample count, half the byte length: a 44100-byte file gives 22050 shorts,
            // a count that also sizes the track buffer and the write.
            int bufferSizeInBytes = (int)(file.length()/shortSizeInBytes);
            short[] audioData = new short[bufferSizeInBytes];

            InputStream inputStream = new FileInputStream(file);
          BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
          DataInputStream dataInputStream = new DataInputStream(bufferedInputStream);

            int i = 0;
              try {
                 // An exception stops reading but keeps the samples already read; any remaining
                 // slots stay zero.
                 while(dataInputStream.available() > 0){
                       audioData[i] = dataInputStream.readShort();
                       i++;
                 }
            }
              catch (Exception e) {
                  e.printStackTrace();
              }


            dataInputStream.close();

          //Playing the file
            	audioTrack = new AudioTrack (
                      AudioManager.STREAM_MUSIC,
		                  sampleRate,
		                  AudioFormat.CHANNEL_CONFIGURATION_MONO,
		                  AudioFormat.ENCODING_PCM_16BIT,
		                  bufferSizeInBytes,
		                  AudioTrack.MODE_STREAM);

                  audioTrack.setPlaybackPositionUpdateListener(this);
                  // The marker counts frames, one per mono sample, so 22050 samples fire it after
                  // 11025, halfway through.
                  audioTrack.setNotificationMarkerPosition(bufferSizeInBytes/2);

                  // Any other context is cast to BookDetailsActivity; a mismatch throws and is
                  // caught below.
                  if(mContext instanceof TalkingParrotActivity)
		                  {
		                	  ((TalkingParrotActivity)mContext).setProgressStatus(false);
		                	  ((TalkingParrotActivity)mContext).disableStopButton();
		                  }
		                  else
		                  {
		                	  ((BookDetailsActivity)mContext).disableStopButton();
		                  }
                  audioTrack.play();
                  // In stream mode write blocks until every sample is handed to the track.
                  audioTrack.write(audioData, 0, bufferSizeInBytes);
          }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
          catch (Exception e) {
        e.printStackTrace();
          }

  }

	public void setSampleRate(int progress)
	{
		// Below 3 gives 22050, 3 to 7 gives 32000, and 8 and up gives 44056; e.g. 5 gives 32000.
		if(progress<3)
		sampleRate=22050;
		else if(progress<8)
			sampleRate=32000;
		else
			sampleRate=44056;
		if(progress==12)
			sampleRate=44056;
	}

    @Override
    public void onMarkerReached(AudioTrack track) {
	  // Fires at the halfway marker with the duration of the last capture.
	  if(mContext instanceof TalkingParrotActivity)
      {
		  ((TalkingParrotActivity)mContext).stopParrotAnim(time);
      }
    }

    @Override
    public void onPeriodicNotification(AudioTrack track) {
	  if(mContext instanceof TalkingParrotActivity)
      {
		  ((TalkingParrotActivity)mContext).stopParrotAnim(time);
      }
    }
}
