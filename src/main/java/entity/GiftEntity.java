package entity;

/**
 * 礼物
 */
public class GiftEntity {
	/**
	 * mobile and phone are separate fields; money stays a string.
	 */
	public String name;// 姓名
	public String mobile;
	public String money;// 礼金
	public String uid;
	public String id;
	public String remark;// 备注
	public String type;// 分类
	public String whose;// 所属
	public String phone;// 电话
}
