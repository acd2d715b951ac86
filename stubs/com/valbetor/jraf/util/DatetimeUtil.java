/*
 * Stand-in for jraf's DatetimeUtil (com.valbetor.jraf is the maker's framework; no registry serves it).
 */
package com.valbetor.jraf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatetimeUtil {

	/** null when the text does not parse with the pattern */
	public static Date changeToDate(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			return format.parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	public static Date getCurrentDate() {
		return new Date();
	}

	public static String getCurrentDate(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** the day before day */
	public static String getYesterdayOfOneDay(Date day, String pattern) {
		return getSpecifiedDay(day, 1, pattern);
	}

	/** the day that many days before day */
	public static String getSpecifiedDay(Date day, int days, String pattern) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(day);
		calendar.add(Calendar.DATE, -days);
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}

	/** the last day of the month before this one */
	public static String getEndDayOfLastMonth(String pattern) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.add(Calendar.DATE, -1);
		return new SimpleDateFormat(pattern).format(calendar.getTime());
	}
}
