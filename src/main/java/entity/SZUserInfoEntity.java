package entity;

/**
 * 个人资料
 */
public class SZUserInfoEntity {
	/**
	 * All three fields are strings and start as null.
	 */
	public String userIcon;/* 头像 */
	public String username;/* 用户名 */
	public String sex;/* 性别 */
}
