/*
 * Shared JdpCache tests that every subclass runs against the cache manager its own context
 * configures. Before each test the ignore list is emptied and every cache is cleared, so entries
 * left by one test cannot affect the next. The checks cover the default and named caches,
 * putIfAbsent, eviction, clearing, ignored cache names and eviction by pattern.
 */
package ths.jdp.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;

/** JdpCache's jobs, run once on each cache manager. */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration
public abstract class CacheTestSupport {

	@Before
	public void clearCaches() {
		// This is emptied first; otherwise a name left ignored by an earlier test would survive
		// the clear.
		JdpCache.setIgnoreCacheNames(new ArrayList<String>());
		JdpCache.clearAllCacheNames();
	}

	@Test
	public void getPutEvictClear() {
		JdpCache.put("k", "default value");
		// A blank cache name reads the default cache, which is the cache the one-argument-key put
		// wrote to.
		assertEquals("default value", JdpCache.get(" ", "k"));
		assertEquals("default value", JdpCache.getWithType("k", String.class));
		JdpCache.put("other", "k", "other value");
		assertEquals("other value", JdpCache.get("other", "k"));
		// putIfAbsent keeps an existing value and returns it; for an absent key it stores the
		// value and returns null.
		assertEquals("other value", JdpCache.putIfAbsent("other", "k", "second"));
		assertNull(JdpCache.putIfAbsent("other", "k2", "first"));
		assertEquals("first", JdpCache.get("other", "k2"));
		JdpCache.evict("other", "k2");
		assertNull(JdpCache.get("other", "k2"));
		// clear empties only the named cache; the default cache still holds "k".
		JdpCache.clear("other");
		assertNull(JdpCache.get("other", "k"));
		assertEquals("default value", JdpCache.get("k"));
		JdpCache.evict("k");
		assertNull(JdpCache.get("k"));
		assertTrue(JdpCache.cacheExists("other"));
		assertFalse(JdpCache.cacheExists("missing"));

		JdpCache.put("k", "v");
		JdpCache.put("other", "k", "v");
		JdpCache.put("ignored", "k", "kept");
		// Names on the ignore list are skipped by clearAllCacheNames, so "ignored" keeps its entry
		// while the others are emptied.
		JdpCache.setIgnoreCacheNames(Arrays.asList("ignored"));
		JdpCache.clearAllCacheNames();
		assertNull(JdpCache.get("k"));
		assertNull(JdpCache.get("other", "k"));
		assertEquals("kept", JdpCache.get("ignored", "k"));
	}

	@Test
	public void evictLikeRemovesMatchingKeys() {
		JdpCache.put("jdpCache", "user:1", "a");
		JdpCache.put("jdpCache", "user:2", "b");
		JdpCache.put("jdpCache", "role:1", "c");
		// The get calls without a cache name see these entries, so "jdpCache" is the default cache
		// here; only the "user" keys are removed.
		JdpCache.evictLike("jdpCache", "user");
		assertNull(JdpCache.get("user:1"));
		assertNull(JdpCache.get("user:2"));
		assertEquals("c", JdpCache.get("role:1"));
	}
}
