/*
 * Converts string parameters to the numeric type named by the mapping's jdbcType and reads numeric
 * columns back through formatNumber. setNonNullParameter sends a blank string as a null BigDecimal
 * and passes any non-string object to setObject. The three getters fetch the column as the
 * driver's object and hand it to formatNumber. That method rounds to at most 12 fraction digits
 * and turns BigInteger into BigDecimal.
 */
package ths.jdp.core.extend.mybatis.typehandler;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedJdbcTypes;
import org.apache.ibatis.type.MappedTypes;

import ths.jdp.util.Tool;

/**
 * 功能说明：数值类型数据类型ths转换器
 */
@MappedJdbcTypes(value = { JdbcType.INTEGER, JdbcType.BIGINT, JdbcType.TINYINT,
		JdbcType.SMALLINT, JdbcType.FLOAT, JdbcType.DOUBLE,
		JdbcType.DECIMAL, JdbcType.NUMERIC})
@MappedTypes(value = { String.class, BigDecimal.class,
		Float.class, Integer.class, Double.class, BigInteger.class })
public class PgsqlNumericTypeHandler extends BaseTypeHandler<Object> {

	// String parameters need a jdbcType in the mapping, since its TYPE_CODE is read. Parse
	// failures escape as NumberFormatException: "3000000000" fails under INTEGER, being beyond int
	// range, but binds under BIGINT. "12.5" fails under INTEGER but binds under DECIMAL as
	// BigDecimal 12.5.
	@Override
	public void setNonNullParameter(PreparedStatement ps, int i,
			Object parameter, JdbcType jdbcType) throws SQLException {
		// Non-blank strings are converted by the mapping's declared jdbcType. Strings that
		// Tool.isNull rejects fall to the blank check below. BIGINT parses through Long.parseLong,
		// the other integer types through Integer.parseInt.
		if ((parameter instanceof String) && !Tool.isNull(String.valueOf(parameter))) {
			// 参数不为空

			if (jdbcType.TYPE_CODE == JdbcType.INTEGER.TYPE_CODE
					|| jdbcType.TYPE_CODE == JdbcType.TINYINT.TYPE_CODE
					|| jdbcType.TYPE_CODE == JdbcType.SMALLINT.TYPE_CODE) {
				// 整型
				ps.setInt(i, Integer.parseInt((String) parameter));
			} else if (jdbcType.TYPE_CODE == JdbcType.BIGINT.TYPE_CODE) {
				// 长整型
				ps.setLong(i, Long.parseLong((String) parameter));
			} else if (jdbcType.TYPE_CODE == JdbcType.FLOAT.TYPE_CODE) {
				// 单精度浮点
				ps.setFloat(i, Float.parseFloat((String) parameter));
			} else if (jdbcType.TYPE_CODE == JdbcType.DOUBLE.TYPE_CODE) {
				// 双精度浮点
				ps.setDouble(i, Double.parseDouble((String) parameter));
			} else if (jdbcType.TYPE_CODE == JdbcType.DECIMAL.TYPE_CODE
					|| jdbcType.TYPE_CODE == JdbcType.NUMERIC.TYPE_CODE) {
				// 高精度小数
				ps.setBigDecimal(i, new BigDecimal((String) parameter));
			} else {
				// 其他类型按照字符串处理
				ps.setString(i, transferEmptyStrToNull((String) parameter));
			}

		} else if ((parameter instanceof String) && StringUtils.isBlank(parameter.toString())) {
			// 参数为空字符串
			ps.setBigDecimal(i, null);
		} else {
			// 非字符串类型的参数
			ps.setObject(i, parameter);
		}
	}

	@Override
	public Object getNullableResult(ResultSet rs, String columnName)
			throws SQLException {
		// All three getters take the same path, so each returns the driver's type, except that
		// BigInteger comes back as BigDecimal.
		Object numberObj = rs.getObject(columnName);
		numberObj = formatNumber(numberObj);
		return numberObj;
	}

	@Override
	public Object getNullableResult(ResultSet rs, int columnIndex)
			throws SQLException {
		Object numberObj = rs.getObject(columnIndex);
		numberObj = formatNumber(numberObj);
		return numberObj;
	}

	@Override
	public Object getNullableResult(CallableStatement cs, int columnIndex)
			throws SQLException {
		Object numberObj = cs.getObject(columnIndex);
		numberObj = formatNumber(numberObj);
		return numberObj;
	}

	private String transferEmptyStrToNull(String parameter) {
		// Whitespace-only text counts as empty here; this helper is reached only for jdbcTypes
		// outside the numeric branches.
		if (parameter == null || "".equals(parameter.trim())) {
			parameter = null;
		}
		return parameter;
	}

	// Strings pass through untouched. Numbers are formatted with no exponent and at most 12
	// fraction digits, with a point whatever the default locale. Long and other unlisted Number
	// types return as the original object.
	private Object formatNumber(Object numberObj) {
		if (numberObj == null) {
			return null;
		}
		if (!(numberObj instanceof String)) {
			// 对数字进行格式化防止出现科学计数法
			DecimalFormat df = new DecimalFormat("##################.############", DecimalFormatSymbols.getInstance(Locale.ROOT));
			// The pattern has no grouping separator, so 1234567 formats as "1234567" without
			// commas and parses back through Integer.parseInt or the BigDecimal constructor.
			String formatStr = df.format(numberObj);
			if (numberObj instanceof Float) {
				numberObj = Float.valueOf(formatStr);
			} else if (numberObj instanceof Double) {
				numberObj = Double.valueOf(formatStr);
			} else if (numberObj instanceof BigDecimal) {
				// Example: BigDecimal 0.1000000000005 is an exact tie at the twelfth digit and
				// rounds half-even to "0.1", losing its trailing zeros.
				numberObj = new BigDecimal(formatStr);
			} else if (numberObj instanceof BigInteger) {
				// BigInteger results come back as BigDecimal: 42 becomes BigDecimal 42.
				numberObj = new BigDecimal(formatStr);
			} else if (numberObj instanceof Integer) {
				// Integers carry no fraction, so this round trip only rebuilds the same value.
				numberObj = Integer.parseInt(formatStr);
			}
		}
		return numberObj;
	}

}
