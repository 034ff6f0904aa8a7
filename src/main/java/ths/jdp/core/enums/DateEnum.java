/*
 * Maps a fixed set of date units to Calendar field constants. Each code is the field number as a
 * decimal string, and desc repeats the constant's name; HOUR uses Calendar.HOUR, the 12-hour
 * field.
 */
package ths.jdp.core.enums;

import java.util.Calendar;

/**
 * 日期类型，code为java.util.Calendar对应的字段值
 */
public enum DateEnum {
	YEAR(Calendar.YEAR, "YEAR"),
	MONTH(Calendar.MONTH, "MONTH"),
	DAY_OF_YEAR(Calendar.DAY_OF_YEAR, "DAY_OF_YEAR"),
	HOUR(Calendar.HOUR, "HOUR"),
	MINUTE(Calendar.MINUTE, "MINUTE"),
	SECOND(Calendar.SECOND, "SECOND");

	private final String code;
	private final String desc;

	DateEnum(int code, String desc) {
		this.code = String.valueOf(code);
		this.desc = desc;
	}

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
}
