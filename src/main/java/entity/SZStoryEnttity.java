/*
 * Record with a text id and counts, and img held as an int.
 */
package entity;

public class SZStoryEnttity {
	/**
	 * 故事
	 */
	public String id;
	public int img;/* 照片 */
	public String col_count;
	public String com_count;
}
