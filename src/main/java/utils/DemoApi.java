/*
 * Builds every server address from one base, HTTP_TITLE, which is read from the ximi.server system
 * property when the class loads. Most endpoints join the API prefix with a module and an action,
 * then end with a query key such as phone= or id=, so callers append the value. It also points the
 * Qiniu upload library at the same server.
 */
package utils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

/**
 * 服务器接口地址。HTTP_TITLE 取自系统属性 ximi.server（以 / 结尾），默认本机的服务器（stubs/java/server）
 */
public class DemoApi {
	/**
	 * The base must end with a slash, since every address is plain concatenation: a base of X/
	 * makes GET_NUM X/index.php?g=App&m=User&a=getNum.
	 */
	public static final String HTTP_TITLE = System.getProperty("ximi.server", "http://127.0.0.1:8686/");
	/** 七牛空间的下载地址，上传的文件在 QING_NIU + key */
	public static final String QING_NIU = HTTP_TITLE + "qiniu/";
	/** 七牛上传设置：上传到 HTTP_TITLE + "qiniu"，大文件也用表单上传，不发送统计日志 */
	public static final Configuration QINIU_CONFIG = qiniuConfig();
	/** 老黄历，后接日期 yyyy-MM-dd */
	public static final String HUANGLI = HTTP_TITLE + "laohuangli/d?date=";
	/**
	 * Prefix for app endpoints; m names the module and a names the action.
	 */
	private static final String API = HTTP_TITLE + "index.php?g=App&m=";

	/* 账号 */
	public static final String Login_URL = API + "User&a=login";
	public static final String GET_NUM = API + "User&a=getNum";
	public static final String REGISTER_URL = API + "User&a=register";
	public static final String RE_GET_NUM = API + "User&a=reGetNum";
	public static final String MODIFY_PSWD = API + "User&a=resetPwd";
	public static final String MODIFY_URL = API + "User&a=modifyPwd";
	public static final String SELETE_INFO = API + "User&a=info&phone=";
	public static final String INSERT_INFO = API + "User&a=saveInfo&phone=";
	public static final String MODIFY_INFO = API + "User&a=modifyInfo&phone=";
	public static final String MODIFY_IMG = API + "User&a=modifyImg&phone=";
	public static final String BING_USER = API + "User&a=binding&phone=";
	public static final String REJECT_USER = API + "User&a=reject&phone=";
	public static final String SELECT_MODEL = API + "Moban&a=list";
	public static final String UP_SELECT_MODEL = API + "Moban&a=choose";
	/* 抽奖 */
	public static final String JIANG = API + "Prize&a=draw";
	public static final String SELECT_JIANG = API + "Prize&a=mine";
	/* 喜帖 */
	public static final String STYLE_LIST = API + "Xitie&a=styles";
	/**
	 * Not under API: the package is served as a plain file from the base.
	 */
	public static final String DOWNLOAD = HTTP_TITLE + "download/ximi.apk";
	public static final String XI_LIST_URL = API + "Xitie&a=list&phone=";
	public static final String XI_ADD_URL = API + "Xitie&a=save&id=";
	public static final String XI_DEL_URL = API + "Xitie&a=delete&id=";
	public static final String modify_modeld = API + "Xitie&a=style";
	/**
	 * Relative, with no HTTP_TITLE, so a caller must prepend a base itself.
	 */
	public static final String XI_DETAIL_URL = "index.php?g=Wap&m=Xitie&a=detail&id=";
	/**
	 * Uses the Wap group rather than the App group in API.
	 */
	public static final String HUI_ZHI = HTTP_TITLE + "index.php?g=Wap&m=Xitie&a=huizhi&phone=";
	public static final String GET_ZHUFU = API + "Xitie&a=zhufu&phone=";
	/* 甜蜜婚照、婚礼纪实 */
	public static final String TIANMI = API + "Album&a=photos";
	public static final String TIAN_ALL_PATH = API + "Album&a=mine";
	public static final String GET_TOKEN = API + "Qiniu&a=token";
	public static final String TIANMI_ED = API + "Album&a=save&id=";
	public static final String DEL_IMG = API + "Album&a=delImg&phone=";
	public static final String MODIFY_IMG_DESC = API + "Album&a=imgDesc&phone=";
	public static final String COLLECT_URL = API + "Album&a=collect&is_sj=";
	public static final String DISCOLLECT_URL = API + "Album&a=discollect&is_sj=";
	public static final String GET_PING_URL = API + "Album&a=comments&is_sj=";
	public static final String INSERT_IMGATT = API + "Album&a=comment&phone=";
	/**
	 * Same action as GET_PING_URL, but its query starts with imgid= instead of is_sj=.
	 */
	public static final String SELETE_IMGATT = API + "Album&a=comments&imgid=";
	public static final String SELETE_ATT = API + "Album&a=collects&phone=";
	/* 新娘团、关注 */
	public static final String XING_SUI_URL = API + "Circle&a=diaries&page=";
	public static final String XING_TIAN_URL = API + "Circle&a=albums&page=";
	public static final String COLL_IMG_LIST = API + "Circle&a=follow";
	public static final String SELETE_XINGFU = API + "Circle&a=follows&phone=";
	/* 幸福随记 */
	public static final String SUI_URL = API + "Suiji&a=list&phone=";
	public static final String UPLOAD_SUI_URL = API + "Suiji&a=add&phone=";
	public static final String Suiji_Del = API + "Suiji&a=delete&id=";
	/* 喜秘书 */
	public static final String register = API + "Office&a=list";
	public static final String SELETE_TABLE = API + "Table&a=list&phone=";
	public static final String INSERT_TABLE = API + "Table&a=save&phone=";
	public static final String DELETE_TABLE = API + "Table&a=delete&phone=";
	public static final String SELETE_GUEST = API + "Guest&a=list&phone=";
	public static final String INSERT_GUEST = API + "Guest&a=save&phone=";
	public static final String DELETE_GUEST = API + "Guest&a=delete&phone=";
	public static final String selectGift = API + "Gift&a=list&phone=";
	public static final String addGift = API + "Gift&a=save&phone=";
	public static final String deleteGift = API + "Gift&a=delete";
	public static final String selectCost = API + "Cost&a=list&phone=";
	public static final String insertGift = API + "Cost&a=save&phone=";
	public static final String deleteCost = API + "Cost&a=delete&phone=";
	public static final String manpower = API + "Staff&a=list&phone=";
	public static final String updatemanpower = API + "Staff&a=save&phone=";
	public static final String deletemanpower = API + "Staff&a=delete&phone=";
	public static final String SELECT_MATTER = API + "Matter&a=list&phone=";
	public static final String INSERT_MATTER = API + "Matter&a=save&phone=";
	public static final String DELETE_MATTER = API + "Matter&a=delete&phone=";
	public static final String selectPrepare = API + "Prepare&a=list";

	private static Configuration qiniuConfig() {
		// Turns off the upload library's statistics: nothing is recorded and nothing is sent.
		com.qiniu.android.collect.Config.isRecord = false;
		com.qiniu.android.collect.Config.isUpload = false;
		String host = HTTP_TITLE.substring(HTTP_TITLE.indexOf("//") + 2) + "qiniu";
		// With a putThreshhold of Integer.MAX_VALUE no file is over the threshold, so each file
		// goes as one form upload rather than in chunks.
		return new Configuration.Builder().zone(new FixedZone(new String[] { host }))
				.putThreshhold(Integer.MAX_VALUE).build();
	}
}
