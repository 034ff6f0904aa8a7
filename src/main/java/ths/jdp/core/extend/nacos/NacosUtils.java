/*
 * Reads Spring XML files from the classpath `conf` folder with dom4j and queries them by XPath,
 * using prefixes that `getDocumentByFileName` binds to namespace URIs. It checks whether
 * `spring.xml` imports `spring-nacos.xml` and whether `spring-cache.xml` imports
 * `spring-cache-redis.xml`. It collects `${...}` placeholders naming `spring.ths.nacos.datasource`
 * or `spring.ths.nacos.redis` keys from data source and Jedis beans. It reads instance metadata
 * and server settings from `spring-nacos.xml`, and `getNacosContextProperties` uses them to fetch
 * a properties text over HTTP. Each call re-reads its files, and parse or lookup failures are
 * rethrown as RuntimeException.
 */
package ths.jdp.core.extend.nacos;

import com.arronlong.httpclientutil.HttpClientUtil;
import com.arronlong.httpclientutil.common.HttpConfig;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.ClassPathResource;
import org.xml.sax.SAXException;

import ths.jdp.core.context.PropertyConfigure;

/**
 * 类说明：nacos工具类
 */
public class NacosUtils {
	private final static Logger logger = LoggerFactory.getLogger(NacosUtils.class);

	/**
	 * 存在的数据源或者redis对应的占位符
	 */
	private static Pattern placeholderPattern = Pattern.compile("\\$\\{(.*?)}");

	/**
	 * 方法说明：spring.xml中是否引入了spring-nacos.xml
	 * 返回值：boolean
	 */
	public static boolean isUseNacos() {
		// Matches only an import whose resource attribute equals exactly spring-nacos.xml, so a
		// value such as classpath:spring-nacos.xml yields false.
		boolean isUseNacos = false;
		try {
			//获取spring.xml中的数据
			Document document = getDocumentByFileName("spring.xml");
			// 寻找是否引入了nacos配置文件
			String nacosXpath = "/xmlns:beans/xmlns:import[@resource='spring-nacos.xml']";
			Node nacosNode = document.selectSingleNode(nacosXpath);
			if (nacosNode != null) {
				isUseNacos = true;
			}
			return isUseNacos;
		} catch (Exception e) {
			logger.error("NacosUtils.isUseNacos() 判断是否使用nacos方法异常：" + e.getMessage(), e);
			throw  new RuntimeException("NacosUtils.isUseNacos() 判断是否使用nacos方法异常: " + e.getMessage(), e);
		}
	}

	/**
	 * 方法功能描述：判断是否使用了nacos配置中心获取配置
	 * 返回值：boolean
	 */
	public static boolean isUseNacosConfigContext() {
		// True only when the import exists and the metadata entry
		// ths.instance.config.context.enabled equals true ignoring case; getNacosMetadata throws
		// if spring-nacos.xml lacks the metadata map or the global-properties element.
		boolean isUseNacosConfig=false;
		if(isUseNacos()){
			Map<String,String> nacosMetadata = getNacosMetadata();
			String contextEnabled = nacosMetadata.get("ths.instance.config.context.enabled");
			if("true".equalsIgnoreCase(contextEnabled)){
				isUseNacosConfig=true;
			}
		}
		return isUseNacosConfig;
	}


	/**
	 * 方法说明：是否使用redis缓存
	 * 返回值：boolean
	 */
	public static boolean isUseRedis() {
		// Same check as isUseNacos, applied to spring-cache.xml and an import of exactly
		// spring-cache-redis.xml.
		boolean isUseRedis = false;
		try {
			//获取spring-cache.xml中的数据
			Document document = getDocumentByFileName("spring-cache.xml");
			String redisXpath = "/xmlns:beans/xmlns:import[@resource='spring-cache-redis.xml']";
			Node redisNode = document.selectSingleNode(redisXpath);
			if (redisNode != null) {
				isUseRedis = true;
			}
			return isUseRedis;
		} catch (Exception e) {
			logger.error("NacosUtils.isUseRedis() 判断是否使用redis方法异常：" + e.getMessage(), e);
			throw new RuntimeException("NacosUtils.isUseRedis() 判断是否使用redis方法异常: " + e.getMessage(), e);
		}
	}

	/**
	 * 方法功能描述：替换路径上的值
	 * 参数： [pathValue]
	 * 返回值：java.lang.String
	 */
	public static String replacePathValue(String pathValue){
		// Replaces placeholders one context key at a time, in key-set order: "${app.home}/logs"
		// with app.home=/opt/app becomes "/opt/app/logs". A placeholder with no matching key is
		// left as is, and a value that itself contains ${other} is expanded only if other comes
		// later in the iteration.
		Map<String, Object> ctxPropertiesMap = PropertyConfigure.getCtxPropertiesMap();
		for(Object key:ctxPropertiesMap.keySet()){
			String keyStr=key.toString();
			String value=String.valueOf(ctxPropertiesMap.get(keyStr));
			// The key is quoted as literal text, and quoteReplacement is needed because a value
			// containing "$" or "\" would otherwise be read as a group reference or escape by
			// replaceAll. Every occurrence of "${key}" is replaced, once for each context property.
			pathValue=pathValue.replaceAll("\\$\\{"+Pattern.quote(keyStr)+"\\}",Matcher.quoteReplacement(value));
		}

		return pathValue;
	}

	/**
	 * 方法说明：获取nacos注册内容的内容
	 * 返回值：java.util.Map<java.lang.String,java.lang.String>
	 */
	public static Map<String, String> getNacosMetadata() {
		Map<String, String> result = new HashMap<>(16);
		try {
			Document document = getDocumentByFileName("spring-nacos.xml");
			String nacosXpath = "/xmlns:beans/xmlns:bean[@class='com.alibaba.nacos.api.naming.pojo.Instance']/xmlns:property[@name='metadata']/xmlns:map";
			// Yields null when no Instance bean with a metadata map exists; the loop below then
			// throws NullPointerException, which the catch rethrows.
			Element metaDataElement = (Element) document.selectSingleNode(nacosXpath);
			// content() also returns text and comment nodes, hence the Element filter.
			for (Object obj : metaDataElement.content()) {
				if (obj instanceof Element) {
					Element contentElement = (Element) obj;
					//   <entry key="ths_ds_url" value="${spring.ths.nacos.datasource.1}" />
					if (contentElement.attribute("key") != null && contentElement.attribute("value") != null){
						// Keys are trimmed but values are not; entries with a blank key or value
						// are dropped.
						String propertyKey = contentElement.attribute("key").getValue().trim();
						String propertyValue = contentElement.attribute("value").getValue();
						if (StringUtils.isNotBlank(propertyKey) && StringUtils.isNotBlank(propertyValue)) {
							result.put(propertyKey, propertyValue);
						}
					}
				}
			}
			// The xmlnn prefix is bound to the nacos schema namespace, unlike the beans prefix
			// used above.
			String nacosServerPath = "/xmlns:beans/xmlnn:global-properties";
			Element serverElement = (Element) document.selectSingleNode(nacosServerPath);
			// Only the first of a comma-separated server list is kept, so "a:8848,b:8848" gives
			// "a:8848". These three puts overwrite any metadata entry with the same key, and a
			// missing attribute throws NullPointerException.
			result.put("server-addr", serverElement.attribute("server-addr").getValue().split(",")[0]);
			result.put("context-path", serverElement.attribute("context-path").getValue());
			result.put("namespace", serverElement.attribute("namespace").getValue());
			return result;
		} catch (Exception e) {
			logger.error( "NacosUtils.getNacosMetadata() 解析 spring-nacos.xml文件异常：" + e.getMessage());
			throw new RuntimeException("NacosUtils.getNacosMetadata() 解析 spring-nacos.xml文件异常:" + e.getMessage(), e);
		}
	}

	/**
	 * 方法说明：获取数据源配置文件datasource.xml的内容
	 * 返回值：java.util.List<java.lang.String> 返回需要从nacos上查询的数据源配置
	 */
	public static List<String> getDataSourceXmlInfo() {
		// The result may hold duplicates, because entries pointing to the same bean, or the
		// default bean also listed as a target, each add their placeholders again.
		List<String> result = new ArrayList<>();
		try {
			Document document = getDocumentByFileName("datasource.xml");
			//defaultTargetDataSource 默认数据源
			String defaultDataSource = getDefaultDataSourceRef(document);
			// The ref attribute text is matched itself, so the default data source contributes
			// only when that ref is written as a qualifying placeholder.
			String matcherStr = getMatcherStr(defaultDataSource);
			if (StringUtils.isNotBlank(matcherStr)) {
				result.add(matcherStr);
			}
			String targetDataSourcesXpath = "/xmlns:beans/xmlns:bean[@class='ths.jdp.core.datasource.DynamicDataSource']/xmlns:property[@name='targetDataSources']/xmlns:map/xmlns:entry";
			List targetDataSourcesElement = document.selectNodes(targetDataSourcesXpath);
			for (Object obj : targetDataSourcesElement) {
				if (obj instanceof Element) {
					Element element = (Element) obj;
					// Each entry must carry value-ref; the id is spliced between single quotes in
					// the next XPath, so an id containing a single quote breaks that expression.
					String valueRef = element.attribute("value-ref").getValue();
					String dataSourceXpath = "/xmlns:beans/xmlns:bean[@id='" + valueRef + "']";
					// A value-ref with no bean of that id gives null here, and analyzeDatasource
					// then throws.
					Element dataSourceElement = (Element) document.selectSingleNode(dataSourceXpath);
					analyzeDatasource(result, dataSourceElement);
				}
			}
			return result;
		} catch (Exception e) {
			logger.error("NacosUtils.getDataSourceXmlInfo() 获取数据源配置文件异常："+e.getMessage());
			throw new RuntimeException("NacosUtils.getDataSourceXmlInfo() 获取数据源配置文件异常："+e.getMessage(), e);
		}
	}

	/**
	 * 方法说明： 获取redis配置文件info
	 */
	public static List<String> getRedisXmlInfo() {
		List<String> result = new ArrayList<>();
		try {
			Document document = getDocumentByFileName("spring-cache-redis.xml");
			String targetBeanNode = "/xmlns:beans/xmlns:bean[@class='org.springframework.data.redis.connection.jedis.JedisConnectionFactory']";
			// Only the first JedisConnectionFactory bean is scanned; if none exists the null
			// element makes analyzeDatasource throw.
			Element redisElement = (Element) document.selectSingleNode(targetBeanNode);
			analyzeDatasource(result, redisElement);
			return result;
		} catch (Exception e) {
			logger.error("NacosUtils.getRedisXmlInfo() 获取redis配置文件异常："+e.getMessage());
			throw new RuntimeException("NacosUtils.getRedisXmlInfo() 获取redis配置文件异常："+e.getMessage(), e);
		}
	}

	/**
	 * 方法说明： 根据文件名获取conf目录下的Document
	 */
	public static Document getDocumentByFileName(String fileName) throws IOException, DocumentException{
		// Resolves conf plus the file name on the classpath; a missing file makes getInputStream
		// below throw IOException.
		ClassPathResource classPathResource = new ClassPathResource("conf" + File.separator + fileName);
		SAXReader xmlReader = new SAXReader();
		// 禁止解析外部实体
		try {
			// When the parser does not support these features, only a warning is logged and
			// parsing goes on with its defaults.
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			logger.warn("NacosUtils.getDocumentByFileName() 无法禁用外部实体：" + e.getMessage());
		}
		// XPath 1.0 cannot match default-namespace elements by bare names, so every query in this
		// class must use these prefixes.
		Map<String, String> namespaceMap = new HashMap<>(16);
		namespaceMap.put("xmlns", "http://www.springframework.org/schema/beans");
		namespaceMap.put("xmlnn", "http://nacos.io/schema/nacos");
		namespaceMap.put("xmlnm", "http://www.springframework.org/schema/data/mongo");
		xmlReader.getDocumentFactory().setXPathNamespaceURIs(namespaceMap);
	return xmlReader.read(classPathResource.getInputStream());
	}

	/**
	 * 方法说明：根据datasource.xml获取主数据源名字
	 */
	public static String getDefaultDataSourceRef(Document document) {
		// Throws NullPointerException when the DynamicDataSource bean, its defaultTargetDataSource
		// property or its ref attribute is absent; callers wrap this.
		String defaultDataSourceXpath = "/xmlns:beans/xmlns:bean[@class='ths.jdp.core.datasource.DynamicDataSource']/xmlns:property[@name='defaultTargetDataSource']";
		Element defaultDataSourceElement = (Element) document.selectSingleNode(defaultDataSourceXpath);
		return defaultDataSourceElement.attribute("ref").getValue();
	}

	/**
	 * 方法说明：解析xml节点下的属性。
	 */
	private static void analyzeDatasource(List<String> list, Element element) {
		// Only children with both name and value attributes count, so properties using ref or
		// nested elements are skipped. For example, value="${spring.ths.nacos.datasource.1}" adds
		// spring.ths.nacos.datasource.1, while "${jdbc.url}" adds nothing.
		for (Object obj : element.content()) {
			if (obj instanceof Element) {
				Element contentElement = (Element) obj;
				//  <property name="url" value="${spring.ths.nacos.datasource.1}" />
				if (contentElement.attribute("name") != null && contentElement.attribute("value") != null){
                    String propertyValue = contentElement.attribute("value").getValue();
					//判断是否是spring.ths.nacos.datasource开头的配置
					String matcherStr = getMatcherStr(propertyValue);
					//判断是nacos开头的配置，spring.ths.nacos开头的为需要去nacos上获取的数据源信息
					if (StringUtils.isNotBlank(propertyValue) && StringUtils.isNotBlank(matcherStr)) {
						list.add(matcherStr);
					}

				}
			}
		}
	}

	/**
	 * 方法说明：获取nacos上的配置文件的信息
	 */
	public static Properties getNacosContextProperties(String applicationName) {
		Properties result = new Properties();
		try {
			// 获取nacos 配置信息
			Map<String, String> map = getNacosMetadata();
			// nacos服务地址
			String serverAddr = map.get("server-addr");
			//命名空间信息 namespace对应的是nacos的命名空间ID
			String namespace = map.get("namespace");
			// 上下文信息
			String contextPath = map.get("context-path");
			if (!StringUtils.isEmpty(serverAddr)) {
				if ((!serverAddr.toLowerCase().startsWith("http")) && (!serverAddr.toLowerCase().startsWith("https"))) {
					serverAddr = "http://"+serverAddr;
				}
			}
			// The dataId defaults to the application name plus "_context", so "order" gives
			// "order_context", unless metadata ths.instance.config.context overrides it.
			String thsInstanceConfigContext = applicationName + "_context";
			if (!StringUtils.isEmpty(map.get("ths.instance.config.context"))) {
				thsInstanceConfigContext = map.get("ths.instance.config.context");
			}
			String thsInstanceConfigGroupName = "DEFAULT_GROUP";
			if (!StringUtils.isEmpty(map.get("ths.instance.config.group.name"))) {
				thsInstanceConfigGroupName = map.get("ths.instance.config.group.name");
			}

			String url = serverAddr + "/" + contextPath + "/v1/cs/configs?dataId=" + thsInstanceConfigContext + "&group=" + thsInstanceConfigGroupName + "&tenant=" + namespace;
			logger.info("---开始获取Nacos中的配置---\r\n" + url);
			HttpConfig config = HttpConfig.custom().url(url);
			String content = HttpClientUtil.get(config);
			// The response body is parsed as properties text, so each key=value line becomes one
			// entry.
			result.load(new StringReader(content));
			String value = String.valueOf(result.get("config")).trim();
			// A config value of dataNotExist is only logged; the properties, including that entry,
			// are still returned.
			if ("dataNotExist".equalsIgnoreCase(value)) {
				logger.error("NacosUtils.getNacosContextProperties() 配置中心中为找到配置文件");
			}
			logger.info("---获取获取Nacos中的配置结束，获取到" + result.size() + "---");
			return result;
		} catch (Exception e) {
			logger.error("NacosUtils.getNacosContextProperties() 获取配置中心配置内容异常：" + e.getMessage());
			throw new RuntimeException("NacosUtils.getNacosContextProperties() 获取配置中心配置内容异常："+e.getMessage(), e);
		}
	}

	/**
	 * 方法说明：正则匹配存在数据源或者redis对应的占位符，后期需要使用nacos解析信息的字段，eg: spring.ths.nacos.datasource.1       本设计寻找包含spring.ths.nacos.datasource和spring.ths.nacos.redis的配置
	 */
	public static String getMatcherStr(String text) {
		// 获取被解析文件中的占位符信息
		Matcher matcher = placeholderPattern.matcher(text);
		// Only the first placeholder is examined, and the lazy group stops at the first closing
		// brace. "${a}${spring.ths.nacos.redis.host}" therefore returns null, while
		// "jdbc:${spring.ths.nacos.datasource.1}" returns spring.ths.nacos.datasource.1.
		if (matcher.find()) {
			String matcherStr = matcher.group(1);
			String datasourceNacosSign = "spring.ths.nacos.datasource";
			String redisNacosSign = "spring.ths.nacos.redis";
			// contains, not startsWith, so the marker may appear anywhere inside the placeholder
			// name.
			if ((matcherStr.contains(datasourceNacosSign)) || (matcherStr.contains(redisNacosSign))) {
				return matcherStr;
			}
		}
		return null;

	}

	/**
	 * 设置数据值类型
	 * nacos 上只使用 int String boolean long 数据结构，其余精度丢失问题
	 */
    public static Object setTypeValue(Class<?> type, String propertyValue) {
		//数据形式主要兼顾 String int  boolean long
		if(type.isAssignableFrom(String.class)){
			// isAssignableFrom also holds for Object, CharSequence, Serializable and Comparable,
			// so those types receive the raw string.
			return propertyValue;
		}else if(type.isAssignableFrom(int.class)){
			// Matches only primitive int; Integer.class fails every check and falls to the string
			// branch. Text such as "abc" or "3000000000" throws NumberFormatException.
			return Integer.parseInt(propertyValue);
		}else if(type.isAssignableFrom(boolean.class)){
			// Only "true", in any case, gives true; "yes" or "1" give false rather than an error.
			return Boolean.parseBoolean(propertyValue);
		}else if(type.isAssignableFrom(long.class)){
			// Primitive long only; values beyond the long range or non-numeric text throw
			// NumberFormatException.
			return Long.parseLong(propertyValue);
		}else{
			//其余类型原样返回字符串
			return propertyValue;
		}

    }
}
