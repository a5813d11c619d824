/*
 * Pairs a time text with a type text, both public and mutable.
 */
package entity;

/**
 * 婚前-七日婚前准备listview的gridview数据
 */
public class MattersGEntity {
	public String time;
	public String type;
}
