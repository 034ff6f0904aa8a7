/*
 * Runs the shared JdpCache tests against the Redis context and adds checks that an element expires
 * after its time to live and that BeanSerializeConfig's template stores values as JSON.
 */
package ths.jdp.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.junit.Test;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.test.context.ContextConfiguration;

@ContextConfiguration("classpath:cache-redis-context.xml")
public class RedisCacheTest extends CacheTestSupport {

	@Test
	public void cacheElementExpiresAfterItsTimeToLive() throws Exception {
		CacheElement element = new CacheElement("short", "lived");
		// A one-second time to live; the sleep of 1.5 seconds leaves a margin before checking that
		// the element is gone.
		element.setTimeToLive(1);
		JdpCache.putCacheElement(element);
		assertEquals("lived", JdpCache.getCacheElement("short").getValue());
		assertEquals("lived", JdpCache.get("short"));
		Thread.sleep(1500);
		assertNull(JdpCache.getCacheElement("short"));
	}

	@Test
	public void beanSerializeConfigTemplateWorks() {
		RedisTemplate template = new BeanSerializeConfig().redisTemplate();
		template.opsForValue().set("jdp:serialized", Collections.singletonMap("a", 1));
		assertEquals(Collections.singletonMap("a", 1), template.opsForValue().get("jdp:serialized"));

		// A separate StringRedisTemplate reads the raw stored text, which shows the map was
		// written as the JSON {"a":1}. Deleting the key and destroying the factory leave no key
		// and no open connections behind.
		JedisConnectionFactory factory = new JedisConnectionFactory();
		factory.afterPropertiesSet();
		StringRedisTemplate plain = new StringRedisTemplate(factory);
		assertEquals("{\"a\":1}", plain.opsForValue().get("jdp:serialized"));
		plain.delete("jdp:serialized");
		factory.destroy();
	}
}
