/*
 * Marks a method parameter with a runtime-retained annotation carrying no elements, so reflection
 * can detect it while the program runs.
 */
package ths.jdp.core.extend.validate;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
@Documented
@SuppressWarnings("all")
public @interface AutoCheck {
}
