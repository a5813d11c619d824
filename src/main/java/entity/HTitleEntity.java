package entity;

/**
 * 婚前-七日婚前准备listview的item对象
 */
public class HTitleEntity {
	public String title;// item标题
	/**
	 * img is an int that defaults to 0 when not set.
	 */
	public int img;// item图片
}
