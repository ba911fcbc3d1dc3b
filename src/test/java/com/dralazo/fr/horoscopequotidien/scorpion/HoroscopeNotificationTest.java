/*
 * Tests the HoroscopeNotification service and the alarm that starts it. atHour fixes the local
 * hour by changing the JVM default time zone, and restoreTimeZone undoes that after each test.
 * post() creates the service and returns what it posted under HOROSCOPE_NOTIF, or null.
 */
package com.dralazo.fr.horoscopequotidien.scorpion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class HoroscopeNotificationTest {

	/**
	 * French month names expected in the title, indexed by Calendar.MONTH from 0; August is
	 * written without an accent.
	 */
	private static final String[] MONTHS = {"Janvier", "F\u00e9vrier", "Mars", "Avril", "Mai", "Juin",
			"Juillet", "Aout", "Septembre", "Octobre", "Novembre", "D\u00e9cembre"};

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("HoroscopePrefs", Context.MODE_PRIVATE);
	private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

	/** The code reads the clock through Calendar.getInstance(): a time zone makes the local hour known. */
	private static Calendar atHour(int hour) {
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset ranges over -12 to 11 hours and turns the UTC hour into the wanted one. For
		// hour 12 at 20 UTC, (12 - 20 + 36) % 24 - 12 = -8, and 20 - 8 = 12; the +36 keeps the
		// remainder from going negative.
		TimeZone.setDefault(new SimpleTimeZone(((hour - utcHour + 36) % 24 - 12) * 3600000, "test"));
		return Calendar.getInstance();
	}

	@After
	public void restoreTimeZone() {
		// The default zone is JVM-wide; null restores the system zone so later tests see their own
		// clock.
		TimeZone.setDefault(null);
	}

	private Notification post() {
		// Only onCreate runs, so the service must post from there.
		Robolectric.buildService(HoroscopeNotification.class).create();
		return shadowOf(notifications).getNotification(HoroscopeNotification.HOROSCOPE_NOTIF);
	}

	private void assertAlarmStartsNotification() {
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		// Repeats every ten seconds; the service, not the alarm, decides whether to post.
		assertEquals(10 * 1000, alarm.interval);
		assertTrue(shadowOf(alarm.operation).isServiceIntent());
		assertEquals(HoroscopeNotification.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void bootAndAppStartArmTheAlarmThatStartsTheService() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertAlarmStartsNotification();
		Robolectric.buildActivity(BrowserLoader.class).setup();
		assertAlarmStartsNotification();
	}

	@Test
	public void serviceStartPostsTodaysHoroscopeOncePerDay() {
		Calendar today = atHour(12);
		int day = today.get(Calendar.DAY_OF_MONTH);
		Notification notification = post();
		// Day 1 reads "Horoscope du 1er Mars"; any other day reads like "Horoscope du 14 Mars".
		assertEquals("Horoscope du " + day + (day == 1 ? "er " : " ") + MONTHS[today.get(Calendar.MONTH)],
				notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		String[] texts = app.getResources().getStringArray(R.array._horoscopes);
		assertEquals(texts[today.get(Calendar.DAY_OF_YEAR) % texts.length],
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(BrowserLoader.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// Cancelling first makes null mean the service declined a second post that day, not that
		// the old one is still active.
		notifications.cancelAll();
		assertNull(post());
	}

	@Test
	public void nothingPostedWhenAlarmOffOrBeforeTheHour() {
		atHour(12);
		prefs.edit().putInt("alarmTime", 0).commit();
		assertNull(post());
		// 7 o'clock is expected to fall before the hour used when no alarmTime is stored.
		atHour(7);
		prefs.edit().remove("alarmTime").commit();
		assertNull(post());
	}
}
