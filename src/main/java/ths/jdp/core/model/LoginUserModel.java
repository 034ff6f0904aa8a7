/*
 * Serializable user record passed to LoginCache and returned as JSON by the example login
 * endpoints; its login name and skin are null until set.
 */
package ths.jdp.core.model;

import java.io.Serializable;

/**
 * 登录用户模型
 */
public class LoginUserModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 登录名
	 */
	private String loginName;

	/**
	 * 皮肤
	 */
	private String skin;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getSkin() {
		return skin;
	}

	public void setSkin(String skin) {
		this.skin = skin;
	}
}
