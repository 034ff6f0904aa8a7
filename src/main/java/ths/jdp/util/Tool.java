/*
 * Static string helpers: a blank check, integer and decimal checks by regular expression, a random
 * UUID without dashes, and reformatting of date text between two patterns.
 */
package ths.jdp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.UUID;

/**
 * 通用工具类
 */
public class Tool {

	/**
	 * null或空白字符串时为true
	 */
	public static boolean isNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 可带正负号的整数
	 */
	public static boolean isInt(String str) {
		return str != null && str.matches("[+-]?\\d+");
	}

	/**
	 * 可带正负号、至多一个小数点的数字，整数也算
	 */
	public static boolean isDouble(String str) {
		// Accepts "1.", ".5" and "+3", but not "." alone or exponent forms such as "1e3".
		return str != null && str.matches("[+-]?(\\d+\\.?\\d*|\\.\\d+)");
	}

	/**
	 * 32位不带横线的uuid
	 */
	public static String getUUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 日期字符串从fromType格式转为toType格式，无法解析时原样返回
	 */
	public static String getDateByType(String dateStr, String fromType, String toType) {
		try {
			SimpleDateFormat from = new SimpleDateFormat(fromType);
			// An invalid pattern throws IllegalArgumentException and unparseable text throws
			// ParseException; both return the input unchanged. parse reads only a leading match,
			// so extra text after the date is ignored.
			return new SimpleDateFormat(toType).format(from.parse(dateStr));
		} catch (IllegalArgumentException | ParseException e) {
			return dateStr;
		}
	}
}
