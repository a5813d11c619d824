/*
 * Flat record of four text fields, including marriage_time, with no behaviour.
 */
package entity;

/**
 * 最近结婚时间
 */
public class XMWiddingtimeEntity {
	public String id;
	public String marriage_time;
	public String phone;
	public String lists;
}
