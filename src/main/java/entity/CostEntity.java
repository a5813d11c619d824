package entity;

public class CostEntity {
	/**
	 * 数据库内成员变量
	 */
	public String id;// 数据库成员变量用于查询
	public String remark;
	public String phone;
	public String money;// 现金金额
	public String time;// 时间
	public String type;// 类别
	public String typeid;


}
