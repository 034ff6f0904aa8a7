package ths.jdp.test;

import org.springframework.cache.annotation.Cacheable;

/** An application's bean whose @Cacheable methods name no cache. */
public class CachedService {

	public static int calls;

	@Cacheable
	public String find(String id) {
		return id + (++calls);
	}

	@Cacheable
	public String all() {
		return "all" + (++calls);
	}
}
