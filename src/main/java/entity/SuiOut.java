/*
 * Serializable group holding a datetime, a SuijiHolder list and a list of SuiInner entries.
 */
package entity;

import java.io.Serializable;
import java.util.List;

/**
 * 外部的 集合
 */
public class SuiOut implements Serializable {

	private static final long serialVersionUID = -5452394777256434566L;
	public String datetime;// 日期
	public String timebq;// 时间
	public List<SuijiHolder> imga;
	public List<SuiInner> date;// 数据集合
}
