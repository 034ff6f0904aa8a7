/*
 * Chooses which caches a Spring cache operation uses. Names declared on the operation pass through
 * unchanged; when none are declared, the operation uses one configured default cache.
 */
package ths.jdp.core.cache;

import java.util.Collection;
import java.util.HashSet;

import org.springframework.cache.interceptor.CacheOperationInvocationContext;
import org.springframework.cache.interceptor.SimpleCacheResolver;

import ths.jdp.core.context.PropertyConfigure;

public class JdpCacheResolver extends SimpleCacheResolver {
	
	@Override
	protected Collection<String> getCacheNames(CacheOperationInvocationContext<?> context) {
		
		Collection<String> cacheNames = super.getCacheNames(context);
		//未指定缓存名称时使用配置的默认缓存
		if (cacheNames == null || cacheNames.size() == 0) {
			cacheNames = new HashSet<String>();
			Object _cachename = PropertyConfigure.getProperty("jdp.default.cache");
			// Falls back to the second property when the first is absent; one of the two must be
			// set, because its value is turned into a string below.
			if (_cachename == null) _cachename = PropertyConfigure.getProperty("jdp.jdp.cache");
			cacheNames.add(_cachename.toString());
		}
        
		return cacheNames;
    }

}
