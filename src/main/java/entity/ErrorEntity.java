/*
 * Two public text fields, success and Content, both null until set.
 */
package entity;

public class ErrorEntity {
	/**
	 * 网络错误
	 */
	public String success;
	public String Content;

}
