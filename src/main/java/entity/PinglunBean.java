/*
 * Holds a list of PingInner entries. PingInner is non-static, so constructing one directly needs
 * an enclosing PinglunBean.
 */
package entity;

import java.util.List;

public class PinglunBean {
	/**
	 * 评论
	 */
	public List<PingInner> fruit;

	public class PingInner {
		public String usericon;
		public String content;/* 评论内容 */
		public String username;
		public long time;/* 时间戳 */
		public String uid;
		public int id;
		public int imgid;/* 图片id */
		public int cid;
		public int isComment;
	}
}
