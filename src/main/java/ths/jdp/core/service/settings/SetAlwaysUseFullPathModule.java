/*
 * Enables Spring MVC and, once the container injects the RequestMappingHandlerMapping, makes it
 * match handlers against the full path within the servlet context instead of the path within the
 * servlet mapping.
 */
package ths.jdp.core.service.settings;

import javax.annotation.Resource;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

@Configuration
@EnableWebMvc
public class SetAlwaysUseFullPathModule {

     @Resource
     public void setHandlerMapping(RequestMappingHandlerMapping handlerMapping){
          handlerMapping.setAlwaysUseFullPath(true);
     }

}
