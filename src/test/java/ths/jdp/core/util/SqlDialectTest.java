package ths.jdp.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

import ths.jdp.core.DbTestSupport;
import ths.jdp.core.datasource.DBContextHolder;

/** Each fragment runs on the database of its dialect, over one row of t_jdp. */
public class SqlDialectTest extends DbTestSupport {

	private static final String ROW = "INSERT INTO t_jdp(id, name, age, amount, birthday, day_text)"
			+ " VALUES ('r', 'O''Neil', 42, 12.345, '2024-01-31 15:04:05', '2024-01-31')";

	@Before
	public void insertRow() {
		jdbcTemplate.execute("CREATE EXTENSION IF NOT EXISTS \"uuid-ossp\"");
		jdbcTemplate.execute(ROW);
		DBContextHolder.setDataSource("maria");
		jdbcTemplate.execute(ROW);
		DBContextHolder.setDefaultSource();
	}

	@After
	public void backToDefault() {
		DBContextHolder.setDefaultSource();
	}

	private String select(String fragment) {
		return jdbcTemplate.queryForObject("SELECT " + fragment + " FROM t_jdp WHERE id = 'r'", String.class);
	}

	private void check(String expected, String fragment) {
		assertEquals(fragment, expected, select(fragment));
	}

	@Test
	public void sqlConcatUtilOnPostgresql() {
		assertEquals("postgresql", DBContextHolder.getDialet());
		check("2024-02-29", SqlConcatUtil.addMonths("day_text", 1, "yyyy-MM-dd", "s"));
		check("2024-02-29 00:00:00", SqlConcatUtil.addMonths("day_text", 1, "yyyy-MM-dd", "d"));
		check("2023-12-31", SqlConcatUtil.reduceMonths("day_text", -1, "yyyy-MM-dd"));
		check("2024-03-29", SqlConcatUtil.addMonths("'2024-02-29'", 1, "yyyy-MM-dd"));
		check("2024-02-29 15:04:05", SqlConcatUtil.addMonths("birthday::text", 1, "yyyy-MM-dd HH:mm:ss", "s"));
		check("2024-03-29 23:59:59", SqlConcatUtil.addMonths("'2024-02-29 23:59:59'", 1, "yyyy-MM-dd HH:mm:ss"));
		check("2023-12-31 15:04:05", SqlConcatUtil.reduceMonths("birthday::text", 1, "yyyy-MM-dd HH:mm:ss"));
		check("2024-01-29 23:59:59", SqlConcatUtil.reduceMonths("'2024-02-29 23:59:59'", 1, "yyyy-MM-dd HH:mm:ss", "d"));
		check("2024-02-01", SqlConcatUtil.addDays("birthday::date", 1, "yyyy-MM-dd", "s"));
		check("2024-01-30", SqlConcatUtil.reduceDays("birthday::date", 1, "yyyy-MM-dd"));
		check("2024-01-31", SqlConcatUtil.to_date("day_text", "yyyy-MM-dd"));
		check("2024-01-31 15:04:05", SqlConcatUtil.to_char("birthday", null));
		check("2024-01-31 15:04", SqlConcatUtil.to_char("birthday", "yyyy-MM-dd HH:mm"));
		check(select("to_char(current_timestamp, 'YYYY-MM-DD HH24')"), "LEFT(" + SqlConcatUtil.sysDate(null) + ", 13)");
		commonFragments();
		assertEquals(36, select(SqlConcatUtil.uuid()).length());
	}

	@Test
	public void sqlConcatUtilOnMariadb() {
		DBContextHolder.setDataSource("maria");
		assertEquals("mysql", DBContextHolder.getDialet());
		check("2025-01-31 15:04:05", SqlConcatUtil.addYears("birthday", 1, null, "d"));
		check("2023-01-31 15:04:05", SqlConcatUtil.reduceYears("birthday", 1, null));
		check("2024-02-29 15:04:05", SqlConcatUtil.addMonths("birthday", 1, null, "d"));
		check("2023-12-31 15:04:05", SqlConcatUtil.reduceMonths("birthday", 1, null, "d"));
		check("2024-02-01", SqlConcatUtil.addDays("birthday", 1, "yyyy-MM-dd"));
		check("2024-01-30 15:04:05", SqlConcatUtil.reduceDays("birthday", 1, null, "d"));
		check("2024-01-30", SqlConcatUtil.reduceDays("birthday", 1, "yyyy-MM-dd"));
		check("2024-01-31 17:04:05", SqlConcatUtil.addHours("birthday", 2, null, "d"));
		check("2024-01-31 13:04:05", SqlConcatUtil.reduceHours("birthday", 2, null));
		check("2024-01-31 15:34:05", SqlConcatUtil.addMinutes("birthday", 30, null));
		check("2024-01-31 14:34:05", SqlConcatUtil.reduceMinutes("birthday", 30, null, "d"));
		check("2024-01-31 15:04:15", SqlConcatUtil.addSeconds("birthday", 10, null, "d"));
		check("2024-01-31 15:03:55", SqlConcatUtil.reduceSeconds("birthday", 10, null));
		check("2024-01-31", SqlConcatUtil.to_date("day_text", "yyyy-MM-dd"));
		check("2024-01-31 15:04:05", SqlConcatUtil.to_char("birthday", "yyyy-MM-dd"));
		check(select("DATE_FORMAT(now(), '%Y-%m-%d %H')"), "LEFT(" + SqlConcatUtil.sysDate(null) + ", 13)");
		commonFragments();
		assertEquals(36, select(SqlConcatUtil.uuid()).length());
	}

	private void commonFragments() {
		check("<O'Neil>", SqlConcatUtil.getConcatString("name", "<", ">"));
		check("O'", SqlConcatUtil.left("name", 2));
		check("Nei", SqlConcatUtil.substring("name", 3, 3));
		check("12.34", SqlConcatUtil.trunc("amount", 2));
		check("12.35", SqlConcatUtil.round("amount", 2));
		check("13", SqlConcatUtil.ceil("amount"));
		check("42", SqlConcatUtil.castNum2Str("age"));
		check("1", "CASE WHEN " + SqlConcatUtil.castStr2Num("'41.5'", null) + " = 41.5 THEN 1 ELSE 0 END");

		check("O'Neil", ThsSqlUtil.to_date("O'Neil", "yyyy-MM-dd"));
		check("it's O'Neil", ThsSqlUtil.getConcatString("name", "it's ", ""));
		check("O'N", ThsSqlUtil.left("name", 3));
		check("Neil", ThsSqlUtil.substring("name", 3, 4));
		check("12.34", ThsSqlUtil.trunc("amount", 2));
		check("12.35", ThsSqlUtil.round("amount", 2));
		check("2024-02-29", ThsSqlUtil.addMonths("2024-01-31", 1, "yyyy-MM-dd"));
		check("42", ThsSqlUtil.castNum2Str(42));
		assertEquals(36, select(ThsSqlUtil.uuid()).length());

		check("it's a\\b", SqlEvalUtil.getConcatString("s a\\b", "it'", ""));
		check("O'", SqlEvalUtil.left("O'Neil", 2));
		check("2024-03-01", SqlEvalUtil.addDate("2024-01-31", "DAY_OF_YEAR", 30, null));
	}

	@Test
	public void sqlEvalUtilValues() throws Exception {
		assertEquals("'2024-02-29'", SqlEvalUtil.addMonths("2024-01-31", 1, null));
		assertEquals("'2025-01-31 15:04:05'", SqlEvalUtil.addDate("2024-01-31 15:04:05", "YEAR", 1, "yyyy-MM-dd HH:mm:ss"));
		assertEquals("'2024-01-31 13:04:05'", SqlEvalUtil.reduceDate("2024-01-31 15:04:05", "HOUR", 2, "yyyy-MM-dd HH:mm:ss"));
		assertEquals("'2120-12-11 12:12:12'", SqlEvalUtil.reduceDate("2020-12-11 12:12:12", "YEAR", -100, "yyyy-MM-dd HH:mm:ss"));
		assertEquals("'2024-01-31 15:05:05'", SqlEvalUtil.addDate("2024-01-31 15:04:05", "MINUTE", 1, "yyyy-MM-dd HH:mm:ss"));
		assertEquals("'2024-01-31 15:04:04'", SqlEvalUtil.reduceDate("2024-01-31 15:04:05", "SECOND", 1, "yyyy-MM-dd HH:mm:ss"));
		assertEquals("12.34", SqlEvalUtil.trunc("12.345", 2));
		assertEquals("0.34", SqlEvalUtil.trunc(".345", 2));
		assertEquals("12", SqlEvalUtil.trunc("12.345", 0));
		assertEquals("1.2", SqlEvalUtil.trunc("1.2", 3));
		assertEquals("12.3", SqlEvalUtil.trunc("12.3", 2));
		assertEquals("7.25", SqlEvalUtil.trunc("7.25", 3));
		assertEquals("''", SqlEvalUtil.trunc("12.3", -1));
		assertEquals("0.0", SqlEvalUtil.trunc("12", 2));
		assertEquals("12.35", SqlEvalUtil.round("12.345", 2));
		assertEquals("2.68", SqlEvalUtil.round("2.675", 2));
		assertEquals("121213.0", SqlEvalUtil.ceil("121212.1"));
		assertEquals("'bcd'", SqlEvalUtil.substring("abcdef", 2, 3));
		assertEquals("'ef'", SqlEvalUtil.substring("abcdef", -1, 2));
		assertEquals("'cdef'", SqlEvalUtil.substring("abcdef", 3, null));
		assertEquals("'ef'", SqlEvalUtil.substring("abcdef", -1, null));
		assertEquals("366", SqlEvalUtil.getLengthOfYear(2024));
		assertEquals("365", SqlEvalUtil.getLengthOfYear(2023));
		assertEquals("''", SqlEvalUtil.getConcatString(null, null, null));
		assertEquals("'vx'", SqlEvalUtil.getConcatString("v", null, "x"));
		assertEquals("100", ThsSqlUtil.trimRightZero("100"));
		assertEquals("1.5", ThsSqlUtil.trimRightZero("1.50"));
		assertEquals("120", SqlConcatUtil.getDbFormat("yyyy-MM-dd HH:mm:ss", "sqlserver"));
		assertEquals("23", SqlConcatUtil.getDbFormat("yyyy-MM-dd", "microsoft"));
		assertEquals("YYYY-MM-DD HH24:MI", SqlConcatUtil.getDbFormat("yyyy-MM-dd HH:mm", "db2"));
		assertEquals("YYYY-MM-DD HH24:MI:SS", SqlConcatUtil.getDbFormat(null, "db2"));
		String dialect = DBContextHolder.getDialet();
		ReflectionTestUtils.setField(DBContextHolder.class, "defaultDialet", null);
		try {
			assertEquals("'2024-02-29'", SqlConcatUtil.reduceMonths("2024-03-31", 1, "yyyy-MM-dd"));
			assertEquals("'2024-02-29'", SqlConcatUtil.reduceMonths("2024-03-31", -1, "yyyy-MM-dd"));
			assertEquals("'2024-01-31'", SqlConcatUtil.reduceMonths("2024-03-31", 2, "yyyy-MM-dd", "s"));
		} finally {
			ReflectionTestUtils.setField(DBContextHolder.class, "defaultDialet", dialect);
		}
		assertTrue(ThsSqlUtil.sysDate().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));

		Callable<?>[] badDates = { () -> SqlEvalUtil.addDate("bad date", "MONTH", 1, null),
				() -> SqlEvalUtil.reduceDate("bad date", "MONTH", 1, null), () -> SqlEvalUtil.addMonths("bad date", 1, null),
				() -> ThsSqlUtil.addMonths("bad date", 1, "yyyy-MM-dd") };
		for (Callable<?> badDate : badDates) {
			try {
				badDate.call();
				fail();
			} catch (IllegalArgumentException expected) {
				assertTrue(expected.getMessage().contains("bad date"));
			}
		}
	}
}
