/*
 * Binds numeric and string parameters with the matching JDBC setter and reads numeric columns back
 * through formatNumber. BaseTypeHandler calls setNonNullParameter only for non-null values, and a
 * blank string there is sent as SQL NULL. The three getters share one path: fetch the column as
 * whatever object the driver returns, then let formatNumber round Float, Double and BigDecimal to
 * at most 12 fraction digits. Other types and null are left as they are.
 */
package ths.jdp.core.extend.mybatis.typehandler;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;
import org.apache.ibatis.type.MappedJdbcTypes;
import org.apache.ibatis.type.MappedTypes;

/**
 * 功能说明：浮点类型数据类型ths转换器
 */
@MappedJdbcTypes(value = { JdbcType.FLOAT, JdbcType.DOUBLE, JdbcType.DECIMAL,
        JdbcType.INTEGER, JdbcType.NUMERIC, JdbcType.BIGINT, JdbcType.REAL,
        JdbcType.TINYINT, JdbcType.SMALLINT, JdbcType.BIT })
@MappedTypes(value = { String.class, BigDecimal.class, Float.class,
        Double.class })
public class NumberTypeHandler extends BaseTypeHandler<Object> {

    @Override
    public void setNonNullParameter(PreparedStatement ps, int i,
            Object parameter, JdbcType jdbcType) throws SQLException {
        if (parameter instanceof BigDecimal) {
            ps.setBigDecimal(i, (BigDecimal) parameter);
        } else if (parameter instanceof Float) {
            ps.setFloat(i, (Float) parameter);
        } else if (parameter instanceof Double) {
            ps.setDouble(i, (Double) parameter);
        } else if (parameter instanceof String) {
            // transferEmptyStrToNull turns "" or whitespace-only text into null, so setString
            // sends SQL NULL; other text is bound as typed, surrounding spaces included.
            ps.setString(i, transferEmptyStrToNull((String) parameter));
        } else {
            // Integer, Long and any other type go to setObject, which leaves the SQL type to the
            // driver.
            ps.setObject(i, parameter);
        }
    }

    @Override
    public Object getNullableResult(ResultSet rs, String columnName)
            throws SQLException {
        // The driver picks the object type; formatNumber alters only Float, Double and BigDecimal
        // results.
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
        if (parameter == null || "".equals(parameter.trim())) {
            parameter = null;
        }
        return parameter;
    }

    // Rewrites Float, Double and BigDecimal through a pattern with no exponent and at most 12
    // fraction digits, with a point whatever the default locale; other types return unchanged.
    // BigDecimal loses trailing zeros, so 2.50 comes back as 2.5.
    private Object formatNumber(Object numberObj) {
        // SQL NULL reaches here as null and is returned untouched.
        if (numberObj == null) {
            return null;
        }
        // 对数字进行格式化防止出现科学计数法
        DecimalFormat df = new DecimalFormat("##################.############", DecimalFormatSymbols.getInstance(Locale.ROOT));
        // Example: a Double 3.14159265358979 formats as "3.14159265359", rounded at the twelfth
        // fraction digit, and is parsed back into a Double.
        if (numberObj instanceof Float) {
            String formatStr = df.format(numberObj);
            numberObj = Float.valueOf(formatStr);
        } else if (numberObj instanceof Double) {
            String formatStr = df.format(numberObj);
            numberObj = Double.valueOf(formatStr);
        } else if (numberObj instanceof BigDecimal) {
            String formatStr = df.format(numberObj);
            numberObj = new BigDecimal(formatStr);
        }
        return numberObj;
    }

}
