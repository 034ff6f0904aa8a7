/*
 * Tests property loading from property-context.xml: local files, values from a Nacos config center
 * overriding local ones, the NacosUtils readers, and service URL lookup. Each test saves the
 * thread's context class loader and a copy of PropertyConfigure's global property map, and
 * restores both afterward, because useConf replaces the loader and tests add properties. useConf
 * decides which conf/ resources the code sees by serving them from a temporary folder. webContext
 * builds and refreshes a new context on each call.
 */
package ths.jdp.core.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockServletContext;
import org.springframework.util.StreamUtils;
import org.springframework.web.context.support.XmlWebApplicationContext;

import stubs.nacos.NacosConfigServer;
import stubs.nacos.NacosService;
import ths.jdp.core.extend.nacos.NacosUtils;

public class ConfigurationTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ClassLoader classLoader;

	private Map<String, Object> savedProperties;

	@Before
	public void save() {
		classLoader = Thread.currentThread().getContextClassLoader();
		// A copy is needed because restore clears the live map before refilling it.
		savedProperties = new HashMap<String, Object>(PropertyConfigure.getCtxPropertiesMap());
	}

	@After
	public void restore() {
		Thread.currentThread().setContextClassLoader(classLoader);
		// Clearing before putAll also drops properties a test added, not only the ones it changed.
		PropertyConfigure.getCtxPropertiesMap().clear();
		PropertyConfigure.putAll(savedProperties);
	}

	@Test
	public void localProperties() {
		XmlWebApplicationContext context = webContext("/demo/app");
		assertEquals("local title", context.getBean("title"));
		// Local properties are reachable both as bean values and through PropertyConfigure.
		assertEquals("local owner", PropertyConfigure.getProperty("app.owner"));
		assertEquals("admin,root", PropertyConfigure.getProperty("superadmin"));
		// Known placeholders are replaced and unknown ones are left exactly as written.
		assertEquals("by local owner, ${missing}", PropertyConfigure.getReplaceProperty("by ${app.owner}, ${missing}"));
		// The log directory settings are exported as system properties, while an ordinary key such
		// as app.owner is not.
		assertEquals("/tmp/sentinel-logs", System.getProperty("csp.sentinel.log.dir"));
		assertEquals("/tmp/nacos-logs", System.getProperty("nacos.logging.path"));
		assertNull(System.getProperty("app.owner"));
		// The context path "/demo/app" yields the application name "demoapp".
		assertEquals("demoapp", context.getBean(PropertyConfigure.class).getApplicationName());
		context.close();
	}

	@Test
	public void nacosConfigCenterOverridesLocal() throws Exception {
		NacosConfigServer server = new NacosConfigServer("nacos");
		try {
			// The data id is the application name followed by "_context". Only the JDP_GROUP entry
			// in namespace dev-ns should be read; the DEFAULT_GROUP entry with another title must
			// be ignored.
			server.publish("demoapp_context", "JDP_GROUP", "dev-ns", "app.title=nacos title\nnacos.only=yes");
			server.publish("demoapp_context", "DEFAULT_GROUP", "dev-ns", "app.title=wrong group");
			// The server address list replaces the sample's two addresses: first the
			// NacosConfigServer on its port, then nacos-b:8848.
			useConf(true, "127.0.0.1:" + server.getPort() + ",nacos-b:8848");
			assertTrue(NacosUtils.isUseNacosConfigContext());
			XmlWebApplicationContext context = webContext("/demoapp");
			// Nacos values override local ones, add keys such as nacos.only, and leave local-only
			// keys such as app.owner untouched.
			assertEquals("nacos title", context.getBean("title"));
			assertEquals("nacos title", PropertyConfigure.getProperty("app.title"));
			assertEquals("yes", PropertyConfigure.getProperty("nacos.only"));
			assertEquals("local owner", PropertyConfigure.getProperty("app.owner"));
			context.close();
		} finally {
			server.stop();
		}
	}

	@Test
	public void nacosReaders() {
		// With the classpath's own conf/, Nacos use and the Nacos config context are off while
		// Redis use is on.
		assertFalse(NacosUtils.isUseNacos());
		assertFalse(NacosUtils.isUseNacosConfigContext());
		assertTrue(NacosUtils.isUseRedis());
		Map<String, String> metadata = NacosUtils.getNacosMetadata();
		// The metadata reflects the sample spring-nacos.xml: a blank entry is dropped, and a
		// placeholder value stays unresolved.
		assertEquals("nacos-a:8848", metadata.get("server-addr"));
		assertEquals("nacos", metadata.get("context-path"));
		assertEquals("dev-ns", metadata.get("namespace"));
		assertEquals("JDP_GROUP", metadata.get("ths.instance.config.group.name"));
		assertEquals("${spring.ths.nacos.datasource.1}", metadata.get("ths_ds_url"));
		assertFalse(metadata.containsKey("blank"));
		assertEquals(Arrays.asList("spring.ths.nacos.datasource.1.url", "spring.ths.nacos.datasource.1.username",
				"spring.ths.nacos.datasource.2.password"), NacosUtils.getDataSourceXmlInfo());
		assertEquals(Arrays.asList("spring.ths.nacos.redis.host", "spring.ths.nacos.redis.port"), NacosUtils.getRedisXmlInfo());
		// Returns null for this input, in which another placeholder comes before the
		// spring.ths.nacos one.
		assertNull(NacosUtils.getMatcherStr("${other.key}${spring.ths.nacos.redis.host}"));

		PropertyConfigure.put("price", "$5");
		// "$5" is inserted literally at both places, so a "$" in a value is not taken as a regex
		// group reference.
		assertEquals("/cost/$5/$5", NacosUtils.replacePathValue("/cost/${price}/${price}"));
		// Conversions go to int, long and boolean, with "yes" giving false; for Double the text
		// comes back unchanged.
		assertEquals(5, NacosUtils.setTypeValue(int.class, "5"));
		assertEquals(5L, NacosUtils.setTypeValue(long.class, "5"));
		assertEquals(false, NacosUtils.setTypeValue(boolean.class, "yes"));
		assertEquals("1.5", NacosUtils.setTypeValue(Double.class, "1.5"));

		// With an empty conf/ folder, isUseNacos fails with a message that starts with its own
		// name.
		useConf(false, null);
		try {
			NacosUtils.isUseNacos();
			fail();
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().startsWith("NacosUtils.isUseNacos()"));
		}
	}

	@Test
	public void urlFromNacos() throws Exception {
		XmlWebApplicationContext context = webContext("");
		// With no Nacos in use, the lookup returns "user-service".
		assertEquals("user-service", PropertyConfigure.getUrlFromNacos("user.service"));
		NacosService nacosService = context.getBean(NacosService.class);
		nacosService.registerInstance("user-service", "http://user-a:8080", false);
		// Once Nacos is switched on, the lookup returns the instance registered with true, user-b.
		nacosService.registerInstance("user-service", "http://user-b:8080", true);
		useConf(true, "nacos-a:8848");
		assertEquals("http://user-b:8080", PropertyConfigure.getUrlFromNacos("user.service"));
		context.close();
	}

	/**
	 * A MockServletContext supplies the context path that the application name is taken from, and
	 * refresh loads property-context.xml.
	 */
	private XmlWebApplicationContext webContext(String contextPath) {
		MockServletContext servletContext = new MockServletContext();
		servletContext.setContextPath(contextPath);
		XmlWebApplicationContext context = new XmlWebApplicationContext();
		context.setServletContext(servletContext);
		context.setConfigLocation("classpath:property-context.xml");
		context.refresh();
		return context;
	}

	/**
	 * Serves conf/ from a folder of this test's: spring.xml importing spring-nacos.xml, and the
	 * sample spring-nacos.xml at the given server-addr; with nacos false, an empty conf/.
	 */
	private void useConf(boolean nacos, String serverAddr) {
		// TemporaryFolder gives every test a fresh root, so files from one test never reach
		// another.
		final File dir = folder.getRoot();
		try {
			if (nacos) {
				new File(dir, "conf").mkdirs();
				// spring.xml only imports spring-nacos.xml, so the Nacos settings are loaded by
				// way of spring.xml.
				Files.write(new File(dir, "conf/spring.xml").toPath(), ("<beans xmlns=\"http://www.springframework.org/schema/beans\">"
						+ "<import resource=\"spring-nacos.xml\"/></beans>").getBytes("UTF-8"));
				// The sample is read through the saved loader, which still sees the classpath copy
				// of conf/.
				String sample = StreamUtils.copyToString(classLoader.getResourceAsStream("conf/spring-nacos.xml"), java.nio.charset.StandardCharsets.UTF_8);
				Files.write(new File(dir, "conf/spring-nacos.xml").toPath(),
						sample.replace("nacos-a:8848,nacos-b:8848", serverAddr).getBytes("UTF-8"));
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		// The new loader delegates every name outside conf/. A conf/ name resolves only inside the
		// folder and returns null when the file is missing, so with nacos false every conf/
		// resource looks absent.
		Thread.currentThread().setContextClassLoader(new ClassLoader(classLoader) {
			@Override
			public URL getResource(String name) {
				if (!name.startsWith("conf/")) {
					return super.getResource(name);
				}
				try {
					File file = new File(dir, name);
					return file.exists() ? file.toURI().toURL() : null;
				} catch (MalformedURLException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}
}
