/*
 * Stand-in for jraf's StringUtil (com.valbetor.jraf is the maker's framework; no registry serves it).
 */
package com.valbetor.jraf.util;

public class StringUtil {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** true when every item is null or empty */
	public static boolean isAllNullOrEmpty(String[] items) {
		for (int i = 0; i < items.length; i++) {
			if (!isNullOrEmpty(items[i])) {
				return false;
			}
		}
		return true;
	}

	/** null when absent or not a number */
	public static Long asLong(Object value) {
		try {
			return (value == null) ? null : Long.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static Integer asInteger(String value, Integer defaultValue) {
		try {
			return (value == null) ? defaultValue : Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** at most length characters of s from start */
	public static String substr(String s, int start, int length) {
		if (start >= s.length()) {
			return "";
		}
		return s.substring(start, Math.min(s.length(), start + length));
	}
}
