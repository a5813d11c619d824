package entity;

public class SZInformation {
	/**
	 * 用户的信息
	 */
	public Szinfor xfj;// 内部的信息

	/**
	 * Szinfor is non-static and needs an SZInformation instance; its mobaninfo, a
	 * QieModel.QieInner, likewise needs a QieModel.
	 */
	public class Szinfor {
		public String username;// 用户名
		public String xfjid;
		public String sex;// 性别
		public String uidphone;
		public String title;// 个人简介
		public String pic;// 头像
		public String time;// 结婚时间
		public String weddingtime;
		public String music;// 背景音乐
		public String phone;// 电话号码
		public String nicheng;// 昵称
		public String sorts;
		public String sorts2;
		public String isbinding;// 是否绑定其他
		public String bindingname;
		public String bindingaccount;// 绑定账号
		public String groupphoto;
		public String othericon;
		public String bgmusicname;
		public QieModel.QieInner mobaninfo;// 模板
	}

}
