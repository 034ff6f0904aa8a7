/*
 * Web endpoints that run a paged query through the shared DAO, run the same query on the "maria"
 * data source, read and write the default cache, and store and read back the login user.
 * mariaUsers calls users directly, so the query and paging settings are identical on both routes;
 * only the @ChangeDatasource annotation on mariaUsers differs, because users itself carries none.
 * The cache and login handlers each read back what they just wrote, so a response shows the stored
 * state rather than the local input.
 */
package ths.jdp.example;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

import ths.jdp.core.cache.JdpCache;
import ths.jdp.core.dao.base.IDao;
import ths.jdp.core.dao.base.Paging;
import ths.jdp.core.datasource.annotation.ChangeDatasource;
import ths.jdp.core.model.LoginUserModel;
import ths.jdp.core.web.BaseController;
import ths.jdp.core.web.LoginCache;

/**
 * 示例：分页查询、切换数据源、缓存与登录用户
 */
@Controller
public class ExampleController extends BaseController {

	@Resource(name = "jdpDao")
	private IDao<Map<String, Object>> dao;

	/**
	 * 默认数据源（PostgreSQL）分页查询
	 */
	@RequestMapping("/users")
	@ResponseBody
	public Paging<Map<String, Object>> users(@RequestParam(defaultValue = "1") int page,
			@RequestParam(defaultValue = "2") int size) {
		// The Paging object carries the request side into dao.list: page number, page size, order
		// column "id" and a navigation width of 8. With page=2 and size=2 it asks for the third
		// and fourth rows by id.
		Paging<Map<String, Object>> paging = new Paging<Map<String, Object>>();
		paging.setPageNum(page);
		paging.setPageSize(size);
		paging.setOrderBy("id");
		paging.setNavigatePages(8);
		// An empty parameter map means the "example.list" statement gets no filter values.
		return dao.list(paging, new HashMap<String, Object>(), "example.list");
	}

	/**
	 * 同一查询在MariaDB数据源上执行
	 */
	@RequestMapping("/maria/users")
	@ResponseBody
	@ChangeDatasource("maria")
	public Paging<Map<String, Object>> mariaUsers(@RequestParam(defaultValue = "1") int page,
			@RequestParam(defaultValue = "2") int size) {
		return users(page, size);
	}

	/**
	 * 有value时写入默认缓存，返回缓存中的值
	 */
	@RequestMapping("/cache")
	@ResponseBody
	public Map<String, Object> cache(@RequestParam String key, @RequestParam(required = false) String value) {
		// Without a value the call only reads; a key that was never put comes back as null under
		// its own name.
		if (value != null) {
			JdpCache.put(key, value);
		}
		Map<String, Object> result = new HashMap<String, Object>();
		result.put(key, JdpCache.get(key));
		return result;
	}

	@RequestMapping("/login")
	@ResponseBody
	public LoginUserModel login(@RequestParam String name, HttpServletRequest request, HttpServletResponse response) {
		LoginUserModel user = new LoginUserModel();
		user.setLoginName(name);
		// The response is read back from LoginCache, not taken from the local object, so it
		// reflects what the login cache actually holds.
		LoginCache.setLoginUser(request, response, user);
		return LoginCache.getLoginUser(request);
	}

	@RequestMapping("/me")
	@ResponseBody
	public LoginUserModel me(HttpServletRequest request) {
		return loginInfo(request);
	}
}
