/*
 * Routing DataSource that picks its target by the current thread's id from DBContextHolder and, at
 * startup, registers every target's dialect there. The two setters keep their own references to
 * the configured values so that afterPropertiesSet can walk them. Each dialect is the second
 * colon-separated part of the JDBC URL, read from connection metadata.
 */
package ths.jdp.core.datasource;

import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.MetaDataAccessException;

/**
 * 动态数据源：按DBContextHolder中当前线程的数据源id路由连接，
 * 初始化时把各数据源的id及方言（连接元数据中jdbc url的"jdbc:"后一段）交给DBContextHolder
 */
public class DynamicDataSource extends AbstractRoutingDataSource {

	private Map<Object, Object> targetDataSources;

	private Object defaultTargetDataSource;

	@Override
	public void setTargetDataSources(Map<Object, Object> targetDataSources) {
		super.setTargetDataSources(targetDataSources);
		this.targetDataSources = targetDataSources;
	}

	@Override
	public void setDefaultTargetDataSource(Object defaultTargetDataSource) {
		super.setDefaultTargetDataSource(defaultTargetDataSource);
		this.defaultTargetDataSource = defaultTargetDataSource;
	}

	@Override
	public void afterPropertiesSet() {
		// The parent call comes first; it fails when no target map was set, so the loop below
		// never meets a null map.
		super.afterPropertiesSet();
		for (Map.Entry<Object, Object> entry : targetDataSources.entrySet()) {
			// resolveSpecifiedLookupKey and resolveSpecifiedDataSource turn the configured entries
			// into the keys and DataSources the parent routes with, so the registered ids match
			// what determineCurrentLookupKey returns.
			DBContextHolder.putDialet(String.valueOf(resolveSpecifiedLookupKey(entry.getKey())),
					getDialet(resolveSpecifiedDataSource(entry.getValue())));
		}
		if (defaultTargetDataSource != null) {
			DBContextHolder.setDefaultDialet(getDialet(resolveSpecifiedDataSource(defaultTargetDataSource)));
		}
	}

	@Override
	protected Object determineCurrentLookupKey() {
		// A null id, meaning nothing was set on this thread, makes the parent use the default
		// target.
		return DBContextHolder.getDataSource();
	}

	private String getDialet(DataSource dataSource) {
		try {
			// Opens a connection to each data source at startup only to read its URL.
			String url = (String) JdbcUtils.extractDatabaseMetaData(dataSource, "getURL");
			// jdbc:mysql://... 取mysql，jdbc:microsoft:sqlserver://... 取microsoft
			return url.split(":")[1].toLowerCase();
		} catch (MetaDataAccessException e) {
			// A failure to read metadata stops initialization instead of leaving a data source
			// with no dialect.
			throw new IllegalStateException("获取数据源方言失败", e);
		}
	}
}
