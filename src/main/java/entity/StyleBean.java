/*
 * Pairs a version text with a list of inner Style entries, each carrying two ids.
 */
package entity;

import java.util.List;

/**
 * 获取系统列表
 */
public class StyleBean {
	public List<Style> xtlist;
	public String version;

	public class Style {
		public String name;/* 系统名称 */
		public String id;
		public String files;
		public String xtid;/* 系统ID */

	}
}
