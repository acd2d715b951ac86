/*
 * Stand-in for jraf's Money (com.valbetor.jraf is the maker's framework; no registry serves it).
 */
package com.valbetor.jraf.util;

import java.math.BigDecimal;

public class Money {
	private static final String DIGITS = "零壹贰叁肆伍陆柒捌玖";
	private static final String[] UNITS = { "", "拾", "佰", "仟" };
	private static final String[] SECTIONS = { "", "万", "亿", "万" };

	/** the amount in Chinese capital numerals, as on a cheque: 1005 gives 壹仟零伍元整 */
	public static String changeToBig(String value) {
		BigDecimal amount = new BigDecimal(value.trim()).setScale(2, BigDecimal.ROUND_HALF_UP);
		long yuan = amount.longValue();
		int cents = amount.subtract(new BigDecimal(yuan)).movePointRight(2).intValue();
		StringBuffer sb = new StringBuffer();
		String digits = String.valueOf(yuan);
		boolean zero = false;
		for (int i = 0; yuan > 0 && i < digits.length(); i++) {
			int d = digits.charAt(i) - '0';
			int pos = digits.length() - 1 - i;
			if (d == 0) {
				zero = true;
			} else {
				if (zero) {
					sb.append('零');
				}
				zero = false;
				sb.append(DIGITS.charAt(d)).append(UNITS[pos % 4]);
			}
			long section = yuan / (long) Math.pow(10000, pos / 4) % 10000;
			if (pos % 4 == 0 && pos > 0 && section != 0) {
				sb.append(SECTIONS[pos / 4]);
			}
		}
		if (yuan > 0 || cents == 0) {
			sb.append(yuan > 0 ? "元" : "零元");
		}
		if (cents == 0) {
			return sb.append('整').toString();
		}
		if (cents / 10 > 0) {
			sb.append(DIGITS.charAt(cents / 10)).append('角');
		} else if (yuan > 0) {
			sb.append('零');
		}
		if (cents % 10 > 0) {
			sb.append(DIGITS.charAt(cents % 10)).append('分');
		}
		return sb.toString();
	}
}
