/*
 * Tests whether a whole string is 11 digits starting with 13 to 19; null fails.
 */
package base;

public class VerifyCheck {

	/** 是否为大陆手机号：1[3-9]开头的11位数字 */
	public static boolean isMobilePhoneVerify(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}
}
