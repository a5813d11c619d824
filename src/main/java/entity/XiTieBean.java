/*
 * Wraps a list of XiTie records, set through the one-argument constructor or the public field; the
 * no-argument constructor leaves it null. XiTie is a non-static inner class, so creating one
 * directly needs an enclosing XiTieBean.
 */
package entity;

import java.io.Serializable;
import java.util.List;

public class XiTieBean {
	/**
	 * Keeps the given list reference itself, so later changes to the caller's list show through
	 * here.
	 */
	public XiTieBean(List<XiTie> xitie) {
		super();
		this.xitie = xitie;
	}

	public XiTieBean() {
		super();
	}

	public List<XiTie> xitie;

	public class XiTie implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String tel;
		
		public String head_xn;
		
		public String head_xl;
		public String pwd_xr;// 签到二维码
		public String replypicurl;
		public String name_xn;// 新娘名字
		public String name_xl;// 新郎名字
		public String tel_xn;// 新娘电话
		
		
		
		
		public String title; // 拓展标题
		public String copyright;//版权
		public String id;
		public String time;// 婚期
		public String keyword;// 客人口令
		public String hua;// 客人回话
		public String wx_name;// 微信号
		public String xt_tplname;// 系统名字
		public String xt_tplid;// 系统id
		public String is_show;// 是否显示
		public String token;// 服务器用的token
		
		public String bg_mp3;
		public String video;
		
		
		public String pic;// 镇楼图
		/**
		 * Coordinates are doubles here, unlike Position, which keeps them as text.
		 */
		public double latitude;// 纬度
		public double longitude;// 经度
		public String address;// 地址
		

		/**
		 * pic1 holds a list of image texts, while pic and pic2 each hold a single value.
		 */
		public List<String> pic1;// 列表图片
		public String pic2;// 结果页图
		public String Tag;// 标签

	}

}
