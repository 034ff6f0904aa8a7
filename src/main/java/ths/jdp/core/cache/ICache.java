package ths.jdp.core.cache;

/**
 * 
 * 缓存
 * 
 *
 */
@Deprecated
public interface ICache<K,V> {
	
	/**
	 * 根据传入的键值对往默认缓存添加缓存
	 * @param key
	 * @param value
	 */
	public void put(K key,V value);
	
	/**
	 * 根据传入的缓存名和键值对往指定缓存添加缓存
	 * @param cacheName
	 * @param key
	 * @param value
	 */
	public void put(String cacheName,K key,V value);
	
	/**
	 * 根据传入的缓存名的key，获得对应的value的值
	 * @param cacheName
	 * @param key
	 */
	public V get(String cacheName,K key);
	
	/**
	 * 根据传入的key，获得对应的value的值,默认从defaultCache中获取value值
	 * @param key
	 * @return
	 */
	public V get(K key);

	
	
}
