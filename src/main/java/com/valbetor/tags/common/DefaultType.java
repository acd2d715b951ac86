/*
 * Resolves placeholder tokens to date strings relative to the current time via DatetimeUtil; each
 * constant reports its token through getType, and getValue() falls back to the "yyyy-MM-dd"
 * pattern through getValue(fmt).
 */
package com.valbetor.tags.common;

import com.valbetor.jraf.util.DatetimeUtil;

import java.util.Date;

public enum DefaultType {
	$today$ {
		// The token text equals the constant's own name, so getType returns the same text as
		// name().
		private String type = "$today$";

		@Override
		public String getType() {
			return this.type;
		}

		@Override
		public String getValue() {
			return getValue("yyyy-MM-dd");
		}

		@Override
		public String getValue(String fmt) {
			return DatetimeUtil.getCurrentDate(fmt);
		}

	},
	$yesterday$ {
		private String type = "$yesterday$";

		@Override
		public String getType() {
			return this.type;
		}

		@Override
		public String getValue() {
			return getValue("yyyy-MM-dd");
		}

		@Override
		public String getValue(String fmt) {
			// The current date comes from DatetimeUtil rather than a new Date, unlike the 90-day
			// case.
			return DatetimeUtil.getYesterdayOfOneDay(DatetimeUtil
					.getCurrentDate(), fmt);
		}
	},
	$nintyDaysAgo$ {
		private String type = "$nintyDaysAgo$";
		@Override
		public String getType() {
			return this.type;
		}

		@Override
		public String getValue() {
			return getValue("yyyy-MM-dd");
		}

		@Override
		public String getValue(String fmt) {
			// A 90-day offset from now is passed together with the caller's pattern.
			return DatetimeUtil.getSpecifiedDay(new Date(), 90, fmt);
		}
	},
	$lastMonth$ {
		private String type = "$lastMonth$";
		@Override
		public String getType() {
			return this.type;
		}

		@Override
		public String getValue() {
			return getValue("yyyy-MM-dd");
		}

		@Override
		public String getValue(String fmt) {
			return DatetimeUtil.getEndDayOfLastMonth(fmt);
		}
	};
	public abstract String getType();
	public abstract String getValue();
	public abstract String getValue(String fmt);
}
