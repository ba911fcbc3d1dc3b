/*
 * Drives the BrowserLoader activity under Robolectric. start() runs the whole lifecycle and then
 * drains the main looper, so posted work, such as the stub interstitial's load, is done before any
 * assert. Calling it again builds a new activity on the same application, which is how the tests
 * stage a second visit. Outcomes are read from HoroscopePrefs, the Ads log lines written by the ad
 * stubs, the last alert dialog and the WebView shadow.
 */
package com.dralazo.fr.horoscopequotidien.scorpion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BrowserLoaderTest {

	/**
	 * Same file and mode the activity is expected to read, so values put here before start() reach
	 * it.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("HoroscopePrefs", Context.MODE_PRIVATE);

	private static BrowserLoader start() {
		BrowserLoader activity = Robolectric.buildActivity(BrowserLoader.class).setup().get();
		idle();
		return activity;
	}

	private static void idle() {
		// Without it, the interstitial's posted load would not have run yet, and neither would
		// whatever the activity does in onAdLoaded.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WebView browser(BrowserLoader activity) {
		return activity.findViewById(R.id.webkit);
	}

	private static boolean logged(String message) {
		// Prefix match, because the stubs append the ad unit id after the message.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) if (item.msg.startsWith(message)) return true;
		return false;
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	@Test
	public void startLoadsIndexWithJavaScriptAndBanner() {
		BrowserLoader activity = start();
		assertEquals(activity.getString(R.string._indexurloff), shadowOf(browser(activity)).getLastLoadedUrl());
		assertTrue(browser(activity).getSettings().getJavaScriptEnabled());
		LinearLayout layout = activity.findViewById(R.id.layout_main);
		assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);
		assertTrue(logged("banner loaded"));
	}

	@Test
	public void visitCountsOncePerDayAndRatingShowsAtViralCount() {
		start();
		assertEquals(1, prefs.getInt("countVisit", 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		int viralCount = Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string._viralCount));
		// A date that cannot be today makes this a new day's visit. With a viral count of 5, the
		// count goes from 4 to 5, which must bring up the rating dialog.
		prefs.edit().putInt("countVisit", viralCount - 1).putString("dateVisit", "yesterday").commit();
		BrowserLoader activity = start();
		assertEquals(viralCount, prefs.getInt("countVisit", 0));
		assertEquals(activity.getString(R.string._viralMsg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals(Uri.parse(activity.getString(R.string.app_url)), rate.getData());

		// Clears the last dialog, so the null check sees only what a third start on the same day
		// shows.
		ShadowAlertDialog.reset();
		start();
		assertEquals(viralCount, prefs.getInt("countVisit", 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void interstitialShowsOnlyAfterMoreThanTwoEarlierVisits() {
		// The first start sees 2 earlier visits, which is not more than two; the second also
		// counts the first, so it sees 3.
		prefs.edit().putInt("countVisit", 2).commit();
		start();
		assertFalse(logged("interstitial shown"));
		start();
		assertTrue(logged("interstitial shown"));
	}

	@Test
	public void menuHomeLoadsHomePage() {
		BrowserLoader activity = start();
		// Moving away first proves the menu loads the home URL, which is a different resource from
		// the start URL.
		browser(activity).loadUrl("file:///android_asset/elsewhere.html");
		shadowOf(activity).clickMenuItem(R.id.Home);
		assertEquals(activity.getString(R.string._indexurloff_home), shadowOf(browser(activity)).getLastLoadedUrl());
	}

	@Test
	public void menuConfigSaysOnOrOffAndStoresTheChoice() {
		BrowserLoader activity = start();
		String message = activity.getString(R.string._cfgAlarmMsg);
		shadowOf(activity).clickMenuItem(R.id.Config);
		// Nothing is stored yet, so the alarm is expected on and the message ends with the On
		// text.
		assertEquals(message + activity.getString(R.string._cfgAlarmMsgOn), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(DialogInterface.BUTTON_NEGATIVE);
		// Each getInt default is the opposite of the expected value, so only a value the dialog
		// stored can pass.
		assertEquals(0, prefs.getInt("alarmTime", 8));

		shadowOf(activity).clickMenuItem(R.id.Config);
		assertEquals(message + activity.getString(R.string._cfgAlarmMsgOff), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(8, prefs.getInt("alarmTime", 0));
	}

	@Test
	public void menuExitFinishes() {
		BrowserLoader activity = start();
		shadowOf(activity).clickMenuItem(R.id.Exit);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backWalksWebHistoryThenFinishes() {
		BrowserLoader activity = start();
		// With history, back must call goBack once and keep the activity; without it, back
		// finishes.
		shadowOf(browser(activity)).setCanGoBack(true);
		activity.onBackPressed();
		assertEquals(1, shadowOf(browser(activity)).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadowOf(browser(activity)).setCanGoBack(false);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void finishedPageClearsTheNotification() {
		BrowserLoader activity = start();
		NotificationManager manager = activity.getSystemService(NotificationManager.class);
		// Posted under the service's id, so its removal shows that onPageFinished, called straight
		// on the installed client, cancels it.
		manager.notify(HoroscopeNotification.HOROSCOPE_NOTIF, new Notification());
		shadowOf(browser(activity)).getWebViewClient().onPageFinished(browser(activity), "file:///android_asset/index.html");
		assertNull(shadowOf(manager).getNotification(HoroscopeNotification.HOROSCOPE_NOTIF));
	}
}
