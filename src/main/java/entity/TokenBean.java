package entity;

public class TokenBean {
	/**
	 * 返回的Token值
	 */
	public String token;/* 获取的Token */
}
