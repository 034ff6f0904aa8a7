/*
 * Registers a BindingResultAspect as a bean through a Spring configuration class, so the container
 * creates the aspect and manages it with other beans.
 */
package ths.jdp.core.extend.validate;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@SuppressWarnings("all")
@Configuration
public class ValidateAspectConfiguration {
    public ValidateAspectConfiguration() {}

    @Bean
    public BindingResultAspect bindingResultAspect() {
        return new BindingResultAspect();
    }
}
