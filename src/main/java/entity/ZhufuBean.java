/*
 * Holds a list of Zhufu entries, each with its own list of HuiFu replies. Both nested classes are
 * non-static and Serializable, with fixed serialVersionUIDs.
 */
package entity;

import java.io.Serializable;
import java.util.List;

/**
 * 新娘的祝福列表
 */
public class ZhufuBean {
	public List<Zhufu> lists;

	public class Zhufu implements Serializable {
		private static final long serialVersionUID = -2551643490229632807L;
		public String uid;
		public String content;/* 祝福内容 */
		public int time; /* 信息发送时间 */
		public String userName;/* 发送人姓名 */
		/**
		 * Replies nest inside each entry rather than sitting in a flat top-level list.
		 */
		public List<HuiFu> huifu;
		public int id;
		public String pic;
		public String telephone;
		public String type;
		public String count;

		public class HuiFu implements Serializable {
			/**
			 * 内部回复类
			 */
			private static final long serialVersionUID = -2053662234323309553L;
			public String content;/* 回复内容 */
			public int date;/* 回复时间 */
			public String bid;
			public int id;
		}
	}
}
