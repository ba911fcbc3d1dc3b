/*
 * Picks the horoscope text for a date from a string array resource.
 */
package com.dralazo.fr.horoscopequotidien.scorpion;

import android.content.Context;

import java.util.Calendar;

public class GetDayHorosocope {

	/**
	 * The day's Scorpio horoscope: the texts of R.array._horoscopes in turn, one a day of the year.
	 */
	public static String dayHoroscope(Calendar day, Context context) {
		String[] texts = context.getResources().getStringArray(R.array._horoscopes);
		// Day 1 takes texts[1]; with 200 texts, day 201 wraps back to texts[1].
		return texts[day.get(Calendar.DAY_OF_YEAR) % texts.length];
	}
}
