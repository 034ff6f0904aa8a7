/*
 * Base class for database tests wired from dao-context.xml; table t_jdp is rebuilt before every
 * test. The second rebuild switches the thread to data source "maria" and removes that choice in a
 * finally block, so the tests themselves start on the default data source. The row helper builds
 * the id/name/age maps that the test statements take.
 */
package ths.jdp.core;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

import ths.jdp.core.datasource.DBContextHolder;

/** The data access wiring of dao-context.xml, with table t_jdp made anew on both databases. */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
@ContextConfiguration("classpath:dao-context.xml")
public abstract class DbTestSupport {

	@Resource
	protected JdbcTemplate jdbcTemplate;

	@Before
	public void createTables() {
		jdbcTemplate.execute("DROP TABLE IF EXISTS t_jdp");
		// PostgreSQL column types on the default data source: double precision, numeric and
		// timestamp.
		jdbcTemplate.execute("CREATE TABLE t_jdp (id varchar(40) PRIMARY KEY, name varchar(50), age int,"
				+ " score double precision, amount numeric(30,14), birthday timestamp, day_text varchar(20))");
		DBContextHolder.setDataSource("maria");
		try {
			jdbcTemplate.execute("DROP TABLE IF EXISTS t_jdp");
			// The MariaDB types double, decimal and datetime give the same columns, so one
			// statement id works on either database.
			jdbcTemplate.execute("CREATE TABLE t_jdp (id varchar(40) PRIMARY KEY, name varchar(50), age int,"
					+ " score double, amount decimal(30,14), birthday datetime, day_text varchar(20))");
		} finally {
			// Without this reset every later statement on this thread would still go to MariaDB.
			DBContextHolder.setDefaultSource();
		}
	}

	/**
	 * Age is typed as Object so callers can pass a number, text or null.
	 */
	protected static Map<String, Object> row(String id, String name, Object age) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", id);
		map.put("name", name);
		map.put("age", age);
		return map;
	}
}
