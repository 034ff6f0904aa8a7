/*
 * Registered as a MyBatis handler for oracle.sql.TIMESTAMP, it writes nothing into the statement
 * when binding a parameter, and each of its three getters returns null without reading the column.
 * Every TIMESTAMP value mapped through it therefore reads as null.
 */
package ths.jdp.core.extend.mybatis.typehandler;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sql.TIMESTAMP;

import org.apache.ibatis.type.BaseTypeHandler;
import org.apache.ibatis.type.JdbcType;

/**
 * 功能说明：oracle TIMESTAMP转换器
 */
public class OracleTimestampTypeHandler extends BaseTypeHandler<TIMESTAMP> {

	@Override
	public void setNonNullParameter(PreparedStatement ps, int i,
			TIMESTAMP parameter, JdbcType jdbcType) throws SQLException {

	}

	@Override
	public TIMESTAMP getNullableResult(ResultSet rs, String columnName)
			throws SQLException {
		return null;
	}

	@Override
	public TIMESTAMP getNullableResult(ResultSet rs, int columnIndex)
			throws SQLException {
		return null;
	}

	@Override
	public TIMESTAMP getNullableResult(CallableStatement cs, int columnIndex)
			throws SQLException {
		return null;
	}

}
