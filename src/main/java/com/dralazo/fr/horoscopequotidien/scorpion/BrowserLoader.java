/*
 * Hosts a WebView that shows the horoscope pages, with a banner ad and, once enough visits have
 * been counted, an interstitial ad. Visit tracking and the notification settings live in the
 * "HoroscopePrefs" shared preferences, which HoroscopeNotification also reads. onCreate builds the
 * ads, then calls Init, then sets up the WebView. Init stores the notification manager in a static
 * field, reschedules the repeating alarm through HoroscopeBoot, and counts one visit per calendar
 * day. When a page finishes loading, the pending daily notification is cancelled. The options menu
 * turns that notification on (hour 8) or off (0).
 */
package com.dralazo.fr.horoscopequotidien.scorpion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

public class BrowserLoader extends Activity {

	/**
	 * Static and assigned only in Init, so onPageFinished depends on Init having run before any
	 * page loads.
	 */
	static NotificationManager mNotificationManager;
	Context MyContext;
	
	private InterstitialAd adInterstitial; 
	private AdView adView;
	
	WebView browser;

	/**
	 * Back first walks the WebView's own history and closes the activity only when there is no
	 * earlier page.
	 */
	public void onBackPressed() {
		if(browser.canGoBack()){
			browser.goBack(); 
		} else {
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.Home:
	        	browser.loadUrl(getString(R.string._indexurloff_home));
	            return true;
	        case R.id.Config:
	        	SharedPreferences settings = getSharedPreferences("HoroscopePrefs", MODE_PRIVATE);
	        	// A missing key counts as enabled at hour 8; any nonzero value means enabled.
	        	int alarmTime = settings.getInt("alarmTime", 8);
	        	String alertMsg  = getString(R.string._cfgAlarmMsg);
        		if (alarmTime!=0) { 
	        		alertMsg  += getString(R.string._cfgAlarmMsgOn);
        		} else { 
	        		alertMsg  += getString(R.string._cfgAlarmMsgOff);
        		}
        		
	        	// The dialog does not block, so true is returned at once, and the preference
	        	// changes only if a button is tapped. "Yes" always stores 8, even if another hour
	        	// was set before.
	        	new AlertDialog.Builder(this)
	            .setIcon(android.R.drawable.ic_dialog_alert)
	            .setTitle(getString(R.string._cfgAlarmTitle))
	            .setMessage(alertMsg)
	            .setPositiveButton(getString(R.string._cfgAlarmYes), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	SharedPreferences settings = getSharedPreferences("HoroscopePrefs", MODE_PRIVATE);
	 				    SharedPreferences.Editor editor = settings.edit();
	 				    editor.putInt("alarmTime",8);				
	 				    editor.commit();
	                }

	            })
	            .setNegativeButton(getString(R.string._cfgAlarmNo), new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	SharedPreferences settings = getSharedPreferences("HoroscopePrefs", MODE_PRIVATE);
	 				    SharedPreferences.Editor editor = settings.edit();
	 				    // HoroscopeNotification treats 0 as disabled.
	 				    editor.putInt("alarmTime",0);				
	 				    editor.commit();
	                }

	            })
	            .show();
	            return true;
	        
	        case R.id.Exit:
	        	finish();
	            return true;
	            
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public void onPause() {
		super.onPause();  
		
	}

	@Override
	public void onResume() {
	    super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

    	setContentView(R.layout.main);
        
	    // Create an ad.
	    adView = new AdView(this);
	    adView.setAdUnitId(getString(R.string._admob));
	    adView.setAdSize(AdSize.BANNER);

	    adInterstitial = new InterstitialAd(this);
	    adInterstitial.setAdUnitId(getString(R.string._admobit));
	    
	    // Add the AdView to the view hierarchy.
	    LinearLayout layout = (LinearLayout) findViewById(R.id.layout_main);
	    // The banner is appended after the existing children of the layout_main container.
	    layout.addView(adView);
	    
	    // Create an ad request.
	    AdRequest adRequest = new AdRequest.Builder().build();
	    AdRequest adRequestIt = new AdRequest.Builder().build();
	
	    // Start loading the ad.
	    adView.loadAd(adRequest);

	    // Interstitial only after more than two visits
	    SharedPreferences settings = getSharedPreferences("HoroscopePrefs", MODE_PRIVATE);		
	    int countVisit= settings.getInt("countVisit",0);
	    // The count is read before Init increments it, so it reflects earlier days. Day 1 reads 0,
	    // day 2 reads 1, day 3 reads 2; a second opening on day 3 reads 3, so from then on the
	    // interstitial loads.
	    if(countVisit>2) {	
	    	adInterstitial.loadAd(adRequestIt);
		    // The listener shows the interstitial as soon as it finishes loading.
		    adInterstitial.setAdListener(new AdListener() {
		      public void onAdLoaded() {
		        adInterstitial.show();
		      }
		    });
	    } 

        // Must run before loadUrl, because onPageFinished uses the static manager that Init
        // assigns.
        Init(this);
        
        
        browser = (WebView) findViewById(R.id.webkit);
        browser.setWebViewClient(new WebViewClient() {
        
			@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
				  super.onPageStarted(browser, url, favicon);
				}

				@Override 
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(browser, url);
					// Opening any page clears the notification posted under the shared
					// HOROSCOPE_NOTIF id.
					mNotificationManager.cancel(HoroscopeNotification.HOROSCOPE_NOTIF); 
				}					
				
        });
               
        // Load the URL into the browser
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        	browser.loadUrl(getString(R.string._indexurloff)); 
        } else {
        	browser.loadUrl(getString(R.string._indexurlold));
        }
        browser.setVerticalScrollBarEnabled(false);
        browser.setHorizontalScrollBarEnabled(false);
        
        // Configure the web view settings
        final WebSettings webSettings = browser.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }   
	
    private void Init(Context context) {

    	MyContext   = context; 
    	
    	mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	// Called on every creation. It rebuilds an equal PendingIntent, so AlarmManager replaces
    	// the existing alarm rather than adding a second one.
    	HoroscopeBoot.startAlarm(BrowserLoader.this);
	    
	    Calendar today    = Calendar.getInstance();
	    // Calendar.MONTH is zero-based, so day 5 of March yields "5-2-" followed by the year.
	    // HoroscopeNotification builds the same key, and the two must stay in step for the date
	    // comparisons to match.
	    String   tmpDate  = today.get(Calendar.DAY_OF_MONTH)+"-"+today.get(Calendar.MONTH) +"-"+today.get(Calendar.YEAR);
	    SharedPreferences settings = getSharedPreferences("HoroscopePrefs", MODE_PRIVATE);				    
	    String   lastDate = settings.getString("dateVisit", "");
	    int      countVisit  = settings.getInt("countVisit",0);
	 
	    // Count one visit per day; ask for a rating at the configured visit count
	    if(lastDate.equals(tmpDate)==false) { 
	    	countVisit++;
	    	// The prompt appears only on the day the count equals _viralCount exactly. A
	    	// non-integer resource would throw NumberFormatException here.
	    	if (countVisit==Integer.parseInt(getString(R.string._viralCount))) {
	    		new AlertDialog.Builder(BrowserLoader.this)
	    		.setIcon(android.R.drawable.ic_dialog_alert)
	    		.setMessage(getString(R.string._viralMsg))
	    		.setPositiveButton(getString(R.string._viralYes), new DialogInterface.OnClickListener() {
	    			public void onClick(DialogInterface dialog, int whichButton) {
	    				// Hands app_url to whatever app handles ACTION_VIEW.
	    				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_url)));
	    				startActivity(intent);
	    				dialog.cancel();
	    			}
	    		}).setNegativeButton(R.string._viralNo, null).show();
	    	} 
	    } 
	    SharedPreferences.Editor editor = settings.edit();
 	    // Written on every opening. Setting dateAlert to today makes HoroscopeNotification skip
 	    // today's notice, since the user has already opened the app.
 	    editor.putString("dateAlert", tmpDate);
 		editor.putString("dateVisit", tmpDate );
 		editor.putInt("countVisit",   countVisit);				
 		editor.commit();
	    	
    }
    

}
