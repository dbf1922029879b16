/*
 * Converts a Gregorian year, month and day into Jalali fields once, in the constructor, by
 * counting days from a fixed base and taking off whole periods of years; toDateString formats the
 * result with zero padding.
 */
package com.evlelor.mesharj.network;

import java.util.Locale;

/**
 * A Gregorian date converted into the Jalali (Persian) calendar.
 */
public class PersianDate {

	private final int year;
	private final int month;
	private final int day;

	public PersianDate(int gYear, int gMonth, int gDay) {
		int[] before = { 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };
		int gy2 = gMonth > 2 ? gYear + 1 : gYear;
		long days = 355666 + 365L * gYear + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gDay + before[gMonth - 1];
		long jy = -1595 + 33 * (days / 12053);
		days %= 12053;
		jy += 4 * (days / 1461);
		days %= 1461;
		if (days > 365) {
			jy += (days - 1) / 365;
			days = (days - 1) % 365;
		}
		year = (int) jy;
		// The first 186 days of the year are six 31-day months: day index 185 gives month 6, day
		// 31, and 186 gives month 7, day 1.
		if (days < 186) {
			month = (int) (1 + days / 31);
			day = (int) (1 + days % 31);
		} else {
			month = (int) (7 + (days - 186) / 30);
			day = (int) (1 + (days - 186) % 30);
		}
	}

	public String toDateString() {
		return String.format(Locale.US, "%04d/%02d/%02d", year, month, day);
	}
}
