package entity;

public class SZAttention {
	/**
	 * 我关注的人
	 */
	public String username;//用户名
	/**
	 * The image fields are ints defaulting to 0; the name fields are strings.
	 */
	public int userimg;//用户头像
	public String usertitle;//身份标题
	public int titleimg;//身份标题图片
	public int attimg;//关注按钮图片
}
