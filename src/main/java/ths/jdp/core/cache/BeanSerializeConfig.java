/*
 * Registers a JSON serializer and a string serializer for Redis as named Spring beans, and can
 * build a RedisTemplate that stores keys as strings and values as JSON. redisTemplate does not use
 * the two beans: it creates its own pool config, connection factory and serializers.
 */
package ths.jdp.core.cache;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.Jackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.data.redis.serializer.StringRedisSerializer;

import redis.clients.jedis.JedisPoolConfig;

@Configuration
public class BeanSerializeConfig {
	
    @Bean(name="jackson2JsonRedisSerializer")
    public Jackson2JsonRedisSerializer<Object> jacksonSerializer(){
    		// The serializer is typed to Object, so values without type information read back as
    		// generic Jackson structures such as maps and lists.
    		return new Jackson2JsonRedisSerializer<Object>(Object.class);
    }
    
    @Bean(name="stringRedisSerializer")
    public StringRedisSerializer stringSerializer(){
    	return new StringRedisSerializer();
    }

    
    public RedisTemplate redisTemplate() {
    		JedisPoolConfig conf = new JedisPoolConfig();
    		JedisConnectionFactory factory = new JedisConnectionFactory();
    		factory.setPoolConfig(conf);
    		// The factory is initialised here, with default pool settings, before the template
    		// takes it. Each call builds a new factory and template.
    		factory.afterPropertiesSet();
    		
    		RedisTemplate redisTemplate = new RedisTemplate();
    		redisTemplate.setConnectionFactory(factory);
    		RedisSerializer keySerializer = new StringRedisSerializer();
        redisTemplate.setKeySerializer(keySerializer);
        RedisSerializer valueSerializer = new Jackson2JsonRedisSerializer<Object>(Object.class);
        redisTemplate.setValueSerializer(valueSerializer);
        // Applies the settings above and checks that a connection factory is present.
        redisTemplate.afterPropertiesSet();
      return redisTemplate;
    }
}
