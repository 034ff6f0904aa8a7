/*
 * Shared constants: result strings, MAX/MIN tags, valid and invalid codes, and the session and
 * cookie keys for the logged-in user.
 */
package ths.jdp.core.consts;

/**
 * jdp常量类
 * 
 *
 */
public class PubConstants {
	
	/**
	 * ObjDao's batch methods flush whenever their item count is a multiple of this value, so it
	 * must stay above zero or the modulus throws.
	 */
	public static int BATCH_DEAL_NUM = 50;//每次批量处理的数量，可由客户代码修改
	
	public static final String ERROR = "error";
	public static final String SUCCESS = "success";
	public static final String FAILURE = "failure";

	public static final String MAX = "MAX";
	public static final String MIN = "MIN";
	
	public static final int VALID = 10;
	public static final int	INVALID = -10;

	public static final String LOGIN_SESSION_USERINFO = "login_session_user_info";//会话中的登陆用户信息存放值key
	public static final String LOGIN_COOKIES_USERINFO = "login_cookies_user_info";
	
}
