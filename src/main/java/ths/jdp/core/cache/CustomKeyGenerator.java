/*
 * Builds Spring cache keys from the target's class name, the method name and the call arguments.
 * With no arguments the key is just the class name joined to the method name. Otherwise the three
 * parts are serialized to JSON, hashed with MD5 and written as upper-case hex. If that fails, it
 * falls back to Spring's SimpleKey over the same parts.
 */
package ths.jdp.core.cache;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.interceptor.KeyGenerator;
import org.springframework.cache.interceptor.SimpleKey;

public class CustomKeyGenerator  implements KeyGenerator 
{ 
    protected final Logger log = LoggerFactory.getLogger(this.getClass());
    
    public Object generate(Object target, Method method, Object... params) 
    { 
        String className = target.getClass().getName();
        String methodName = method.getName(); 
        
        //无参数时直接使用类名+方法名作为Key
        if (params.length == 0)  return className+methodName;
        
        List<Object> objList=new ArrayList<Object>();
        objList.add(className);
        objList.add(methodName);
        for (int i = 0; params != null && i < params.length; i++) 
        {
            objList.add(params[i]);
        }   
       
        try
        {
        		ObjectMapper mapper=new ObjectMapper();
        		// The arguments must be serializable by a default ObjectMapper; any exception here
        		// leads to the SimpleKey fallback below.
        		String json=mapper.writeValueAsString(objList);
        		log.debug("JDP cache key json:"+json);
        		
        		MessageDigest md=MessageDigest.getInstance("MD5");
        		md.update(json.getBytes());
        		// The signum 1 makes the digest read as positive. toString(16) drops leading
        		// zeros, so a key can be shorter than 32 characters.
        		String cacheKey=new BigInteger(1, md.digest()).toString(16).toUpperCase();
        		
        		log.debug("采用redis缓存："+ cacheKey);
        		
        		return cacheKey;
		} 
        catch (Exception e) 
        {
			log.error("-------cache key error:"+e.getMessage()+"; 将使用Spring默认Cache Key:SimpleKey");
			//异常时使用Spring的SimpleKey作为Key
			return new SimpleKey(className,methodName,params);
		}
        
    } 
}
