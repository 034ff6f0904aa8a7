/*
 * Runs the shared JdpCache tests against the Ehcache context and adds checks beyond them: element
 * times kept across a write and a read, pattern eviction with keys that are not strings, the
 * cacheService bean and the static Cache and StaticCacheManager calls, the keys used for cached
 * service methods, and where ThsMongoManager gets its MongoTemplate.
 */
package ths.jdp.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.Test;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.test.context.ContextConfiguration;

import ths.jdp.core.context.PropertyConfigure;
import ths.jdp.test.CachedService;

import com.mongodb.MongoClient;

@ContextConfiguration("classpath:cache-ehcache-context.xml")
public class EhcacheCacheTest extends CacheTestSupport {

	@Resource(name = "cacheService")
	private ICache<String, Object> cacheService;

	@Resource
	private CachedService cachedService;

	@Resource
	private MongoTemplate mongoTemplate;

	@Test
	public void cacheElementKeepsItsTimes() {
		CacheElement element = new CacheElement("timed", "value");
		element.setTimeToLive(60);
		element.setTimeToIdle(30);
		// The time to live and time to idle come back as they were set, and a missing key returns
		// null rather than an empty element.
		JdpCache.putCacheElement("other", element);
		CacheElement read = JdpCache.getCacheElement("other", "timed");
		assertEquals("value", read.getValue());
		assertEquals(60, read.getTimeToLive());
		assertEquals(30, read.getTimeToIdle());
		assertNull(JdpCache.getCacheElement("other", "absent"));
	}

	@Test
	public void evictLikeSkipsKeysOfOtherTypes() {
		// An Integer key in the same cache survives evictLike, so only string keys are matched
		// against the pattern.
		JdpCache.put("jdpCache", 7, "number");
		JdpCache.put("jdpCache", "user:1", "a");
		JdpCache.evictLike("jdpCache", "user");
		assertNull(JdpCache.get("user:1"));
		assertEquals("number", JdpCache.get(7));
	}

	@Test
	public void deprecatedCacheService() {
		cacheService.put("k", "default");
		cacheService.put("other", "k", "named");
		assertEquals("default", cacheService.get("k"));
		assertEquals("named", cacheService.get("other", "k"));

		// putValue writes to the default cache, putAll copies each map entry into the named cache,
		// and removeAll empties that cache again.
		Cache.putValue("s", "static");
		Map<String, Object> all = new HashMap<String, Object>();
		all.put("a", "1");
		all.put("b", "2");
		Cache.putAll("other", all);
		assertEquals("static", Cache.getValue("s"));
		assertEquals("2", Cache.getValue("other", "b"));
		assertEquals("other", Cache.getCache("other").getName());
		Cache.removeAll("other");
		assertNull(Cache.getValue("other", "a"));
	}

	@Test
	public void staticCacheManager() {
		StaticCacheManager.put("other", "k", "first");
		// putIfAbsent leaves the existing "first" in place.
		StaticCacheManager.putIfAbsent("other", "k", "second");
		assertEquals("first", StaticCacheManager.get("other", "k"));
		assertEquals("first", StaticCacheManager.get("other", "k", String.class));
		StaticCacheManager.evict("other", "k");
		assertNull(StaticCacheManager.get("other", "k"));
		StaticCacheManager.put("other", "k", "again");
		StaticCacheManager.clear("other");
		assertNull(StaticCacheManager.get("other", "k"));
	}

	@Test
	public void cacheableWithoutCacheName() throws Exception {
		// calls is reset so the number at the end of each result shows how often the method body
		// ran: "a1" twice means the second find("a") came from the cache.
		CachedService.calls = 0;
		assertEquals("a1", cachedService.find("a"));
		assertEquals("a1", cachedService.find("a"));
		assertEquals("b2", cachedService.find("b"));
		assertEquals("all3", cachedService.all());
		assertEquals("all3", cachedService.all());

		// A method without arguments is cached under the class name followed by the method name.
		// With arguments, the key is the MD5 of a JSON array of class, method and arguments in
		// uppercase hex, e.g. ["ths.jdp.test.CachedService","find","a"]; BigInteger.toString(16)
		// drops leading zero digits.
		assertEquals("all3", JdpCache.get("jdpCache", CachedService.class.getName() + "all"));
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(("[\"" + CachedService.class.getName() + "\",\"find\",\"a\"]").getBytes());
		assertEquals("a1", JdpCache.get("jdpCache", new BigInteger(1, md.digest()).toString(16).toUpperCase()));

		// The live property map is changed in place: without jdp.default.cache and with
		// jdp.jdp.cache set to "other", find("c") is cached in "other", so the second call still
		// returns "c4".
		Map<String, Object> properties = PropertyConfigure.getCtxPropertiesMap();
		Object defaultCache = properties.remove("jdp.default.cache");
		PropertyConfigure.put("jdp.jdp.cache", "other");
		try {
			assertEquals("c4", cachedService.find("c"));
			assertEquals("c4", cachedService.find("c"));
		} finally {
			properties.remove("jdp.jdp.cache");
			properties.put("jdp.default.cache", defaultCache);
		}
		// After the properties are restored, the lookup goes to "jdpCache", which never held this
		// key, so the method runs again and returns "c5".
		assertEquals("c5", cachedService.find("c"));
	}

	@Test
	public void mongoTemplateFromContextOrSet() throws Exception {
		// The context's template is returned until another one is set, and setting null falls back
		// to the context's template again.
		assertSame(mongoTemplate, ThsMongoManager.getMongoTemplate());
		MongoTemplate own = new MongoTemplate(new MongoClient(), "own");
		ThsMongoManager.setMongoTemplate(own);
		assertSame(own, ThsMongoManager.getMongoTemplate());
		ThsMongoManager.setMongoTemplate(null);
		assertSame(mongoTemplate, ThsMongoManager.getMongoTemplate());
	}
}
