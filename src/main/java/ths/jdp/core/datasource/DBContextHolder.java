/*
 * Keeps a per-thread data source id together with a shared registry of each data source's dialect.
 * DynamicDataSource fills the registry and the default dialect once at startup, then reads the
 * thread's id on every connection lookup. Callers set an id, do their work and call
 * setDefaultSource to remove it, so that later work on the same thread goes to the default data
 * source.
 */
package ths.jdp.core.datasource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 当前线程的数据源id，由DynamicDataSource按此id路由连接
 */
public class DBContextHolder {

	private static final ThreadLocal<String> CONTEXT_HOLDER = new ThreadLocal<String>();

	/**
	 * 数据源id与方言，由DynamicDataSource初始化时登记
	 */
	private static final Map<String, String> DIALECT_MAP = new ConcurrentHashMap<String, String>();

	private static String defaultDialet;

	public static void setDataSource(String dataSourceId) {
		CONTEXT_HOLDER.set(dataSourceId);
	}

	public static String getDataSource() {
		return CONTEXT_HOLDER.get();
	}

	/**
	 * 恢复为默认数据源
	 */
	public static void setDefaultSource() {
		CONTEXT_HOLDER.remove();
	}

	/**
	 * 已配置的数据源id
	 */
	public static List<String> getDataSourceIdList() {
		return new ArrayList<String>(DIALECT_MAP.keySet());
	}

	/**
	 * 当前线程数据源的方言，未切换时为默认数据源的方言
	 */
	public static String getDialet() {
		String dataSourceId = CONTEXT_HOLDER.get();
		// Both a missing id and an id that was never registered, such as a misspelled one, fall
		// back to the default data source's dialect.
		if (dataSourceId == null || !DIALECT_MAP.containsKey(dataSourceId)) {
			return defaultDialet;
		}
		return DIALECT_MAP.get(dataSourceId);
	}

	static void putDialet(String dataSourceId, String dialet) {
		DIALECT_MAP.put(dataSourceId, dialet);
	}

	static void setDefaultDialet(String dialet) {
		defaultDialet = dialet;
	}
}
