/*
 * Schedules a repeating wake-up alarm that starts the HoroscopeNotification service. Both a
 * received broadcast and BrowserLoader.Init reschedule it through startAlarm.
 */
package com.dralazo.fr.horoscopequotidien.scorpion;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class HoroscopeBoot extends BroadcastReceiver {
	
	public static PendingIntent notificationService = null;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		startAlarm(context);
	}
	
	public static void startAlarm(Context context){
		Intent newIntent = new Intent(context, HoroscopeNotification.class);
		notificationService = PendingIntent.getService(context,0, newIntent,0);
		long firstTime = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// The first firing is immediate, then it repeats every 10,000 ms, waking the device each
		// time.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 10*1000, notificationService);
	}
}
