/*
 * A static front for one Spring CacheManager and a default cache name, both set through the static
 * setters before any lookup. Each operation resolves a cache with getCache, where a blank name
 * means the default, and does nothing or returns null when no such cache exists. evictLike,
 * getCacheElement and putCacheElement go below the Spring abstraction. They pick a Redis or
 * Ehcache branch from the class name of the native cache and use that store's own API.
 */
package ths.jdp.core.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.Cache;
import org.springframework.cache.Cache.ValueWrapper;
import org.springframework.cache.CacheManager;
import org.springframework.cache.support.SimpleValueWrapper;
import org.springframework.data.redis.cache.RedisCache;
import org.springframework.data.redis.cache.RedisCacheKey;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.RedisTemplate;

import ths.jdp.core.context.SpringContextHelper;

/**
 * 应用缓存
 * 
 *
 */
public class JdpCache {

	protected static final Logger log = LoggerFactory.getLogger(JdpCache.class);
	private static CacheManager cacheManager;
	private static String defaultCache;
	
	/**
	 * Names that clearAllCacheNames leaves untouched; starts empty.
	 */
	private static List<String> ignoreCacheNames = new ArrayList<String>();

	public static Cache getCache(String cacheName) {
		if (StringUtils.isBlank(cacheName)) {
			return cacheManager.getCache(defaultCache);
		}
		return cacheManager.getCache(cacheName);
	}
	
	/**
	 * True exactly when getCache finds a cache for the name, with blank meaning the default.
	 */
	public static Boolean cacheExists(String cacheName) {
		Cache cache = getCache(cacheName);
    	if (cache != null) {
    		return true;
    	}else {
    		return false;
    	}
	}

	/**
	 * 获得缓存原型
	 * @param cacheName
	 * @return
	 */
	public static Object getNativeCache(String cacheName) {
		Cache cache = getCache(cacheName);
    	if (cache != null) {
    		return cache.getNativeCache();
    	}
    	return null;
	}
	
	public static Object get(String cacheName, Object key) {
		Cache cache = getCache(cacheName);
    	if (cache != null) {
    		ValueWrapper valueWrapper = cache.get(key);
    		if (valueWrapper != null) {
    			return valueWrapper.get();
    		}
    	}
    	return null;
	}
	
	public static Object get(Object key) {
		return get(null, key);
	}
	
	public static <T> T getWithType(String cacheName, Object key,Class<T> type) {
		
		Cache cache = getCache(cacheName);
    	if (cache != null) {
    		// Spring's typed get throws IllegalStateException when the stored value is not of the
    		// given type.
    		T t = cache.get(key, type);
    		return t;
    	}
    	return null;
	}
	
	public static <T> T getWithType(Object key, Class<T> type) {
		
		return getWithType(null, key, type);
    	
	}
	
	public static void put(String cacheName, Object key, Object value) {
		Cache cache = getCache(cacheName);
    	if (cache != null) {
    		cache.put(key, value);
    		
    	}
	}
	
	public static void put(Object key, Object value) {
    	put(null, key, value);
	}
	
	public static Object putIfAbsent(String cacheName,Object key,Object value) {
		
		Cache cache = getCache(cacheName);
    	if (cache != null) {
    		// Spring returns the wrapper of a value already present, or null when this value was
    		// stored. So the method returns the existing value, or null when the insert happened.
    		ValueWrapper o = cache.putIfAbsent(key, value);
    		if (o != null) {
    			return o.get();
    		}
    	}
    	return null;
	}
	
	public static Object putIfAbsent(Object key,Object value) {
		
		return putIfAbsent(null,key,value);
    	
	}
    
	public static void evict(String cacheName, Object key) {
		Cache cache = getCache(cacheName);
    	if (cache != null) {
    		cache.evict(key);
    	}
	}
	
	public static void evictLike(String cacheName, Object evictKey) {
		Cache cache = getCache(cacheName);
    	if (cache != null) {
    		Object thsNative = cache.getNativeCache();
    		String cacheType = thsNative.getClass().getName();
    		// The branch is chosen by a substring of the native cache's class name. If it matches
    		// neither "redis" nor "ehcache", nothing is evicted.
    		if (cacheType.contains("redis")) {
        		
        		RedisTemplate<String, Object> redisCache = (RedisTemplate<String, Object>)cache.getNativeCache();
        		
        		// Matches every Redis key containing evictKey's text, in any cache, because the
        		// pattern is "*" + evictKey + "*".
        		Set<String> keys = redisCache.keys("*"+evictKey+"*");
        		redisCache.delete(keys);
        		
    		}else if (cacheType.contains("ehcache")) {
    			
    			Ehcache ehCacheCache = (Ehcache)cache.getNativeCache();
    			if (ehCacheCache.getKeys() != null && ehCacheCache.getKeys().size() > 0) {
    				List<Object> keys = new ArrayList<>();
    				// The keys are copied into a new list before evicting, so the removals do not
    				// change the collection being looped over.
    				keys.addAll(ehCacheCache.getKeys());
    				for (Object this_key : keys) {
    					// Example: evictKey "user" removes the keys "user:1" and "admin_user", but
    					// not "usr".
    					if (String.valueOf(this_key).contains(String.valueOf(evictKey))) {
    						cache.evict(this_key);
    					}
    				}
    			}
    			
        	}
    		
    	}
	}
	
	public static void evict(Object key) {
		evict(null, key);
	}

	public static void clear(String cacheName) {
		Cache cache = getCache(cacheName);
    	if (cache != null) {
    		cache.clear();
    	}
		
	}
	
	public static void clear() {
    	clear(null);
	}
	
	public static void clearAllCacheNames() {
		List<String> cacheNames_list = new ArrayList<String>();
		Collection<String> cacheNames_collection = cacheManager.getCacheNames();
		
		Iterator<String> it = cacheNames_collection.iterator();
		while(it.hasNext()) {
			String cacheName = it.next();
			if (!ignoreCacheNames.contains(cacheName)) {
				clear(cacheName);
				cacheNames_list.add(cacheName);
			}
		}
		// The list is logged only when at least one cache was cleared.
		if (cacheNames_list != null && cacheNames_list.size() > 0) {
			log.info("启动程序-清除所有信息缓存："+cacheNames_list);
		}
		
	}

	public CacheManager getCacheManager() {
		return cacheManager;
	}

	public static void setCacheManager(CacheManager cacheManager) {
		JdpCache.cacheManager = cacheManager;
	}

	public static String getDefaultCache() {
		return defaultCache;
	}

	public static void setDefaultCache(String defaultCache) {
		JdpCache.defaultCache = defaultCache;
	}
	
	/**
	 * Wraps a value together with its expiry settings. Only the Ehcache branch fills the
	 * time-to-live and time-to-idle; a Redis hit carries only the key and value.
	 */
	public static CacheElement getCacheElement(String key) {
		return getCacheElement(null, key);
	}
	
	public static CacheElement getCacheElement(String cacheName,String key) {
		CacheElement cacheElement = null;
		
		Cache cache = getCache(cacheName);
    	if (cache != null) {
    		Object thsNative = cache.getNativeCache();
    		String cacheType = thsNative.getClass().getName();
    		if (cacheType.contains("redis")) {
    			RedisCache redisCache = (RedisCache)cache;
    			
    			try {
    				if (redisCache.get(key) != null) {
    					
    					if (redisCache.get(key).getClass().getName().equals("org.springframework.cache.support.SimpleValueWrapper")) {
    						SimpleValueWrapper simpleValueWrapper = (SimpleValueWrapper)redisCache.get(key);
        					cacheElement = new CacheElement(key, simpleValueWrapper.get());
    					}else {
    						cacheElement = new CacheElement(key, redisCache.get(key).get());
    					}
    					
    				}
    				
				} catch (Exception ex) {
					// A failure in the Redis read is printed, and null is returned as for a miss.
					ex.printStackTrace();
				}
    			
    		}else if (cacheType.contains("ehcache")){
    			Ehcache ehCacheCache = (Ehcache)thsNative;
    			Element element = ehCacheCache.get(key);
    			if (element != null) {
    				// Uses Element's own time-to-live and time-to-idle, so the caller sees the
    				// expiry set on that entry.
    				cacheElement = new CacheElement(key, element.getObjectValue());
    				cacheElement.setTimeToLive(element.getTimeToLive());
    				cacheElement.setTimeToIdle(element.getTimeToIdle());
    			}
    		}
    	}
		
		return cacheElement;
	}
	
	public static void putCacheElement(CacheElement cacheElement) {
		putCacheElement(null,cacheElement);
	}
	
	public static void putCacheElement(String cacheName,CacheElement cacheElement) {
		Cache cache = getCache(cacheName);
    	if (cache != null) {
    		Object thsNative = cache.getNativeCache();
    		String cacheType = thsNative.getClass().getName();
    		if (cacheType.contains("redis")) {
    			// Writes through the Spring bean named "redisTemplate", not through the cache, so
    			// that bean must exist in the context.
    			RedisTemplate<String, Object> redisCache = (RedisTemplate<String, Object>)SpringContextHelper.getBean("redisTemplate");
    			// Example: cache "users" and key "42" store the Redis key "users::42", with the
    			// element's time to live counted in seconds.
    			String cacheKey = cache.getName()+"::"+cacheElement.getKey();
    			redisCache.opsForValue().set(cacheKey,cacheElement.getValue(),cacheElement.getTimeToLive(),TimeUnit.SECONDS);
    			
    		}else if (cacheType.contains("ehcache")){
    			Ehcache ehCacheCache = (Ehcache)thsNative;
    			// The Ehcache entry keeps the element's time-to-live and time-to-idle, replacing
    			// any existing entry for that key.
    			Element element = new Element(cacheElement.getKey(), cacheElement.getValue());
    			element.setTimeToLive(cacheElement.getTimeToLive());
    			element.setTimeToIdle(cacheElement.getTimeToIdle());
    			ehCacheCache.put(element);
    		}
    	}
	}
	
	private static RedisCacheKey getRedisCacheKey(RedisCache cache,String key) {
		RedisOperations redisOperations = (RedisOperations)cache.getNativeCache();
		return new RedisCacheKey(key)
				.withKeySerializer(redisOperations.getKeySerializer());
	}

	public static List<String> getIgnoreCacheNames() {
		return ignoreCacheNames;
	}

	public static void setIgnoreCacheNames(List<String> ignoreCacheNames) {
		JdpCache.ignoreCacheNames = ignoreCacheNames;
	}
	
	
}
