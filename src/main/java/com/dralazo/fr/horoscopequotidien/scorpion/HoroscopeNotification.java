/*
 * Started by HoroscopeBoot's repeating alarm, the service checks once whether to post the daily
 * horoscope notification and then stops itself. It posts at most one notification per day. Nothing
 * is posted until the hour reaches the stored "alarmTime", and 0 disables it entirely. The title
 * is localized using the _localLang resource, and the body comes from GetDayHorosocope for today.
 * Tapping the notification opens BrowserLoader, which cancels it by the same id once a page loads.
 * The "dateAlert" key, shared with BrowserLoader, records the day already covered.
 */
package com.dralazo.fr.horoscopequotidien.scorpion;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.Html;

import java.util.Calendar;

public class HoroscopeNotification extends Service {

	/**
	 * One id for both notify and cancel, so each new notice replaces the previous one.
	 */
	public static int HOROSCOPE_NOTIF     = 1;
	NotificationManager mNotificationManager;
	
	/**
	 * stopSelf follows, so each alarm firing creates a fresh instance, and the check runs in
	 * onCreate once per start.
	 */
	@Override
	public void onCreate() {	
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        showNotification();
        stopSelf();
    }

    @Override
    public void onDestroy() {
    }
    
    /**
     * Only defers to the default transaction handling; onBind returns it.
     */
    private final IBinder mBinder = new Binder() {
        protected boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @SuppressWarnings("deprecation")
	private void showNotification() {
		
        Calendar today      = Calendar.getInstance();  
        int      aday       = today.get(Calendar.DAY_OF_MONTH);
        int      amonth     = today.get(Calendar.MONTH);
        int      ayear      = today.get(Calendar.YEAR);
        int      ahour      = today.get(Calendar.HOUR_OF_DAY);
        // Uses the same zero-based month format as BrowserLoader, so the stored date strings
        // compare equal.
        String   tmpDate    = aday+"-"+amonth+"-"+ayear;
		SharedPreferences settings = getSharedPreferences("HoroscopePrefs", MODE_PRIVATE);
		String   theDate = settings.getString("dateAlert", ""); 
		int      atime   = settings.getInt("alarmTime", 8); 

		// Notify once a day, after the configured hour, unless disabled (0)
		if ((theDate.equals(tmpDate)==false) && (ahour >= atime)  && (atime!=0) ) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
 
            int icon = R.drawable.icon;
            long when = System.currentTimeMillis();
 
            String daysuffix = "";
            // Indexed directly by the zero-based Calendar.MONTH value (0 to 11).
            String lesmoisfr[] = {"Janvier","F\u00e9vrier","Mars","Avril","Mai","Juin","Juillet","Aout","Septembre","Octobre","Novembre","D\u00e9cembre"};
            String lesmoises[] = {"Enero","Febrero","Marzo","Abril","Mayo","Junio","Julio","Agosto","Septiembre","Octubre","Noviembre","Diciembre"};
            String lesmoisen[] = {"January","February","March","April","May","June","July","August","September","October","November","December"};
            String lesmoisit[] = new String[12];
            lesmoisit[0] = "Gennaio";
            lesmoisit[1] = "Febbraio";
            lesmoisit[2] = "Marzo";
            lesmoisit[3] = "Aprile";
            lesmoisit[4] = "Maggio";
            lesmoisit[5] = "Giugno";
            lesmoisit[6] = "Luglio";
            lesmoisit[7] = "Agosto";
            lesmoisit[8] = "Settembre";
            lesmoisit[9] = "Ottobre";
            lesmoisit[10] = "Novembre";
            lesmoisit[11] = "Dicembre";
            
            CharSequence contentTitle = "";
            
            String myLang = getString(R.string._localLang);
            if (myLang.equals("fr")) {
                // French uses the ordinal "1er" only for the first day of the month.
                if (aday == 1) daysuffix = "er"; 
                String ladate = "<B>Horoscope du "+aday+daysuffix+" "+lesmoisfr[amonth]+"</B>";
                contentTitle = Html.fromHtml(ladate);  
            } else if (myLang.equals("it")) {
                contentTitle = Html.fromHtml("<B>Oroscopo per il  "+aday+" "+lesmoisit[amonth]+"</B>");
            } else if (myLang.equals("es")) {
                contentTitle = Html.fromHtml("<B>Hor\u00f3scopo "+aday+" de "+lesmoises[amonth]+"</B>");
            } else {
                // Only the listed days change the suffix, so 11, 12 and 13 keep "th", while 22
                // becomes "22nd".
                daysuffix = "th";
                if (aday == 1)  daysuffix = "st";
                if (aday == 2)  daysuffix = "nd";
                if (aday == 3)  daysuffix = "rd";
                if (aday == 21) daysuffix = "st";
                if (aday == 22) daysuffix = "nd";
                if (aday == 23) daysuffix = "rd";
                if (aday == 31) daysuffix = "st";  
                contentTitle = Html.fromHtml("<B>Horoscope for "+lesmoisen[amonth]+" "+aday+daysuffix+"</B>");
            }
 
            // The body is HTML built for today's date and parsed into styled text.
            CharSequence contentText = Html.fromHtml(GetDayHorosocope.dayHoroscope(today,HoroscopeNotification.this));
            
            Intent notificationIntent = new Intent(this, BrowserLoader.class);
            // Request code 0 and flags 0 give the same PendingIntent for every notice.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0,  notificationIntent, 0);
           
            Notification notification = new Notification(icon, contentTitle, when);
            // Adds the default sound to the notification.
            notification.defaults |= Notification.DEFAULT_SOUND;
        
            notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
        
            mNotificationManager.notify(HOROSCOPE_NOTIF, notification);
            
            SharedPreferences.Editor editor = settings.edit();
            // Marks today as notified, so later firings this day do nothing.
            editor.putString("dateAlert", tmpDate);				
            editor.commit();
            
        }
    }
}
