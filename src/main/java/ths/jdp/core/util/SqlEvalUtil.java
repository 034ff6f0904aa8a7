package ths.jdp.core.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;

import ths.jdp.core.datasource.DBContextHolder;
import ths.jdp.core.enums.DateEnum;
import ths.jdp.core.enums.DbDialectEnum;
import ths.jdp.util.Tool;

/**
 * 
 * @Title:SqlEvalUtil
 * @Description: 创建表达式方法类
 */
@SuppressWarnings({ "all" })
public class SqlEvalUtil {

	/**
	 * 
	 * @Title：uuid 功能： 获取uuid
	 * @description: 获取uuid
	 * @return：String
	 */
	public static String uuid() {
		// Returns a quoted SQL literal so it can be spliced straight into a statement.
		return "'" + Tool.getUUID() + "'";
	}

	/**
	 * 
	 * @Title：sysDate 功能： 获取系统日期
	 * @description: 获取系统日期
	 * @param format 时间格式
	 * @return：String
	 */
	public static String sysDate(String format) {

		if (Tool.isNull(format)) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// The formatted time is escaped before quoting, since a format may contain literal quote
		// characters.
		return "'" + escapeSql(sdf.format(new Date())) + "'";
	}

	/**
	 * 
	 * @Title：castNum2Str
	 * @Description: 给数字类型的变量加上''，转成字符串类型
	 * @param  num
	 * @return String
	 */
	public static String castNum2Str(Object num) {
		// Only values that Tool.isInt or Tool.isDouble accept are quoted; anything else comes back
		// as plain text, with null as "null".
		String numStr = num + "";
		if (Tool.isInt(numStr)) {
			return "'" + num + "'";
		} else {
			if (Tool.isDouble(numStr)) {
				return "'" + num + "'";
			}
		}
		return numStr;
	}

	public static Object castStr2Num(String dest) {
		Object ret = dest;
		try {
			// Tries int, then double: "12" gives Integer 12, "1.5" gives Double 1.5; any other
			// text is returned unchanged.
			if (Tool.isInt(dest)) {
				return Integer.parseInt(dest);
			} else {
				if (Tool.isDouble(dest)) {
					return Double.parseDouble(dest);
				} else {
					return ret;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 
	 * @Title：getConcatString 功能： 将before、value、end拼接后用单引号引起
	 * @description: 将before、value、end拼接后用单引号引起
	 * @param value
	 * @param before
	 * @param end
	 * @return：String
	 */
	public static String getConcatString(String value, String before, String end) {
		// The empty literal is returned only when all three parts are null; otherwise each part is
		// escaped before quoting.
		if (Tool.isNull(value) && Tool.isNull(before) && Tool.isNull(end)) {
			return "''";
		}

		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("'").append(escapeSql(before)).append(escapeSql(value)).append(escapeSql(end)).append("'");
		return stringBuffer.toString();
	}

	/**
	 * 
	 * @Title：left 功能： 获取字符串左侧几个字符
	 * @description: 获取字符串左侧几个字符
	 * @param value 字符串
	 * @param length 长度
	 * @return：String 字符
	 */
	public static String left(String value, Integer length) {
		if (Tool.isNull(value)) {
			return "''";
		}
		// length must not exceed the string's length, or substring throws.
		return "'" + escapeSql(value.substring(0, length)) + "'";
	}

	/**
	 * 
	 * @Title：substring 功能： 获取字符串指定位置及长度的字符
	 * @description: 获取字符串指定位置及长度的字符
	 * @param value 字符串
	 * @param start 开始下标 注意：如果表达式不想指定获取位数，则start使用方式为： 正数表示从前往后几个，负数表示从后往前几个
	 * @param length 长度
	 * @return：String 字符
	 */
	public static String substring(String value, Integer start, Integer length) {
		if (Tool.isNull(value)) {
			return "''";
		}
		/**
		 * 如果获取长度为null，则默认取到字符串末尾
		 */
		if (length == null) {
			length = start > 0 ? value.length() - start + 1 : 1 - start;
		}
		/**
		 * 取最小值，即开始下标-1，如果start输入为负数，则start-1
		 */
		start = start - 1;
		// start is 1-based: on "abcdef", start 2 and length 3 give 'bcd'. A negative start counts
		// from the end, so start -1 and length 2 give 'ef'.
		if (start < 0) {
			/**
			 * 取得剩余长度,即开始下标-1，取本次获取剩余的长度，即总长度-start
			 */
			start = value.length() + start;
		}
		// start + length beyond the string throws.
		return "'" + escapeSql(value.substring(start, start + length)) + "'";
	}

	/**
	 * 
	 * @Title：to_date
	 * @Description: 将字符串日期转换为 日期类型
	 * @param dateStr 字符串日期
	 * @param format 日期格式 yyyy-MM-dd HH:mm:ss
	 * @return String to_date('2018-01-01 00:00:00' , 'yyyy-MM-dd HH:mm:ss')
	 */
	public static String to_date(String dateStr, String format) {
		if (Tool.isNull(dateStr)) {
			return "''";
		}
		// Builds a dialect-specific date expression; an unrecognised dialect gets a plain quoted
		// string.
		String dialect = DBContextHolder.getDialet();
		format = SqlConcatUtil.getDbFormat(format, dialect);
		String function = "";
		if (DbDialectEnum.ORACLE.getCode().equalsIgnoreCase(dialect)) {
			// Oracle and DB2 get HH:mm rewritten, so yyyy-MM-dd HH:mm:ss becomes yyyy-MM-dd
			// hh24:mi:ss; a null format falls back to YYYY-MM-DD.
			format = format == null ? "YYYY-MM-DD" : format.replace("HH:mm", "hh24:mi");
			function = "TO_DATE('" + escapeSql(dateStr) + "','" + escapeSql(format) + "')";
		} else if (DbDialectEnum.DB2.getCode().equalsIgnoreCase(dialect)) {
			format = format == null ? "YYYY-MM-DD" : format.replace("HH:mm", "hh24:mi");
			function = "TO_DATE('" + escapeSql(dateStr) + "','" + escapeSql(format) + "')";
		} else if (DbDialectEnum.MYSQL.getCode().equalsIgnoreCase(dialect)) {
			function = "DATE_FORMAT('" + escapeSql(dateStr) + "','" + escapeSql(format) + "')";
		} else if (DbDialectEnum.SQLSERVER.getCode().equalsIgnoreCase(dialect)
				|| DbDialectEnum.MICROSOFSQLSERVER.getCode().equalsIgnoreCase(dialect)) {
			// SQL Server takes the value reformatted to yyyy-MM-dd HH:mm:ss and cast to datetime.
			dateStr = Tool.getDateByType(dateStr, format, "yyyy-MM-dd HH:mm:ss");
			function = "CAST('" + escapeSql(dateStr) + "' AS datetime)";
		} else {
			function = "'" + escapeSql(dateStr) + "'";
		}
		return function;
	}

	/**
	 * 
	 * @Title：trimRightZero
	 * @Description: 去掉字符串最右边个数为0的字符串尾巴
	 * @param  regionCode
	 * @return String
	 */
	public static String trimRightZero(String regionCode) {
		if (Tool.isNull(regionCode)) {
			return "''";
		}
		// Strips only trailing zeros: 370100 becomes 3701, and an all-zero code becomes empty.
		// Unlike most helpers here, the result is not quoted.
		return regionCode.replaceAll("0+$", "");
	}

	/**
	 * 
	 * @Title：trunc
	 * @Description: 格式化数字，截取保留位数
	 * @param numStr 数字
	 * @param decimal 保留位数
	 * @return String 格式化之后的数据
	 */
	public static String trunc(String numStr, Integer decimal) {
		// A negative decimal or a null numStr gives ''. Digits are cut, never rounded: "12.345"
		// with 2 gives "12.34".
		if (decimal >= 0 && !Tool.isNull(numStr)) {
			// Zero places becomes -1 so the cut also drops the point: "12.345" with 0 gives "12".
			decimal = decimal == 0 ? decimal - 1 : decimal;
			if (Tool.isDouble(numStr)) {
				String first = numStr.substring(0, 1);
				if (".".equals(first)) {
					return "0" + numStr.substring(0, decimal + 1);
				}
				int index = getIndex(numStr, '.');
				int length = numStr.length();
				int i = length - index - decimal;
				// When there are fewer fractional digits than asked for, the whole string is
				// returned: "1.2" with 3 stays "1.2".
				if (i < 0) {
					index = length - index - 2;
				}
				return index == -1 ? "0.0" : numStr.substring(0, i <= 0 ? length : index + decimal + 1);
			}
		}
		return "''";
	}

	/**
	 * 
	 * @Title：round
	 * @Description: 格式化数字，截取保留位数，四舍五入
	 * @param numStr 数字
	 * @param decimal 保留位数
	 * @return String 格式化之后的数据
	 */
	public static String round(String numStr, Integer decimal) {
		if (Tool.isNull(numStr)) {
			return "''";
		}
		if (Tool.isDouble(numStr)) {
			// BigDecimal.valueOf takes the double's shortest decimal text, so "2.675" with 2
			// places gives 2.68. The result is unquoted Double text, such as "3.0".
			double aDouble = Double.valueOf(numStr);
			BigDecimal b = BigDecimal.valueOf(aDouble);
			Double f1 = b.setScale(decimal, BigDecimal.ROUND_HALF_UP).doubleValue();
			return Double.toString(f1);
		}
		return "''";
	}

	/**
	 * 
	 * @Title：ceil
	 * @Description: 大于或等于该数字的下一个整数
	 * @param  numStr
	 * @return String
	 */
	public static String ceil(String numStr) {
		if (Tool.isNull(numStr)) {
			return "''";
		}
		if (Tool.isDouble(numStr)) {
			double aDouble = Double.valueOf(numStr);
			// The result keeps Double text form: "121212.1" gives "121213.0".
			Double ceil = Math.ceil(aDouble);
			return Double.toString(ceil);
		}
		return "''";
	}

	/**
	 * 
	 * @Title：getLengthOfYear
	 * @Description 获取指定年份中天数
	 * @param year 当前年份 4位数字
	 * @return String  365或366
	 */
	public static String getLengthOfYear(Integer year) {
		// Null or 0 means the current year; 2024 gives 366.
		if (year == null || year.equals(0)) {
			return String.valueOf(LocalDate.now().lengthOfYear());
		}
		LocalDate localDate = LocalDate.of(year, 1, 1);
		return String.valueOf(localDate.lengthOfYear());
	}

	/**
	 * 
	 * @Title：addDate
	 * @Description: 根据传入的字符串日期，添加amount希望添加多少天(可以为负数),并返回字符串日期
	 * @param  dateStr
	 * @param amount 希望添加多少天(可以为负数)
	 * @param format 日期格式 yyyy-MM-dd
	 * @return String
	 */
	public static String addDate(String dateStr, String type, Integer amount, String format) {
		// dateNum is passed to Calendar.add as a field number; an unmatched type leaves YEAR.
		int dateNum = Calendar.YEAR;
		if (DateEnum.YEAR.getDesc().equalsIgnoreCase(type)) {
			dateNum = Integer.valueOf(DateEnum.YEAR.getCode());
		} else if (DateEnum.MONTH.getDesc().equalsIgnoreCase(type)) {
			dateNum = Integer.valueOf(DateEnum.MONTH.getCode());
		} else if (DateEnum.DAY_OF_YEAR.getDesc().equalsIgnoreCase(type)) {
			dateNum = Integer.valueOf(DateEnum.DAY_OF_YEAR.getCode());
		} else if (DateEnum.HOUR.getDesc().equalsIgnoreCase(type)) {
			dateNum = Integer.valueOf(DateEnum.HOUR.getCode());
		} else if (DateEnum.MINUTE.getDesc().equalsIgnoreCase(type)) {
			dateNum = Integer.valueOf(DateEnum.MINUTE.getCode());
		} else if (DateEnum.SECOND.getDesc().equalsIgnoreCase(type)) {
			dateNum = Integer.valueOf(DateEnum.SECOND.getCode());
		}
		/**
		 * 默认类型yyyy-MM-dd
		 */
		if (Tool.isNull(format)) {
			format = "yyyy-MM-dd";
		}
		String result = dateStr;
		// On success the result is a quoted literal; text that does not parse throws
		// IllegalArgumentException.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			Date now = sdf.parse(dateStr);
			Calendar cal = Calendar.getInstance();
			cal.setTime(now);
			cal.add(dateNum, amount);
			result = "'" + escapeSql(sdf.format(cal.getTime())) + "'";
		} catch (ParseException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * 
	 * @Title：reduceDate
	 * @Description: 根据传入的字符串日期，减少amount希望减少多少天(可以为负数),并返回字符串日期
	 * @param  dateStr 字符串日期
	 * @param type 类型 年:YEAR,月：MONTH，日:DAY_OF_YEAR,时:HOUR,分:MINUTE,秒:SECOND
	 * @param amount 希望减少多少(可以为负数)
	 * @param format 日期格式 yyyy-MM-dd
	 * @return String
	 */
	public static String reduceDate(String dateStr, String type, Integer amount, String format) {
		// Negated first so the rest mirrors addDate; -100 YEAR on 2020-12-11 12:12:12 gives
		// 2120-12-11 12:12:12. A null amount throws here.
		amount = -amount;
		int dateNum = Calendar.YEAR;
		if (DateEnum.YEAR.getDesc().equalsIgnoreCase(type)) {
			dateNum = Integer.valueOf(DateEnum.YEAR.getCode());
		} else if (DateEnum.MONTH.getDesc().equalsIgnoreCase(type)) {
			dateNum = Integer.valueOf(DateEnum.MONTH.getCode());
		} else if (DateEnum.DAY_OF_YEAR.getDesc().equalsIgnoreCase(type)) {
			dateNum = Integer.valueOf(DateEnum.DAY_OF_YEAR.getCode());
		} else if (DateEnum.HOUR.getDesc().equalsIgnoreCase(type)) {
			dateNum = Integer.valueOf(DateEnum.HOUR.getCode());
		} else if (DateEnum.MINUTE.getDesc().equalsIgnoreCase(type)) {
			dateNum = Integer.valueOf(DateEnum.MINUTE.getCode());
		} else if (DateEnum.SECOND.getDesc().equalsIgnoreCase(type)) {
			dateNum = Integer.valueOf(DateEnum.SECOND.getCode());
		}
		/**
		 * 默认类型yyyy-MM-dd
		 */
		if (Tool.isNull(format)) {
			format = "yyyy-MM-dd";
		}
		String result = dateStr;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			Date now = sdf.parse(dateStr);
			Calendar cal = Calendar.getInstance();
			cal.setTime(now);
			cal.add(dateNum, amount);
			result = "'" + escapeSql(sdf.format(cal.getTime())) + "'";
		} catch (ParseException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return result;
	}

	/**
	 * 
	 * @Title：addMonths
	 * @Description: 根据传入的字符串日期，添加amount次月，并返回字符串日期
	 * @param  dateStr 字符串日期
	 * @param amount 希望添加多少月(可以为负数)
	 * @param format 日期格式 yyyy-MM-dd
	 * @return String
	 */
	@Deprecated
	public static String addMonths(String dateStr, Integer amount, String format) {
		/**
		 * 默认类型yyyy-MM-dd
		 */
		if (Tool.isNull(format)) {
			format = "yyyy-MM-dd";
		}
		String result = dateStr;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			Date now = sdf.parse(dateStr);
			Calendar cal = Calendar.getInstance();
			cal.setTime(now);
			// Same as addDate with the MONTH type; the day is clamped, so Jan 31 plus one month
			// gives the last day of February.
			cal.add(Calendar.MONTH, amount);
			result = "'" + escapeSql(sdf.format(cal.getTime())) + "'";
		} catch (ParseException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
		return result;
	}

	// Doubles single quotes for every dialect, so it's becomes it''s; MySQL also doubles
	// backslashes, which it reads as escapes. Null becomes empty text.
	private static String escapeSql(String value) {
		if (value == null) {
			return "";
		}
		String escaped = value.replace("'", "''");
		if (DbDialectEnum.MYSQL.getCode().equalsIgnoreCase(DBContextHolder.getDialet())) {
			escaped = escaped.replace("\\", "\\\\");
		}
		return escaped;
	}

	// Index of the first ch, or -1 when absent.
	public static int getIndex(String str, char ch) {
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == ch) {
				return i;
			}
		}
		return -1;
	}

	public static void main(String[] args) {
		System.out.println(SqlEvalUtil.reduceDate("2020-12-11 12:12:12", "YEAR", -100, "yyyy-MM-dd HH:mm:ss"));
		System.out.println(SqlEvalUtil.ceil("121212.1"));

	}

}
