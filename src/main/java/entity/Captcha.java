/*
 * Mutable holder of three text fields and two int fields.
 */
package entity;

public class Captcha {
	/**
	 * 验证码
	 */
	public String Content;
	public int fruit;
	public String code;
	public String mobile_code;
	public int success;
}
