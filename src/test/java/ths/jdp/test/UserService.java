package ths.jdp.test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ths.jdp.core.datasource.DBContextHolder;
import ths.jdp.core.datasource.annotation.ChangeDatasource;
import ths.jdp.core.service.base.BaseService;

/** A service of an application's own, outside the library's component scan. */
public class UserService extends BaseService {

	public static String lastDialet;

	public Map<String, Object> get(String id) {
		return dao.get(id, "test.get");
	}

	@ChangeDatasource("maria")
	public List<Map<String, Object>> listOnMaria(boolean fail) {
		lastDialet = DBContextHolder.getDialet();
		List<Map<String, Object>> rows = dao.list(new HashMap<String, Object>(), "test.list");
		if (fail) {
			throw new IllegalStateException("fail");
		}
		return rows;
	}

	@ChangeDatasource("nowhere")
	public void unknown() {
		lastDialet = "switched";
	}
}
