/*
 * Plain holder of public Content and success text, with no behaviour.
 */
package entity;

/**
 * 添加礼物
 */
public class AddGiftBean {
	public String Content;
	public String success;
}
