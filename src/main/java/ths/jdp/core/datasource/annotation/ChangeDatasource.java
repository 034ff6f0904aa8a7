package ths.jdp.core.datasource.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述： 指定方法执行时的数据源 原理：通过aop拦截，在方法执行前设置方法执行的数据源，方法执行完后释放，恢复为默认数据源
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ChangeDatasource {

	/**
	 * 指定执行数据源id
	 *
	 * @return 数据源id
	 */
	String value() default "";

}
