/*
 * Binds date strings as SQL timestamps and reads timestamp or date columns back as "yyyy-MM-dd
 * HH:mm:ss" strings. A static initializer fills dateFormatMap once with patterns keyed by their
 * length. setNonNullParameter calls string2Date, which tries only the patterns whose length equals
 * the input's and keeps the first that parses. The map is only read after class loading, while
 * each call builds its own SimpleDateFormat, a class that is not thread-safe.
 */
package ths.jdp.core.extend.mybatis.typehandler;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedJdbcTypes;
import org.apache.ibatis.type.MappedTypes;

/**
 * 功能说明：日期类型数据类型ths转换器
 */
@MappedJdbcTypes(value = { JdbcType.TIMESTAMP, JdbcType.DATE })
@MappedTypes(value = { String.class })
public class ThsDateTypeHandler extends BaseTypeHandler<Object>{
	// The key is the pattern's length as a string, e.g. "19" for "yyyy-MM-dd HH:mm:ss"; each list
	// keeps insertion order, which sets the parse order.
	private static Map<String, List<String>> dateFormatMap = new HashMap<String, List<String>>();

	static {
		// The nested loops add month, day, hour, minute and second in turn. An empty part records
		// the prefix built so far and goes no deeper, and each temp variable resets date after a
		// branch. This yields 63 patterns, from "yyyy" up to "yyyy-MM-dd HH:mm:ss", with
		// single-letter variants listed before double-letter ones.
		String year = "yyyy";
		String[] month = new String[] { "", "M", "MM" };
		String[] day = new String[] { "", "d", "dd" };
		String[] hour = new String[] { "", "H", "HH" };
		String[] minute = new String[] { "", "m", "mm" };
		String[] second = new String[] { "", "s", "ss" };
		for (String monthPart : month) {
			String date = year;
			if ("".equals(monthPart)) {
				putValue(date);
			} else {
				date = date + "-" + monthPart;
				String tempDateDay = date;
				for (String dayPart : day) {
					if ("".equals(dayPart)) {
						putValue(date);
					} else {
						date = date + "-" + dayPart;
						String tempDateHour = date;
						for (String hourPart : hour) {
							if ("".equals(hourPart)) {
								putValue(date);
							} else {
								date = date + " " + hourPart;
								String tempDateMinute = date;
								for (String minutePart : minute) {
									if ("".equals(minutePart)) {
										putValue(date);
									} else {
										date = date + ":" + minutePart;
										String tempDateSecond = date;
										for (String secondPart : second) {
											if ("".equals(secondPart)) {
												putValue(date);
											} else {
												date = date + ":" + secondPart;
												putValue(date);
												date = tempDateSecond;
											}
										}
										date = tempDateMinute;
									}
								}
								date = tempDateHour;
							}
						}
						date = tempDateDay;
					}
				}
			}
		}
	}


	@Override
	public void setNonNullParameter(PreparedStatement ps, int i, Object parameter,
			JdbcType jdbcType) throws SQLException {

		String dateStr = (String)parameter;
		// Null never arrives from BaseTypeHandler, but an empty string is bound as a null
		// timestamp; the cast requires a String parameter.
		if(dateStr !=null && !dateStr.isEmpty()){
			Date date = string2Date(dateStr);
			// string2Date rejects text longer than 19 characters, so no fraction of a second is
			// ever parsed into the millisecond value.
			ps.setTimestamp(i, new Timestamp(date.getTime()));
		}else{
			//参数为空字符串或null
			ps.setTimestamp(i, null);
		}

	}

	@Override
	public Object getNullableResult(ResultSet rs, String columnName)
			throws SQLException {
		Timestamp sqlTimestamp = rs.getTimestamp(columnName);
		if(sqlTimestamp != null){
			// Milliseconds are dropped, and the JVM's default time zone is used.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(sqlTimestamp);
		}
		return null;
	}

	@Override
	public Object getNullableResult(ResultSet rs, int columnIndex)
			throws SQLException {
		Timestamp sqlTimestamp = rs.getTimestamp(columnIndex);
		if(sqlTimestamp != null){
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(sqlTimestamp);
		}
		return null;
	}

	@Override
	public Object getNullableResult(CallableStatement cs, int columnIndex)
			throws SQLException {
		Timestamp sqlTimestamp = cs.getTimestamp(columnIndex);
		if(sqlTimestamp != null){
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(sqlTimestamp);
		}
		return null;
	}

	private static void putValue(String value) {
		String length = String.valueOf(value.length());
		List<String> list = dateFormatMap.get(length);
		if (list == null) {
			list = new ArrayList<String>();
			dateFormatMap.put(length, list);
		}
		list.add(value);
	}


	/**
	 * 描述：此方法意味日期类型特殊的自动推断格式化类型<br>
	 * 〈尝试转换根据不同的日期字符串长度来计算格式化,这种转换类型,<br>
	 * 对格式化的要求更严格,也可能存在期望值与实际返回的不同问题<br>
	 * 尤其是年月比较容易出现错误校验〉
	 */
	private Date string2Date(String dateStr) throws SQLException {
		Date date = null;
		// 19 is the length of "yyyy-MM-dd HH:mm:ss". Text shorter than 4 matches no pattern.
		if (dateStr.length() >= 4 && dateStr.length() <= 19) {
			List<String> list = dateFormatMap.get(String.valueOf(dateStr
					.length()));
			if (list != null && list.size() > 0) {
				// Example: "2020-01-05" has length 10. "yyyy-M-d H" comes first and fails when the
				// text ends before the hour, so "yyyy-MM-dd" parses it as 5 January 2020.
				for (String format : list) {

					SimpleDateFormat dateFormat = new SimpleDateFormat(format);
					try {
						date = dateFormat.parse(dateStr);
					} catch (ParseException e) {
						// 当前格式不匹配，尝试下一个
					}

					if (date != null) {
						break;
					}
				}

				if (date == null) {
					throw new SQLException("未获取到合适的格式化类型");
				}
			} else {
				// No list exists for lengths that no pattern has, such as 5 for "2020-".
				throw new SQLException("未获取到合适的格式化类型");
			}

			return date;
		} else if (dateStr.length() > 19) {

			throw new SQLException(
			        "字符串日期暂不支持精确到毫秒值,请将mybatis参数转为日期后再进行赋值");

		} else {
			throw new SQLException("未获取到合适的格式化类型");
		}
	}

}
