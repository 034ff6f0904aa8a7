/*
 * Integration tests of the jdpDao DAO on the two databases DbTestSupport builds: CRUD by statement
 * id, PageHelper paging, batch operations with a lowered batch size, JDBC batches, data source
 * switching, LIKE wildcard escaping by the query interceptor, and type handlers that bind text to
 * numeric and date columns. Static state shared across tests is restored in finally blocks: the
 * thread's data source, the batch size, the default locale and the interceptor switch.
 */
package ths.jdp.core.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.UndeclaredThrowableException;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;

import com.github.pagehelper.dialect.HsqldbDialect;
import com.github.pagehelper.dialect.OracleDialect;
import com.github.pagehelper.util.SqlUtil;

import ths.jdp.core.DbTestSupport;
import ths.jdp.core.consts.PubConstants;
import ths.jdp.core.dao.base.IDao;
import ths.jdp.core.dao.base.Paging;
import ths.jdp.core.datasource.DBContextHolder;
import ths.jdp.core.extend.mybatis.Interceptor.ThsQueryInterceptor;
import ths.jdp.test.UserService;

public class DataAccessTest extends DbTestSupport {

	@Resource(name = "jdpDao")
	private IDao<Map<String, Object>> dao;

	@Resource
	private UserService userService;

	@Resource
	private ThsQueryInterceptor queryInterceptor;

	@Test
	public void crudByStatementId() {
		assertEquals(1, dao.insert(row("1", "ann", 30), "test.insert"));
		assertEquals(1, dao.insert(row("2", "bob", 40), "test.insert"));
		assertEquals(1, dao.update(row("1", "anna", 30), "test.update"));
		// The row is read back through userService, which confirms the update reached the
		// database.
		assertEquals("anna", userService.get("1").get("name"));
		// test.get accepts both a parameter map and a plain id; after the delete, the plain-id
		// form returns null.
		assertEquals("bob", dao.get(row("2", null, null), "test.get").get("name"));
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("name", "bob");
		assertEquals(1, dao.list(query, "test.list").size());
		assertEquals(1, dao.delete("2", "test.delete"));
		assertNull(dao.get("2", "test.get"));
		assertEquals(1, dao.list(new HashMap<String, Object>(), "test.list").size());
	}

	@Test
	public void pagedListInOrder() throws Exception {
		for (int i = 1; i <= 5; i++) {
			dao.insert(row("p" + i, "n" + i, i), "test.insert");
		}
		Paging<Map<String, Object>> asked = new Paging<Map<String, Object>>();
		asked.setPageNum(2);
		asked.setPageSize(2);
		asked.setOrderBy("id desc");
		asked.setNavigatePages(8);
		// Five rows in descending id order are p5, p4, p3, p2, p1, so page 2 of size 2 holds p3
		// and p2, and the page count is 5/2 rounded up, which is 3.
		Paging<Map<String, Object>> page = dao.list(asked, new HashMap<String, Object>(), "test.list");
		assertEquals(5, page.getTotal());
		assertEquals(3, page.getPages());
		assertEquals("p3", page.getList().get(0).get("id"));
		assertEquals("p2", page.getList().get(1).get("id"));
		// dao-context.xml pages with dialect KingbaseES; the other aliases resolve too
		assertEquals(HsqldbDialect.class, SqlUtil.resloveDialectClass("highgo"));
		assertEquals(OracleDialect.class, SqlUtil.resloveDialectClass("dm"));
	}

	@Test
	public void batchesFlushAndCount() {
		int saved = PubConstants.BATCH_DEAL_NUM;
		// The batch size is lowered to 2 so that the three-row batch below crosses it; the
		// returned counts still cover every row.
		PubConstants.BATCH_DEAL_NUM = 2;
		try {
			List<Map<String, Object>> inserts = Arrays.asList(row("b1", "x", 1), row("b2", "x", 2), row("b3", "x", 3));
			assertEquals(3, dao.batchInsert("test.insert", inserts));
			// 5 = 2 inserts + 2 updates + 1 delete, one count per affected row.
			assertEquals(5, dao.batchSave("test.insert", Arrays.asList(row("b4", "x", 4), row("b5", "x", 5)),
					"test.update", Arrays.asList(row("b1", "y", 1), row("b2", "y", 2)),
					"test.delete", Collections.singletonList(row("b3", null, null))));
			assertEquals(2, dao.batchUpdate("test.update", Arrays.asList(row("b4", "y", 4), row("b5", "y", 5))));
			assertEquals(1, dao.batchDelete("test.delete", Collections.singletonList(row("b5", null, null))));
			List<Object> params = Arrays.<Object>asList(row("b6", "z", 6), row("b1", null, null), row("b2", "z", 2), row("b7", "z", 7));
			// Each statement is paired with the parameter at the same index. test.get is a select
			// and adds nothing, so the count is 3: insert b6, update b2, insert b7.
			assertEquals(3, dao.batchSave(Arrays.asList("test.insert", "test.get", "test.update", "test.insert"), params));
			// With two statements but only one parameter the call returns 0, and the final listing
			// shows b8 was not inserted.
			assertEquals(0, dao.batchSave(Arrays.asList("test.insert", "test.insert"), Arrays.<Object>asList(row("b8", "z", 8))));
		} finally {
			PubConstants.BATCH_DEAL_NUM = saved;
		}
		// Final state: b1 and b4 renamed y, b2 renamed z, b3 and b5 deleted, b6 and b7 added. The
		// || concatenation runs on the default PostgreSQL data source.
		assertEquals(Arrays.asList("b1:y", "b2:z", "b4:y", "b6:z", "b7:z"), jdbcTemplate.queryForList(
				"SELECT id || ':' || name FROM t_jdp ORDER BY id", String.class));
	}

	@Test
	public void jdbcBatchSaveBindsArguments() {
		dao.jdbcBatchSave(Arrays.asList("INSERT INTO t_jdp(id, name) VALUES ('j1', 'plain')"));
		// The two-list form binds each argument list to the statement at the same index, so the
		// update renames j1 inserted by the previous call.
		dao.jdbcBatchSave(Arrays.asList("INSERT INTO t_jdp(id, name) VALUES (?, ?)", "UPDATE t_jdp SET name = ? WHERE id = ?"),
				Arrays.asList(Arrays.asList("j2", "bound"), Arrays.asList("changed", "j1")));
		assertEquals(Arrays.asList("j1:changed", "j2:bound"), jdbcTemplate.queryForList(
				"SELECT id || ':' || name FROM t_jdp ORDER BY id", String.class));
	}

	@Test
	public void changeDatasourceSwitchesAndRestores() {
		// The two rows go to different databases: pg1 to the default and m1 to MariaDB.
		dao.insert(row("pg1", "on postgres", 1), "test.insert");
		DBContextHolder.setDataSource("maria");
		dao.insert(row("m1", "on maria", 1), "test.insert");
		DBContextHolder.setDefaultSource();

		// During the call the dialect was "mysql"; afterwards the thread is back on the default
		// PostgreSQL dialect.
		assertEquals("on maria", userService.listOnMaria(false).get(0).get("name"));
		assertEquals("mysql", UserService.lastDialet);
		assertEquals("postgresql", DBContextHolder.getDialet());
		assertEquals("on postgres", dao.list(new HashMap<String, Object>(), "test.list").get(0).get("name"));
		try {
			// A call that fails with IllegalStateException still leaves the thread on the default
			// dialect.
			userService.listOnMaria(true);
			fail();
		} catch (IllegalStateException expected) {
			assertEquals("postgresql", DBContextHolder.getDialet());
		}
		UserService.lastDialet = null;
		try {
			// For the unknown id "nowhere" the method body never runs, so lastDialet stays null;
			// the cause is a checked exception that the proxy wraps in
			// UndeclaredThrowableException.
			userService.unknown();
			fail();
		} catch (UndeclaredThrowableException expected) {
			assertEquals("nowhere数据源不存在！！！", expected.getCause().getMessage());
			assertNull(UserService.lastDialet);
		}
	}

	@Test
	public void likeInterceptorEscapesWildcards() {
		// Unescaped, "_" matches any one character, so "a_b" would match both rows; escaped, it
		// matches only a_b.
		dao.insert(row("1", "a_b", 1), "test.insert");
		dao.insert(row("2", "axb", 1), "test.insert");
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("name", "a_b");
		assertEquals(1, dao.list(query, "test.list").size());
		// The caller's map still holds the original text, so escaping does not leave its result in
		// the parameters.
		assertEquals("a_b", query.get("name"));
		assertEquals(1, dao.list(query, "test.listBind").size());
		assertEquals("a_b", query.get("name"));
		// "like" within a word or a quoted text is no operator: the comparison after it gets no ESCAPE
		query.put("tag", "x_y");
		List<Map<String, Object>> tagged = dao.list(query, "test.listTagged");
		assertEquals(1, tagged.size());
		assertEquals("we like", tagged.get(0).get("tag"));
		// a LIKE operand that is not a string is bound as it is; MariaDB compares it as text
		DBContextHolder.setDataSource("maria");
		try {
			dao.insert(row("3", "42", 1), "test.insert");
			Map<String, Object> number = new HashMap<String, Object>();
			number.put("name", 42);
			// The number 42 finds the row whose name is the text "42".
			assertEquals(1, dao.list(number, "test.list").size());
		} finally {
			DBContextHolder.setDefaultSource();
		}

		// With the interceptor off, both rows match, which shows the escaping came from it. It is
		// switched back on in finally because the same bean serves the other tests.
		queryInterceptor.setOpenInterceptor(false);
		try {
			assertEquals(2, dao.list(query, "test.list").size());
			assertEquals(2, dao.list(query, "test.listBind").size());
		} finally {
			queryInterceptor.setOpenInterceptor(true);
		}
	}

	@Test
	public void typeHandlersBindAndRead() throws Exception {
		Map<String, Object> typed = new HashMap<String, Object>();
		typed.put("id", "t1");
		typed.put("age", "42");
		typed.put("score", "2.5");
		typed.put("amount", "12.50000000000000");
		// Unpadded date text is accepted and read back in padded form.
		typed.put("birthday", "2024-1-2 3:04:05");
		dao.insert(typed, "test.insertTyped");
		Locale locale = Locale.getDefault();
		// Germany's locale writes decimals with a comma; reading still yields 2.5 and 12.5, so the
		// conversions do not follow the default locale.
		Locale.setDefault(Locale.GERMANY);
		Map<String, Object> read;
		try {
			read = dao.get("t1", "test.getTyped");
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals(42, read.get("age"));
		assertEquals(2.5, read.get("score"));
		// BigDecimal.equals compares scale too, so equality with "12.5" means the trailing zeros
		// of the numeric(30,14) column are stripped on read.
		assertEquals(new BigDecimal("12.5"), read.get("amount"));
		assertEquals("2024-01-02 03:04:05", read.get("birthday"));
		assertEquals("2024-01-02 03:04:05", jdbcTemplate.queryForObject(
				"SELECT to_char(birthday, 'YYYY-MM-DD HH24:MI:SS') FROM t_jdp WHERE id = 't1'", String.class));

		typed.put("id", "t2");
		// Empty and blank text is stored as null, and a date without a time is read back at
		// midnight.
		typed.put("age", "");
		typed.put("amount", " ");
		typed.put("birthday", "2024-01-02");
		dao.insert(typed, "test.insertTyped");
		read = dao.get("t2", "test.getTyped");
		assertNull(read.get("age"));
		assertNull(read.get("amount"));
		assertEquals("2024-01-02 00:00:00", read.get("birthday"));
		Map<String, Object> limit = new HashMap<String, Object>();
		// The text exceeds Integer.MAX_VALUE, 2147483647, yet binding succeeds and the query finds
		// one row.
		limit.put("limit", "3000000000");
		assertEquals(1, dao.list(limit, "test.listBelow").size());

		typed.put("id", "t3");
		// Date text with milliseconds is rejected with a message.
		typed.put("birthday", "2024-01-02 03:04:05.123");
		try {
			dao.insert(typed, "test.insertTyped");
			fail();
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("字符串日期暂不支持精确到毫秒值"));
		}

		// the general handler binds by the value's class, here on MariaDB, which converts text
		DBContextHolder.setDataSource("maria");
		try {
			Map<String, Object> number = new HashMap<String, Object>();
			number.put("id", "n1");
			number.put("score", Double.valueOf(1.25));
			number.put("amount", new BigDecimal("3.75"));
			dao.insert(number, "test.insertNumber");
			number.put("id", "n2");
			number.put("score", " ");
			number.put("amount", "7.5");
			dao.insert(number, "test.insertNumber");
			// n1 is bound from a Double and a BigDecimal. For n2 the blank score becomes null,
			// shown as empty by COALESCE, and "7.5" is converted; amount shows the column's 14
			// decimal places.
			assertEquals(Arrays.asList("n1:1.25:3.75000000000000", "n2::7.50000000000000"), jdbcTemplate.queryForList(
					"SELECT CONCAT(id, ':', COALESCE(score, ''), ':', amount) FROM t_jdp ORDER BY id", String.class));
		} finally {
			DBContextHolder.setDefaultSource();
		}
	}
}
