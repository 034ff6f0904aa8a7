/*
 * Wraps each method annotated with ChangeDatasource. An id that Tool.isNull does not accept must
 * be in DBContextHolder's id list, or it throws before switching. It then sets that id, runs the
 * method and restores the default source in a finally block.
 */
package ths.jdp.core.datasource.aspect;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

import ths.jdp.core.datasource.DBContextHolder;
import ths.jdp.core.datasource.annotation.ChangeDatasource;
import ths.jdp.util.Tool;

/**
 * 描述： 指定方法执行时的数据源 原理：通过aop拦截标注了注解的方法，
 *  执行前设置方法执行的数据源，方法执行完后释放，恢复为默认数据源
 */
@Aspect
@Component
@Order(0)
public class ChangeDataSourceAspect {


	@Pointcut(value = "@annotation(ths.jdp.core.datasource.annotation.ChangeDatasource)")
	public void pointCut() {

	}

	@Around("pointCut() && @annotation(changeDataSource)")
	public Object around(ProceedingJoinPoint point, ChangeDatasource changeDataSource)
			throws Throwable {
		Object result = null;

		// 切换数据源
		if (!Tool.isNull(changeDataSource.value())
				&& !DBContextHolder.getDataSourceIdList().contains(changeDataSource.value())) {
			throw new Exception(changeDataSource.value() + "数据源不存在！！！");
		}

		DBContextHolder.setDataSource(changeDataSource.value());
		// Restoring in finally also covers a method that throws, so a failure does not leave the
		// chosen source set in DBContextHolder.
		try {
			// 执行方法
			result = point.proceed();
		} finally {
			// 切换默认数据源
			DBContextHolder.setDefaultSource();
		}
		return result;
	}
}
