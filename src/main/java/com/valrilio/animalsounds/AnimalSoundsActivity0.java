/*
 * Builds the home screen as a grid of image-and-label options that open other activities, plus a
 * link to a web view, a share menu item and a banner ad. In the background, SettingsLoader reads a
 * cached KEY:VALUE settings file, refreshes it from the server when it is older than three days,
 * and writes the values into static AppConstants flags. When the file's VERSION entry for this
 * build's store is higher than the installed version code, the loader stores a store link in
 * updateUrl and posts message 10 to the UI-thread handler. The handler then calls updateApp, which
 * asks the user whether to open that link.
 */
package com.valrilio.animalsounds;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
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

@SuppressLint("NewApi")
public class AnimalSoundsActivity0 extends SherlockActivity implements OnClickListener{
    
    private Display display;
	private TextView moreApps;

	private TableLayout tableLayout;
	private TableRow tableRow;
    /**
     * Parallel to labels: entry i gives the icon and caption of option i, and initialize walks
     * both arrays by icons.length, so the two must stay the same length.
     */
    private int[] icons = {
			R.drawable.megaphone,
			R.drawable.talking_parrot,
	};
    
    private String[] labels={
    		"Animal Sounds",
    		"Talking Parrot",
    };
    
    /**
     * Filled by initialize; onClick identifies the tapped option by comparing the clicked view
     * with entries 0 and 1 of these arrays.
     */
    private ImageButton optionsImages[] = new ImageButton[icons.length];
    private TextView optionsLabels[]  = new TextView[labels.length];
    /**
     * Stays null when the external cache directory is missing or not writable; the loader then
     * neither reads nor downloads settings.
     */
    private File settings;
    private String settingsfile = "as.cfg";
    private AdView ad;
    
    @SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	// The theme is set before super.onCreate and setContentView so the inflated views pick it
    	// up.
    	setTheme(SampleList.THEME); 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
    	tableLayout = (TableLayout) findViewById(R.id.TableLayout03);
        moreApps = (TextView) findViewById(R.id.moreapps);
        moreApps.setOnClickListener(this);
        
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_banner));
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle("Animal Sounds");
        // initialize needs tableLayout from the inflated layout, so it runs after setContentView.
        initialize();
        
        File root = this.getExternalCacheDir();
		if (root != null && root.canWrite()) {
			settings = new File(root, settingsfile);
		}
		
        // File reading and the network download run off the UI thread; their results reach the UI
        // only through the handler.
        Thread settingsLoader = new Thread(new SettingsLoader(true));
		settingsLoader.start();
		
		ad = (AdView) findViewById(R.id.ad);
		// The ad path is chosen from MMEDIA as it stands at this moment; only this branch creates
		// refreshHandler, so onResume and onPause forward to it only then.
		if(AppConstants.MMEDIA){
			AdUtils.setAdSize(this, ad);
			AdUtils.initMMAdView(this);
			refreshHandler = new RefreshHandler(AdUtils.adViewFromXml);
		}else{
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					AdUtils.initAdMobView(ad);
				}
			});
			
		}
    }
	
	RefreshHandler refreshHandler;
	
	@Override
	public void onResume(){
		super.onResume();		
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
      	// onOptionsItemSelected recognizes this item by its title, so the two strings must match.
      	menu.add("Share").setIcon(R.drawable.ic_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	
    	String title = (String) item.getTitle();
    	if(title.equals("Share")){

			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/html");
			i.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name)
					);
			i.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.share_msg));
			startActivity(Intent.createChooser(i,
						getResources().getString(R.string.app_name)));
    	}
    	// Returns true for every item, including the home button, so each selection counts as
    	// handled.
    	return true;
	}
    
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
    }

	@Override
	public void onClick(View view) {
		// The icon and its caption open the same screen: index 0 opens BookDetailsActivity, index
		// 1 opens TalkingParrotActivity.
		if(view==optionsImages[0]||view==optionsLabels[0]){
			
			Intent intent = new Intent(AnimalSoundsActivity0.this, BookDetailsActivity.class);
	        startActivity(intent);
		}else if(view==optionsImages[1]||view==optionsLabels[1]){
			Intent intent = new Intent(AnimalSoundsActivity0.this, TalkingParrotActivity.class);
	        startActivity(intent);
		}else if(view==moreApps){
			Intent intent = new Intent(AnimalSoundsActivity0.this, MyWebView.class);
	        startActivity(intent);
		}
	}

	
	protected void initialize(){
		display = getWindowManager().getDefaultDisplay();
		float density  = getResources().getDisplayMetrics().densityDpi;
		// Converts 150 dp to pixels: at 320 dpi it is 150*2 = 300 px, so a 720 px wide display
		// gets 720/300 = 2 columns after truncation.
		float suggestedWidth=150*(density/160);
		int columns = (int) (display.getWidth()/suggestedWidth);
		tableRow = new TableRow(this);
	    tableLayout.addView(tableRow);
	    Bitmap src = null;
		Bitmap resultBitmap = null;
	    tableLayout.setGravity(Gravity.CENTER_HORIZONTAL);
	    for(int i=0;i<icons.length;i++){
	    	LinearLayout option = new LinearLayout(this);
	    	
	    	optionsImages[i] = new ImageButton(this);
			src = BitmapFactory.decodeResource(getResources(),icons[i]);
			resultBitmap = ImageUtilities.createVideoCover(getResources(), src, 90, 120);
	    	optionsImages[i].setImageBitmap(resultBitmap);
			optionsImages[i].setId(1);
	    	optionsLabels[i] = new TextView(this);
	    	optionsLabels[i].setText(labels[i]);
	    	optionsLabels[i].setBackgroundResource(R.drawable.bg_purple1);
	    	optionsLabels[i].setTextAppearance(this, R.style.ButtonSmallText);
	    	LinearLayout.LayoutParams optionsParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    	optionsParams.gravity =Gravity.CENTER;
	    	option.setLayoutParams(optionsParams);
	    	optionsImages[i].setOnClickListener(this);
	    	optionsLabels[i].setOnClickListener(this);
	    	option.addView(optionsImages[i], optionsParams);
	    	option.addView(optionsLabels[i], optionsParams);
	    	option.setOrientation(LinearLayout.VERTICAL);
	    	TableRow.LayoutParams params = new TableRow.LayoutParams();
			params.bottomMargin=15;
			params.leftMargin=5;
			params.topMargin=15;
			params.gravity=Gravity.CENTER;
			tableRow.addView(option,params);
			// Starts a new row after every columns-th option; with 2 columns and 2 options, both
			// share the first row and an empty second row is added.
			if((i+1) % columns == 0){
				tableRow = new TableRow(this);
				tableLayout.addView(tableRow);
			}
	    }
	}
	
	protected void updateApp(){
		// Copied into a final local so the click listener uses the URL as it was when the dialog
		// was built.
		final String url = updateUrl;
		final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(
                "Application Update available. Do you want to update now?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            Intent myIntent = null;

                            public void onClick(DialogInterface dialog,
                                    int id) {
                                try {

                                    myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(myIntent);

                                } catch (Exception e) {
                                    myIntent = new Intent(
                                            AnimalSoundsActivity0.this,
                                            MyWebView.class);
                                    startActivity(myIntent);
                                }
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                    int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alert = dialog.create();
        alert.setTitle(
                getResources().getString(
                        R.string.app_name));
        alert.show();
	}
	
	// reads the cached settings file and fetches updates from the server when it is stale
		public class SettingsLoader implements Runnable {
			private int retryCount = 5;
			String tempVal;
			private boolean parsedSuccessfully = false;
			boolean offlineFileAvailable;
			public SettingsLoader(boolean offlineFileAvailable) {
				this.offlineFileAvailable = offlineFileAvailable;
			}

			@Override
			public void run() {

				// The cached file is parsed first so stored values apply even when no download
				// happens; LOADED is set afterwards whatever the outcome.
				parseDocument();
				if(settings!=null){
				downloadSettings();
				}
				AppConstants.LOADED=true;

			}

			private void parseDocument() {
				try {

					if (settings != null && settings.exists()) {
						BufferedReader reader = new BufferedReader(new FileReader(settings));
							String line = null;
							while ((line = reader.readLine()) != null) {
								// Each line has the form KEY:VALUE; a line with no colon or more
								// than one gives a token count other than 2 and is ignored, as are
								// unknown keys.
								String[] token = line.split(":");
								if (token.length == 2) {
									if (token[0].equals("CHILD_DIRECTED")) {
										// Only the exact text TRUE turns a flag on; any other
										// value, such as lowercase true, turns it off.
										if (token[1].equals("TRUE"))
											AppConstants.CHILD_DIRECTED = true;
										else
											AppConstants.CHILD_DIRECTED = false;
									} else if (token[0].equals("MMEDIA")) {
										if (token[1].equals("TRUE"))
											AppConstants.MMEDIA = true;
										else
											AppConstants.MMEDIA = false;
									} else if (token[0].equals("VERSION")){
										try {
											int versionCode = getPackageManager()
													.getPackageInfo(
															getPackageName(), 0).versionCode;
											
											// version codes per store: googleplay-amazon-samsung
											token = token[1].split("-");
											// Reset first so a link from an earlier VERSION line
											// is not offered again.
											updateUrl=null;
											if(getResources().getString(R.string.store_name).equals("samsung")){
												if(Integer.parseInt(token[2])>versionCode){
													updateUrl = "samsungapps://ProductDetail/" + getPackageName();
													// Message 10 makes the handler call updateApp on the
													// UI thread, which reads updateUrl.
													handler.sendEmptyMessage(10);
												}
											}else if(getResources().getString(R.string.store_name)
													.equals("googleplay")){
												if(Integer.parseInt(token[0])>versionCode){
													updateUrl = "market://details?id=" + getPackageName();
													handler.sendEmptyMessage(10);
												}
											}else if(getResources().getString(R.string.store_name).equals("amazon")){
												if(Integer.parseInt(token[1])>versionCode){
													updateUrl = "amzn://apps/android?p=" + getPackageName();
													handler.sendEmptyMessage(10);
												}	
											}
											
										} catch (PackageManager.NameNotFoundException e) {
											e.printStackTrace();
										}catch(Exception e){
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
				}

			}

			// downloads the settings file unless the cached copy is less than three days old
			private boolean downloadSettings() {
				// Three days is 3*24*60*60*1000 = 259,200,000 ms, which still fits in an int; a
				// file modified within that window is kept and nothing is fetched.
				if ((settings.exists()
						&& settings.lastModified() > (System
								.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000))
						) {
					return false;
				}
				try {
					URL settingsUrl = new URL(AppConstants.SETTINGS_URL);

					HttpURLConnection conn = (HttpURLConnection) settingsUrl
							.openConnection();

					if (conn != null) {
						conn.setDoInput(true);
						conn.connect();

						// An empty or unknown-length response (length 0 or -1) leaves the cached
						// file untouched.
						if (conn.getContentLength() > 0) {

							InputStream inputStream = conn.getInputStream();
							BufferedInputStream bis = new BufferedInputStream(
									inputStream);
							// Overwrites the cached file in place with the downloaded bytes.
							FileOutputStream out = new FileOutputStream(settings);
							byte[] read = new byte[1024];
							int length;
							try {
								while ((length = bis.read(read)) != -1) {
									out.write(read, 0, length);
									try {
										// Pauses 200 ms after each read of up to 1024 bytes, so a
										// 10 KB body read in full buffers takes about 2 seconds.
										Thread.sleep(200);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							} finally {
								out.close();
								bis.close();
								conn.disconnect();
							}
							// Parses again so the freshly downloaded values replace those read
							// from the old file.
							parseDocument();
							return true;
						}
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				return false;
			}
		}
		public String updateUrl;
		/**
		 * Created with the activity on the main thread, so messages sent from the loader thread
		 * are handled on the UI thread, where dialogs and startActivity can be used.
		 */
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg){
				switch(msg.what){
				case 0:
					// Message 0 opens the same screen as the first option.
					Intent intent = new Intent(AnimalSoundsActivity0.this, BookDetailsActivity.class);
			        startActivity(intent);
			        break;
					
				case 10:
					updateApp();
					break;
				}
			}
		};
    
}
