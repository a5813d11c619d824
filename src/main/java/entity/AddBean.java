package entity;

/**
 * Plain holder; success is kept as a string, not a boolean.
 */
public class AddBean {
	public String content;/* 提示信息 */
	public String success;/* 提示成功 */
}
