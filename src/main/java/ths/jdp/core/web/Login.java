/*
 * Static access to the logged-in user stored in the session of the request that RequestHelper
 * holds. Both getters return null when no user is stored.
 */
package ths.jdp.core.web;

import ths.jdp.core.consts.PubConstants;
import ths.jdp.core.model.LoginUserModel;

/**
 * 用于读取登录信息
 */
@Deprecated
public class Login {
    /**
     * 取得当前登录用户模型对象
     * 
     * @return
     */
    public static LoginUserModel getLoginUser() {
        Object obj = RequestHelper.getSession().getAttribute(PubConstants.LOGIN_SESSION_USERINFO);
        LoginUserModel loginUserModel = null;
        if (null != obj) {
            loginUserModel = (LoginUserModel) obj;
        }
        return loginUserModel;
    }

    /**
     * 取得当前登录用户名，若没登录则为null
     * 
     * @return
     */
    public static String getLoginName() {
        LoginUserModel loginUser = getLoginUser();
        return loginUser == null ? null : loginUser.getLoginName();
    }

}
