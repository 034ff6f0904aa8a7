/*
 * Spring placeholder configurer that copies every resolved property into a static map, so code
 * outside the bean factory can read configuration. processProperties derives the application name
 * from the servlet context path and merges Nacos config over the local properties when Nacos
 * config is enabled. It then resolves placeholders, rebuilds the static map and copies Sentinel
 * and Nacos logging keys into system properties. The static accessors read from and add to that
 * shared map, which is empty until processProperties has run.
 */
package ths.jdp.core.context;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

import ths.jdp.core.extend.nacos.NacosUtils;

public class PropertyConfigure extends PropertyPlaceholderConfigurer {

	// 存放web容器加载时的属性值
	private static Map<String, Object> ctxPropertiesMap = new ConcurrentHashMap<String, Object>();

	// 应用名称
	private String applicationName = "";

	@Override
	protected void processProperties(ConfigurableListableBeanFactory beanFactory, Properties props) throws BeansException {
		// 获取applicationName（应用名称信息，配合配置中心）
		if (beanFactory.containsBean("servletContext")) {
			ServletContext servletContext = (ServletContext) beanFactory.getBean("servletContext");
			// Every slash is removed: "/app" gives "app", "/a/b" gives "ab", and a root context
			// path "" leaves the name empty.
			applicationName = servletContext.getContextPath().replace("/", "");
		}

		// 加载配置中心Nacos的config，覆盖同名的本地配置项
		if (NacosUtils.isUseNacosConfigContext()) {
			Properties properties = NacosUtils.getNacosContextProperties(applicationName);
			props.putAll(properties);
		}

		// super加载context上下文属性值，作为全局默认配置
		super.processProperties(beanFactory, props);
		// The map is replaced rather than cleared, so entries added through put or putAll before
		// this point are lost.
		ctxPropertiesMap = new ConcurrentHashMap<String, Object>(16);

		for (Object key : props.keySet()) {
			String keyStr = key.toString();
			String value = props.getProperty(keyStr);

			// Copied into system properties because these settings are read from there rather than
			// from the Spring context.
			if (keyStr.startsWith("csp.sentinel")) {
				System.setProperty(keyStr, value);
			}
			if ("nacos.logging.path".equals(keyStr)) {
				System.setProperty(keyStr, value);
			}
			ctxPropertiesMap.put(keyStr, value);
		}

	}

	public static void putAll(Map<String, Object> configMap) {
		ctxPropertiesMap.putAll(configMap);
	}

	public static Map<String, Object> getCtxPropertiesMap() {
		return ctxPropertiesMap;
	}

	public static void put(String key, String value) {
		ctxPropertiesMap.put(key, value);
	}

	public static Object getProperty(String name) {
		return ctxPropertiesMap.get(name);
	}

	/**
	 * Replaces each "${key}" with that key's map value: with base=/data, "${base}/x" becomes
	 * "/data/x". Placeholders with no matching key stay as they are, and a value that itself
	 * contains a placeholder is expanded only if its key comes later in the map's iteration order.
	 */
	public static String getReplaceProperty(String pathValue) {
		for (Object key : ctxPropertiesMap.keySet()) {
			String keyStr = key.toString();
			String value = String.valueOf(ctxPropertiesMap.get(keyStr));
			pathValue = pathValue.replace("${" + keyStr + "}", value);
		}
		return pathValue;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public static Object getUrlFromNacos(String key) {
		// Without Nacos this returns the raw configured value. Otherwise the value is passed to
		// getOneHealthyUrl, and any failure is thrown as a RuntimeException.
		if (!NacosUtils.isUseNacos())
			return ctxPropertiesMap.get(key);

		// The bean is fetched by name and getOneHealthyUrl is found by reflection on its runtime
		// class. If the key is absent, the null value's toString throws, and that error is wrapped
		// below like any other.
		Object nacosService = SpringContextHelper.getBean("nacosService");
		Method method;
		try {
			method = nacosService.getClass().getMethod("getOneHealthyUrl", String.class);
			return method.invoke(nacosService, ctxPropertiesMap.get(key).toString());
		} catch (Exception e) {
			throw new RuntimeException("PropertyConfigure.getUrlFromNacos() 获取服务地址异常：" + e.getMessage(), e);
		}
	}
}
