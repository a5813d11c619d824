/*
 * Text response fields plus one nested LInner record in lists.
 */
package entity;

public class LoginBean {
	public String Content;
	public String message;
	public String fruit;
	public String sorts;
	public String url;
	public String success;/* 提示成功 */
	public LInner lists;

	/**
	 * Non-static, so direct construction needs an enclosing LoginBean.
	 */
	public class LInner {
		public String iphone;
		public String prize;
		public String time;
	}
}
