/*
 * Static access to the request bound to the current thread through Spring's RequestContextHolder;
 * outside such a thread, currentRequestAttributes throws IllegalStateException. getSession creates
 * a session when none exists yet.
 */
package ths.jdp.core.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 获取当前线程的请求与会话
 */
public class RequestHelper {

	public static HttpServletRequest getRequest() {
		return ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
	}

	public static HttpSession getSession() {
		return getRequest().getSession();
	}
}
