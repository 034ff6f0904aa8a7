/*
 * A static front over one CacheManager, which Spring injects through the instance setter. The
 * static methods then look up a cache by its exact name and do nothing, or return null, when it is
 * missing. There is no default-name fallback as in JdpCache, and this class holds its own separate
 * manager reference.
 */
package ths.jdp.core.cache;

import java.util.Collection;

import org.springframework.cache.Cache;
import org.springframework.cache.Cache.ValueWrapper;
import org.springframework.cache.CacheManager;

public class StaticCacheManager {

	private static CacheManager cacheManager;

	public static Cache getCache(String name) {
		// Needs setCacheManager to have run first, since every other method reaches the manager
		// through here.
		return cacheManager.getCache(name);
	}

	public static Collection<String> getCacheNames() {
		return cacheManager.getCacheNames();
	}

	/**
	 * 获得缓存原型
	 * 
	 * @param name
	 * @return
	 */
	Object getNativeCache(String name) {
		Cache cache = getCache(name);
		if (cache != null) {
			return cache.getNativeCache();
		}
		return null;
	}

	/**
	 * 根据缓存名称和key值获取对应的缓存值
	 * 
	 * @param name
	 * @param key
	 * @return
	 */
	public static Object get(String name, Object key) {
		Cache cache = getCache(name);
		if (cache != null) {
			ValueWrapper valueWrapper = cache.get(key);
			if (valueWrapper != null) {
				return valueWrapper.get();
			}
		}
		return null;
	}

	/**
	 * 根据缓存名称+key+对象类型获得缓存
	 * 
	 * @param name
	 * @param key
	 * @param type
	 * @return
	 */

	public static <T> T get(String name, Object key, Class<T> type) {
		Cache cache = getCache(name);
		if (cache != null) {
			// Spring's typed get throws IllegalStateException when the stored value is not of the
			// requested type.
			T t = cache.get(key, type);
			return t;
		}
		return null;
	}

	/**
	 * 根据缓存名称、key值和value值向缓存中添加缓存
	 * 
	 * @param name
	 * @param key
	 * @param value
	 */
	public static void put(String name, Object key, Object value) {
		Cache cache = getCache(name);
		if (cache != null) {
			cache.put(key, value);

		}
	}

	/**
	 * 如果缓存中没有key所对应的value则将该值放入缓存中
	 * 
	 * @param name
	 * @param key
	 * @param value
	 */
	public static void putIfAbsent(String name, Object key, Object value) {

		Cache cache = getCache(name);
		if (cache != null) {
			// Whether the value was stored, or an existing value kept, is not reported to the
			// caller.
			cache.putIfAbsent(key, value);

		}
	}

	public static void evict(String name, Object key) {
		Cache cache = getCache(name);
		if (cache != null) {
			cache.evict(key);
		}
	}

	public static void clear(String name) {
		Cache cache = getCache(name);
		if (cache != null) {
			// Removes every entry of the named cache only; other caches under the same manager
			// keep their entries.
			cache.clear();
		}
	}

	public CacheManager getCacheManager() {
		return cacheManager;
	}

	/**
	 * An instance setter writing the static field, so a Spring bean definition can inject the
	 * manager that all static calls then use.
	 */
	public void setCacheManager(CacheManager cacheManager) {
		StaticCacheManager.cacheManager = cacheManager;
	}

}
