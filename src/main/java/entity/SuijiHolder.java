/*
 * Serializable image entry that repeats every SuiInner field except its nested image list.
 */
package entity;

import java.io.Serializable;

/**
 * 图片集合
 */
public class SuijiHolder implements Serializable {

	private static final long serialVersionUID = 2147999975654918141L;

	public String src;// 图片
	public String title;// 标题
	public String time;// 时间
	public String datetime;// 时间
	public String type;// 类型
	public int id;
	public int lid;

}
