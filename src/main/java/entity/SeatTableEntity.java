/*
 * Table record whose t_number and galleryful counts are stored as text, not numbers.
 */
package entity;

/**
 * 座位表
 */
public class SeatTableEntity {
	public String id;
	public String name;//名称
	public String system;
	public String number;
	public String comment;
	public String t_number;//桌子数
	public String galleryful;//能坐多少人
}
