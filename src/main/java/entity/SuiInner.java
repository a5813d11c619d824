/*
 * Serializable entry with text fields, two int ids and a SuijiHolder list; SuiOut nests lists of
 * these.
 */
package entity;

import java.io.Serializable;
import java.util.List;

/**
 * item集合
 */
public class SuiInner implements Serializable {

	private static final long serialVersionUID = -6568854942016713629L;
	public String title;// 标题
	public String time;// 时间
	public String src;// 图片
	public String type;// 类型
	public int id;
	public int lid;
	public String datetime;
	public List<SuijiHolder> imglist;// 图片映射

}
