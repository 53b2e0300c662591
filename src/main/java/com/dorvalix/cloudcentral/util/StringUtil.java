/*
 * Normalizes numeric price and duration strings for display, returning "0" for null or blank input
 * and the trimmed input unchanged when it isn't a number.
 */
package com.dorvalix.cloudcentral.util;

import java.math.BigDecimal;

/**
 * 价格、数量字符串的显示处理
 */
public class StringUtil {

	/**
	 * 去掉价格末尾多余的0和小数点："12.00" -> "12"，"12.50" -> "12.5"，"0.00" -> "0"；
	 * null 或空串返回 "0"，非数字原样返回
	 */
	public static String substringPrice(String price) {
		if (price == null || price.trim().length() == 0) {
			return "0";
		}
		String p = price.trim();
		try {
			BigDecimal d = new BigDecimal(p);
			// A signed or scaled zero such as "-0.00" also gives "0".
			if (d.signum() == 0) {
				return "0";
			}
			// toPlainString keeps "1200.00" as "1200" instead of "1.2E+3".
			return d.stripTrailingZeros().toPlainString();
		} catch (NumberFormatException e) {
			return p;
		}
	}

	/**
	 * 只取整数部分（免费时长等按整数显示）："30.00" -> "30"；null 或空串返回 "0"，非数字原样返回
	 */
	public static String substringTime(String value) {
		if (value == null || value.trim().length() == 0) {
			return "0";
		}
		String v = value.trim();
		try {
			// DOWN truncates toward zero, so "30.99" gives "30" and "-1.7" gives "-1".
			return new BigDecimal(v).setScale(0, java.math.RoundingMode.DOWN).toPlainString();
		} catch (NumberFormatException e) {
			return v;
		}
	}
}
