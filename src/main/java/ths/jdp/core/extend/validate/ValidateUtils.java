/*
 * Offers two validation helpers. checkRsult logs the bound target as JSON and throws
 * RestBindingResultException when a Spring BindingResult holds errors. validate runs the context's
 * LocalValidatorFactoryBean on any object and returns its violation messages keyed by property
 * path.
 */
package ths.jdp.core.extend.validate;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.validation.BindingResult;
import org.springframework.validation.beanvalidation.LocalValidatorFactoryBean;

import ths.jdp.core.context.SpringContextHelper;
import ths.jdp.core.exception.RestBindingResultException;
import ths.jdp.util.JsonUtil;

public class ValidateUtils {

    private static final Logger logger = LoggerFactory.getLogger(ValidateUtils.class);


    /**
     * 判断是否有错误结果，如果有则抛异常
     * @param bindingResult
     */
    public static void checkRsult(BindingResult bindingResult){
        if(bindingResult.hasErrors()){
            logger.info("---此次请求参数是:{}", JsonUtil.toJson(bindingResult.getTarget()));
            // Returns normally when there are no errors, so callers can invoke it unconditionally
            // after binding.
            throw new RestBindingResultException(bindingResult);
        }
    }

    /**
     * 校验功能实现
     * 
     * @param obj 待校验对象
     * @return 校验结果
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> validate(Object obj) {
        // The validator is fetched from the Spring context on every call, so the context must be
        // started first.
        Validator globalValidator = SpringContextHelper.getBean(LocalValidatorFactoryBean.class);
        Set<ConstraintViolation<Object>> set = globalValidator.validate(obj);
        Map<String, Object> errorMap = new HashMap<>();
        for (ConstraintViolation constraintViolation : set) {
            // A later violation on the same path overwrites the earlier message, leaving one
            // message per path; no violations give an empty map.
            errorMap.put(constraintViolation.getPropertyPath().toString(), constraintViolation.getMessage());
        }
        return errorMap;
    }
}
