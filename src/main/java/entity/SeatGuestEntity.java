/*
 * Guest record of text fields; t_id and dinner_number are text, not numbers.
 */
package entity;

/**
 * 座位登记
 */
public class SeatGuestEntity {
	public String name;
	public String mobile;
	public String remark;
	public String id;
	public String whose;
	public String t_id;
	public String phone;// 电话
	public String dinner_number;
}
