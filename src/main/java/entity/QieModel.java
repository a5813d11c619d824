/*
 * Holds a list of QieInner entries, each with two int ids plus colour and image texts.
 * SZInformation reuses QieInner for its mobaninfo field.
 */
package entity;

import java.util.List;

public class QieModel {
	/**
	 * 首页下面选择模板传递的那个主页用的数据
	 */
	public List<QieInner> lists;

	public class QieInner {
		public int id;
		public int mobanid;
		public String covertitle;
		public String dayscolor;
		public String groupcolor;
		public String celldaycolor;
		public String titleimg;
		public String detailsimg;
		public String missucolor;
		public String linecolor;
		public String homeimg;
		public String coverimg;
		public String listimg;
	}
}
