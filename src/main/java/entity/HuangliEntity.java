package entity;

/**
 * 黄历
 */
public class HuangliEntity {
	/**
	 * Every field, including id and both calendar dates, is a string.
	 */
	public String id;
	public String yinli; // 农历
	public String yangli; // 阳历
	public String wuxing; // 五行
	public String chongsha; // 冲
	public String baiji; // 彭祖百忌
	public String jishen; // 吉神
	public String xiongshen; // 凶神
	public String yi; // 宜
	public String ji; // 忌
}
