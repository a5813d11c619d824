package entity;

/**
 * 上传的随记model
 */
public class UploadModel {
	/**
	 * Four string fields, all null until set.
	 */
	public String title;// 标题
	public String time;// 时间
	public String src;// 图片
	public String type;// 类型

}
