/*
 * Runs the app the way a phone would. A boot broadcast arms the alarm, the alarm's PendingIntent
 * is fired, and the service it asks for is built and run; then the launcher activity is set up.
 * The results go to standard output: the notification, the loaded URL, the ad log lines, the
 * dialog and the menu titles. main runs the class through JUnit so that the Robolectric runner
 * supplies the Android environment.
 */
package com.dralazo.fr.horoscopequotidien.scorpion;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** Starts the app under Robolectric as a phone would, and prints what a person would see. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
		// The exit status is 0 only if run() passed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
		// Under Robolectric, send() only records the service intent, so it is taken back here and
		// the service is created by hand.
		Intent service = shadowOf(app).getNextStartedService();
		Robolectric.buildService(HoroscopeNotification.class, service).create();
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(HoroscopeNotification.HOROSCOPE_NOTIF);
		// Null when the service posted nothing for this hour or day.
		if (notification == null) {
			System.out.println("Notification: none (posted once a day, from the hour set)");
		} else {
			System.out.println("Notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
			System.out.println("  " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		}

		// A launcher intent, as a tap on the home screen sends.
		BrowserLoader activity = Robolectric.buildActivity(BrowserLoader.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WebView browser = activity.findViewById(R.id.webkit);
		System.out.println("WebView: " + shadowOf(browser).getLastLoadedUrl());
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) System.out.println("Ads: " + item.msg);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("Dialog: " + (dialog == null ? "none" : shadowOf(dialog).getMessage()));
		// The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to fill, so its titles
		// can be listed.
		Menu menu = new PopupMenu(activity, browser).getMenu();
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) System.out.println("Menu: " + menu.getItem(i).getTitle());
	}
}
