/*
 * Holds a cache key and value together with a time to live and a time to idle in seconds. The key
 * and value are fixed at construction, and both times stay 0 until a setter is called.
 */
package ths.jdp.core.cache;

/**
 * 缓存元素，存活时间与空闲时间以秒计
 */
public class CacheElement {

	private final String key;

	private final Object value;

	private int timeToLive;

	private int timeToIdle;

	public CacheElement(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public Object getValue() {
		return value;
	}

	public int getTimeToLive() {
		return timeToLive;
	}

	public void setTimeToLive(int timeToLive) {
		this.timeToLive = timeToLive;
	}

	public int getTimeToIdle() {
		return timeToIdle;
	}

	public void setTimeToIdle(int timeToIdle) {
		this.timeToIdle = timeToIdle;
	}
}
