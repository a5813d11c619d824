/*
 * Flat record of five public text fields with no behaviour.
 */
package entity;

public class PrepareEntity {
	/**
	 * 婚前准备
	 */
	public String title;
	public String info;
	public String time;
	public String id;
	public String classify;
}
