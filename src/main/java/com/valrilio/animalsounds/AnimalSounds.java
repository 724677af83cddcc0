/*
 * Home screen activity: a grid of three tiles opening BookDetailsActivity, TalkingParrotActivity
 * or MyWebView, plus a share action and a banner ad. On creation it picks a writable cache
 * directory for the settings file and starts a SettingsLoader thread. That thread parses the
 * cached file, downloads a fresh copy when it is missing or older than three days, parses again,
 * and then sets AppConstants.LOADED. Parsing sets the child-directed and ad-network flags and the
 * placement id, and a newer version code for this store posts message 10 to handler, which shows
 * the update dialog on the main thread.
 */
package com.valrilio.animalsounds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AnimalSounds extends SherlockActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	private AdView ad;
	public String updateUrl;
	private GridView gridView;
	private Display display;
    private final static int EXIT = 0;
    private final static int UPDATE = 1;
    private final static int SHARE = 2;
    private final static int CACHE = 3;
	/**
	 * Cached settings file name; settings stays null when neither cache directory is writable, and
	 * then the loader skips both parsing and downloading.
	 */
	private String settingsfile="as.cfg";
	private File settings;

	RefreshHandler refreshHandler;

	/**
	 * icons and labels are parallel: tile i shows icons[i] and labels[i], and getCount uses
	 * icons.length, so labels must be at least as long.
	 */
	private int[] icons = {
			R.drawable.as_grid,
			R.drawable.tp_grid,
			R.drawable.apps
	};

	private String[] labels = {
			"Animal Sounds",
			"Talking Parrot",
			"Free Apps"
	};

	/**
	 * Built on the main thread, so messages sent by the loader thread run handleMessage there,
	 * where the update dialog can be shown.
	 */
	private Handler handler = new Handler() {

        @Override

        public void handleMessage(Message message) {
            switch (message.what) {

                case 10:

                     updateApp();

                     break;
            }
        }
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
        setTheme(SampleList.THEME);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);
		gridView = (GridView) findViewById(R.id.home_grid);
 		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_banner));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Animal Sounds");
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The external cache is preferred; the internal cache is the fallback.
		File root = getExternalCacheDir();
		if(root!=null &&  root.canWrite()) {
		settings = new File(root, settingsfile);
		} else {
		root = getCacheDir();
		if(root!=null && root.canWrite()) {
		settings = new File(root, settingsfile);
		}
		}

		Thread settingsLoader=new Thread(new SettingsLoader(true));
		settingsLoader.start();
		ad=((AdView) this.findViewById(R.id.ad));
		// The flag is read as it stands when onCreate runs; the MMAdView path needs setAdSize
		// before initMMAdView, and the refresh handler then gets the new MMAdView.
		if(AppConstants.MMEDIA)
		{
			AdUtils.setAdSize(this, ad);
			AdUtils.initMMAdView(this);
			refreshHandler = new RefreshHandler(AdUtils.adViewFromXml);
		}
		else
		{
			runOnUiThread(new Runnable()  {
				@Override
				public void run() {
					AdUtils.initAdMobView(ad);
				}
			});
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// A new adapter on each resume rebuilds the tiles.
		gridView.setAdapter(new HomeImageAdapter(this));
		gridView.setOnItemClickListener(this);
		if(refreshHandler!=null)
			refreshHandler.onResume();

	}


	@Override
	public void onPause(){
		super.onPause();
		if(refreshHandler!=null)
			refreshHandler.onPause();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is matched later by its title text, so onOptionsItemSelected must compare
        // against the same string.
        menu.add("Share").setIcon(R.drawable.ic_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported handled, including titles other than Share.
        String title= (String) item.getTitle();
        if(title.equals("Share"))
        {
        	Intent i = new Intent(Intent.ACTION_SEND);
    		i.setType("text/html");
    		i.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
    		i.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.share_msg));
    		startActivity(Intent.createChooser(i,getResources().getString(R.string.app_name)));
        }

        return true;
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	public class HomeImageAdapter extends BaseAdapter {
		Context mContext;

		public HomeImageAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return icons.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Reuses a recycled tile view when the grid supplies one, inflating only when it does
			// not.
			if (convertView == null) {
				view = getLayoutInflater().inflate(R.layout.grid_item, null);
			} else {
				view = convertView;
			}

			TextView tv = (TextView) view.findViewById(R.id.grid_item_text);
			tv.setText(labels[position]);

			ImageView iv = (ImageView) view.findViewById(R.id.grid_item_image);		
					
			iv.setImageResource(icons[position]);

			return view;
		}
	}

	 public class SettingsLoader implements Runnable {
		boolean offlineFileAvailable;
		private int retryCount=5;
		private boolean parsedSuccessfully=false;

		public SettingsLoader(boolean offlineFileAvailable) {
			this.offlineFileAvailable = offlineFileAvailable;
		}

		/**
		 * Runs on its own thread; the cached copy is applied first, so flags are set even when the
		 * download fails or is skipped.
		 */
		public void run() {
			parseDocument();
			if(settings!=null)
				downloadSettings();
			AppConstants.LOADED=true;

	    }

		String tempVal;
		private void parseDocument() {

			 try {

				 	if(settings!=null && settings.exists())
				 	{
				 		String strLine=null;
					    BufferedReader reader=new BufferedReader(new FileReader(settings));
					    while((strLine=reader.readLine()) != null)
					    {
					    	// Lines are KEY:VALUE; a line that splits into any other number of
					    	// parts, such as a value containing a colon, is ignored. E.g.
					    	// MMEDIA:TRUE sets the flag, while MMEDIA:true clears it because the
					    	// match is exact.
					    	String[] split=strLine.split(":");
					    	if(split.length==2)
					    	{
					    		if(split[0].equals("CHILD_DIRECTED"))
					    		{
					    			if(split[1].equals("TRUE"))
					    				AppConstants.CHILD_DIRECTED=true;
					    			else
					    				AppConstants.CHILD_DIRECTED=false;
					    		}
					    		else if(split[0].equals("MMEDIA"))
					    		{
					    			if(split[1].equals("TRUE"))
					    				AppConstants.MMEDIA=true;
					    			else
					    				AppConstants.MMEDIA=false;
					    		}
					    		else if(split[0].equals("MMEDIA_ID"))
					    		{
					    			// A value of NO keeps the current placement id.
					    			if(!split[1].trim().equals("NO"))
					    				AdUtils.MMID=split[1].trim();
					    		}
					    		else if(split[0].equals("VERSION"))
					    		{
					    			try {
					    				int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
					    				// VERSION holds three dash-separated version codes;
					    				// store_name picks index 0, 1 or 2 to compare with the
					    				// installed versionCode. E.g. VERSION:12-11-10 with
					    				// versionCode 11 offers an update only for index 0, since
					    				// 11 and 10 are not greater.
					    				split=split[1].split("-");
										updateUrl=null;
										if(getResources().getString(R.string.store_name).equals("samsung"))
										{

											if(Integer.parseInt(split[2])>versionCode)
											{
												updateUrl="samsungapps://ProductDetail/"+ getPackageName();
												handler.sendEmptyMessage(10);
											}
										}
										else if(getResources().getString(R.string.store_name).equals("googleplay"))
										{
											if(Integer.parseInt(split[0])>versionCode)
											{
												updateUrl="market://details?id="+ getPackageName();
												handler.sendEmptyMessage(10);
											}
										}
										else if(getResources().getString(R.string.store_name).equals("amazon"))
										{
											if(Integer.parseInt(split[1])>versionCode)
											{
												updateUrl="amzn://apps/android?p="+ getPackageName();
												handler.sendEmptyMessage(10);
											}
										}
									} catch (PackageManager.NameNotFoundException e) {
										e.printStackTrace();
									}
									catch (Exception e) {
										e.printStackTrace();
									}	
					    		}

					    	}
					    }
					    reader.close();
				 	}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}


		}

		// Downloads the settings file again when it is missing or older than three days.
		private boolean downloadSettings() {
        	boolean result=false;
			// 3*24*60*60*1000 is 259,200,000 ms, which fits in an int; a file modified at or
			// before that long ago is fetched again.
			if(!settings.exists() || settings.lastModified()<=System.currentTimeMillis()-(3*24*60*60*1000))
			{
			try
			{
	        URL settingsUrl = new URL(AppConstants.SETTINGS_URL);
	        HttpURLConnection conn = (HttpURLConnection) settingsUrl.openConnection();
	        if (conn != null) {
	                conn.setDoInput(true);
	                conn.connect();
	                // An unknown length of -1 or an empty body skips the download and keeps the
	                // old file.
	                int length = conn.getContentLength();
	                if (length > 0)
	                {
		                InputStream is = conn.getInputStream();
		                BufferedInputStream bis = new BufferedInputStream(is);
						// Writes over the cached file in 1 KB chunks.
						FileOutputStream fos = new FileOutputStream(settings);

		                byte[] buffer = new byte[1024];
		                int current = 0;
		                try {
		                	while((current = bis.read(buffer, 0, buffer.length)) != -1)
		                		fos.write(buffer, 0, current);
		                } finally {
		                	fos.close();
		                	bis.close();
		                	conn.disconnect();
		                }
		                
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
		                // Parses the fresh copy; true is returned only on this path.
		                parseDocument();
		                result=true;
	                } 
	     								
				}
					 
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
    }
			return result;
	}
	}

	 public void displayErrorMesssage()
	 {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        // The OK button only dismisses the dialog.
	        builder.setMessage("Unable to connect to network. Please check network settings")
			       .setCancelable(false)
			       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			           public void onClick(final DialogInterface dialog, final int id) {

			           }
			       });

			AlertDialog alert = builder.create();
		    alert.show();
	 }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long item) {

		// Positions follow the order of icons and labels.
		if (position == 0){
			Intent intent= new Intent(this, BookDetailsActivity.class);
			startActivity(intent);
		}
		else if(position == 1){
			Intent intent= new Intent(this, TalkingParrotActivity.class);
			startActivity(intent);
		}else if(position == 2){
			Intent intent= new Intent(this, MyWebView.class);
			startActivity(intent);	
		}else if(position == 3){
			Intent intent= new Intent(this, MyWebView.class);
			startActivity(intent);
	
		}


	}

	@Override
	public void onClick(View v) {


		Intent intent= new Intent(this, MyWebView.class);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {

		if(keyCode == KeyEvent.KEYCODE_BACK)
        {
             try
             {
                 // Back kills the app process, ending the loader thread along with the activity.
                 android.os.Process.killProcess(android.os.Process.myPid());
             }
             catch(Exception e)
             {

             }
        }
		return  super.onKeyDown(keyCode, msg);

	}

	protected void updateApp() {
		 // Copies updateUrl into a final local for the listener, so the dialog uses the URL that
		 // was set when it opened.
		 final String url=updateUrl;
		 AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage("Application Update available. Do you want to update now?").setCancelable(false).setPositiveButton("Yes",new DialogInterface.OnClickListener() {
	            Intent myIntent=null;
				public void onClick(DialogInterface dialog, int id) {
	                    try
	                    {
	                        myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	                        startActivity(myIntent);
	                    }
	                    catch(Exception ex)
	                    {
	                       myIntent = new Intent(AnimalSounds.this, MyWebView.class);
	                       startActivity(myIntent);
	                    }

	               }
	           })
			.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.cancel();
            }
        });
			AlertDialog alert = dialog.create();
			alert.setTitle(getResources().getString(R.string.app_name));
			alert.show();
	}

}
