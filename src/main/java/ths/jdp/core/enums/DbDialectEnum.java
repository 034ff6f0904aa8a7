/*
 * Lists dialect codes in lowercase, in the same form DynamicDataSource extracts from a JDBC URL,
 * so the two can be compared directly.
 */
package ths.jdp.core.enums;

/**
 * 数据库方言，code为jdbc url中"jdbc:"后的第一段
 */
public enum DbDialectEnum {
	ORACLE("oracle"),
	MYSQL("mysql"),
	SQLSERVER("sqlserver"),
	/**
	 * jdbc:microsoft:sqlserver:
	 */
	MICROSOFSQLSERVER("microsoft"),
	DB2("db2"),
	POSTGRESQL("postgresql");

	private final String code;

	DbDialectEnum(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
