/*
 * Around advice for any method that has a parameter annotated @AutoCheck. Before the method runs,
 * every BindingResult argument is passed to ValidateUtils.checkRsult, whether or not that argument
 * is the annotated one; only then does the call proceed.
 */
package ths.jdp.core.extend.validate;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.validation.BindingResult;

/**
 * 参数标注了@AutoCheck的方法执行前检查其BindingResult，有错误时抛出RestBindingResultException
 */
@Aspect
public class BindingResultAspect {

	@Around("execution(* *(.., @ths.jdp.core.extend.validate.AutoCheck (*), ..))")
	public Object around(ProceedingJoinPoint point) throws Throwable {
		for (Object arg : point.getArgs()) {
			if (arg instanceof BindingResult) {
				ValidateUtils.checkRsult((BindingResult) arg);
			}
		}
		return point.proceed();
	}
}
