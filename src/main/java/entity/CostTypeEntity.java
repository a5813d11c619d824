package entity;

public class CostTypeEntity {
	/**
	 * 类别管理bean
	 */
	public String type;// 类别
	/**
	 * typeimg and typeimg1 are ints, defaulting to 0 until set.
	 */
	public int typeimg;// 类别头像
	public int typeimg1;// 显示图片
	
}
