/*
 * Gives generic and static ways to read and write caches, and passes every call on to JdpCache. A
 * null or blank cache name selects JdpCache's default cache, so the overloads without a name use
 * that cache.
 */
package ths.jdp.core.cache;

import java.util.Map;

import org.springframework.stereotype.Service;

@Deprecated
@Service("cacheService")
public class Cache<K, V> implements ICache<K,V> {

	@Override
	public void put(K key, V value) {
		JdpCache.put(null, key, value);
		
	}

	@Override
	public void put(String cacheName,K key, V value) {
		JdpCache.put(cacheName, key, value);
		
	}

	@Override
	public V get(K key) {
		return get(null,key);
	}

	@Override
	public V get(String cacheName,K key) {
		Object objectValue = JdpCache.get(cacheName, key);
    	if (objectValue != null) {
    		// Unchecked cast: a stored value of another type fails only where the caller uses it
    		// as V.
    		return (V) objectValue;
    	}
    	return null;
	}

	
	public static void putValue(String key, Object value) {
		JdpCache.put(null, key, value);
	}
	
	public static void putValue(String cacheName, String key, Object value) {
		JdpCache.put(cacheName, key, value);
	}
	
	public static void putAll(String cacheName, Map<String, Object> map) {
		// Each entry is written with its own put call, so a failure part way leaves the earlier
		// entries stored.
		for(String key : map.keySet()) {
			JdpCache.put(cacheName, key, map.get(key));
		}
	}
	
	public static void removeAll(String cacheName) {
		// Clears the whole named cache, not only the keys written by putAll.
		JdpCache.clear(cacheName);
	}
	
	public static Object getValue(String key) {
		return getValue(null, key);
	}
	public static Object getValue(String cacheName, String key) {
		return JdpCache.get(cacheName, key);
	}
	public static org.springframework.cache.Cache getCache(String cacheName) {
		return JdpCache.getCache(cacheName);
	}
	
	
	
	
}
