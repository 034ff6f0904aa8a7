/*
 * Base for Spring MVC controllers, giving subclasses a logger, binder settings, a catch-all error
 * page and a session lookup for the logged-in user.
 */
package ths.jdp.core.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.servlet.ModelAndView;

import ths.jdp.core.consts.PubConstants;
import ths.jdp.core.model.LoginUserModel;

/**
 * 提供基础的方法
 */
@Deprecated
public class BaseController {

    /**
     * 日志对象
     */
    protected final Logger log = LoggerFactory.getLogger(getClass());

    @InitBinder
    protected void initBinder(WebDataBinder binder) {
        // Binding creates null nested objects and collection elements as needed, with collection
        // growth capped at 1024 elements.
        binder.setAutoGrowNestedPaths(true);
        binder.setAutoGrowCollectionLimit(1024);
    }

    /**
     * Any exception from this controller's handler methods renders the _common/error_500 view with
     * the exception message.
     */
    @ExceptionHandler(value = Exception.class)
    public ModelAndView exception(Exception e, HttpServletRequest request, HttpServletResponse response) {
        e.printStackTrace();
        ModelAndView mav = new ModelAndView("_common/error_500");
        mav.addObject("message", e.getMessage());
        return mav;
    }
    @Deprecated
    public LoginUserModel loginInfo(HttpServletRequest request) {
        // getSession creates a session if none exists. Anything else stored under this key fails
        // the cast with ClassCastException.
        Object obj = request.getSession().getAttribute(PubConstants.LOGIN_SESSION_USERINFO);
        LoginUserModel loginUserModel = null;
        if (null != obj) {
            loginUserModel = (LoginUserModel) obj;
        }
        return loginUserModel;
    }
}
