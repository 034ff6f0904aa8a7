/*
 * Holds a MongoTemplate set by a caller, and otherwise gets one from the Spring context.
 */
package ths.jdp.core.cache;

import org.springframework.data.mongodb.core.MongoTemplate;

import ths.jdp.core.context.SpringContextHelper;

public class ThsMongoManager {
	private static MongoTemplate mongoTemplate;
	
	public static MongoTemplate getMongoTemplate(){
		if (mongoTemplate == null) {
			//尚未设置时从Spring容器中获取
			return SpringContextHelper.getBean(MongoTemplate.class);
		} else {
			return mongoTemplate;
		}
    }
	
	public static void setMongoTemplate(MongoTemplate template){
		// The assignment locks on the class object.
		synchronized (ThsMongoManager.class) {
			mongoTemplate = template;
		}
		
		
	}
}
