/*
 * Contact record of text fields; phone and moblie are separate fields.
 */
package entity;

public class ManpowersEntity {
	public String name;// 姓名
	public String location; // 地址
	public String phone;// 固定电话
	public String moblie;
	public String time;
	public String type;
	public String id;
	public String remark;// 备注
}
