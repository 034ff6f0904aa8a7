/*
 * Reads and writes the logged-in user model under one session key, falling back to RequestHelper's
 * current request when none is passed. Super-admin status comes from the comma-separated
 * superadmin property. The no-request getters, and the skin and super-admin helpers built on them,
 * need RequestHelper to have a request for the current thread.
 */
package ths.jdp.core.web;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import ths.jdp.core.consts.PubConstants;
import ths.jdp.core.context.PropertyConfigure;
import ths.jdp.core.model.LoginUserModel;
import ths.jdp.util.Tool;

/**
 * 用于读取登录信息
 */
public class LoginCache {
	
    /**
     * 取得当前登录用户模型对象
     * 
     * @return
     */
    public static LoginUserModel getLoginUser() {
    	return getLoginUser(null);
    }


	/**
	 * 
	 * @param paramRequest
	 * @return
	 */
	public static LoginUserModel getLoginUser(HttpServletRequest paramRequest) {
		Object obj = null;
		HttpSession session = null;
		if (null == paramRequest) {
			paramRequest = RequestHelper.getRequest();
		}
		// getSession creates a session when none exists, so even a read can start one.
		session = paramRequest.getSession();
		obj = session.getAttribute(PubConstants.LOGIN_SESSION_USERINFO);
		LoginUserModel loginUserModel = null;
		if (null != obj) {
			// 先尝试强转
			loginUserModel = (LoginUserModel) obj;
		}
		return loginUserModel;
	}

	/**
	 * 
	 * @param paramRequest
	 * @return
	 */
	public static void setLoginUser(HttpServletRequest paramRequest, HttpServletResponse paramResponse,
			LoginUserModel userModel) {
		HttpSession session = null;
		if (null == paramRequest) {
			paramRequest = RequestHelper.getRequest();
		}
		session = paramRequest.getSession();
		// Under the servlet API, storing null here acts as removal.
		session.setAttribute(PubConstants.LOGIN_SESSION_USERINFO, userModel);
	}

	/**
	 * 
	 * @param paramRequest
	 * @return
	 */
	public static void removeLoginUser(HttpServletRequest paramRequest, HttpServletResponse paramResponse) {
		HttpSession session = null;
		if (null == paramRequest) {
			paramRequest = RequestHelper.getRequest();
		}
		session = paramRequest.getSession();
		session.removeAttribute(PubConstants.LOGIN_SESSION_USERINFO);
	}
    
	/**
	 * Cookie names are matched ignoring case, and the first match wins. Returns null when the
	 * request has no cookies or none matches.
	 */
	public static String getCookies(String key, HttpServletRequest request) {
		String value = null;
		Cookie[] cookie = request.getCookies();
		if (cookie == null) {
			return value;
		}
		for (int i = 0; i < cookie.length; i++) {
			Cookie cook = cookie[i];
			if (cook.getName().equalsIgnoreCase(key)) {
				value = cook.getValue();
				break;
			}

		}
		return value;
	}

    /**
     * 重新设置用户模型
     * @param userModel
     */
    public static void resetLoginUser(LoginUserModel userModel) {
    	HttpServletRequest request = RequestHelper.getRequest();
        HttpSession session = request.getSession();
        session.setAttribute(PubConstants.LOGIN_SESSION_USERINFO, userModel);
    }
    
    /**
	 * 功能：重置登录用户的皮肤
	 * @param skin 皮肤名字
	 * @return 模型
	 */
    public static LoginUserModel resetLoginUserSkin(String skin) {
    	LoginUserModel userModel = getLoginUser();
    	if(userModel != null) {
    		// The model is changed in place and then stored again under the same key. Without a
    		// logged-in user nothing happens and null is returned.
    		userModel.setSkin(skin);
    		resetLoginUser(userModel);
    	}
    	return userModel;
	}


    /**
     * 是不是超级用户名
     * @return是：返回用户名 否：返回null
     */
    public static String getLoginNameSuperAdmin() { 
    	return getLoginNameSuperAdmin(null);
    }
    
    /**
     * 是不是超级用户名
     * @param defaultLoginName：不是超级用户返回默认用户名
     * @return
     */
    public static String getLoginNameSuperAdmin(String defaultLoginName) { 
    	// Gives the login name only for a super admin and otherwise the default, which is null in
    	// the no-argument form.
    	String result = defaultLoginName;
    	LoginUserModel userModel = getLoginUser();
		if(userModel != null && isSuperAdmin(userModel.getLoginName())) {//是超级用户
			result = userModel.getLoginName();
		}
		return result;
    }
    
    /**
     * 获取非超级管理员名字
     * @return
     */
    public static String getLoginNameNotSuperAdmin() { 
    	String result = null;
    	LoginUserModel userModel = getLoginUser();
		if(userModel != null && !isSuperAdmin(userModel.getLoginName())) {//不是超级用户
			result = userModel.getLoginName();
		}
		return result;
    }
    
    /**
     * 是不是超级用户
     * @param loginName
     * @return 是：返回true 否：返回false
     */
    public static boolean isSuperAdmin(String loginName) { 
    	boolean result = false;
    	// String.valueOf turns a missing property into the text null. Entries are split on commas
    	// without trimming and compared case-sensitively, so with admin, root the second entry is
    	// ' root' and root does not match.
    	String superAdminObj = String.valueOf(PropertyConfigure.getProperty("superadmin"));
    	if(!Tool.isNull(superAdminObj)) {
	    	List<String> superAdminList = Arrays.asList(superAdminObj.split(","));
	    	if(superAdminList.contains(loginName)) {//是超级用户
	    		result = true;
	    	}
    	}
    	// A value of exactly * makes every login name a super admin, null included.
    	if(!Tool.isNull(superAdminObj) && superAdminObj.equals("*")) {
	    	//是超级用户
			result = true;
    	}
		return result;
    }
    
    public static boolean isSuperAdmin(Object loginName) { 
    	// String.valueOf maps a null object to the text null, which is then checked like any other
    	// name.
    	return isSuperAdmin(String.valueOf(loginName));
    }
}
