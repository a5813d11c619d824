/*
 * Holds the key names for the saved login phone and password, and re-exports Activity.RESULT_OK.
 */
package utils;

import android.app.Activity;

public class LocalConfig {

	/** 登录用户手机号的key */
	public static final String U = "username";
	/** 密码的key */
	public static final String P = "user_pwd";
	public static final int RESULT_OK = Activity.RESULT_OK;
}
