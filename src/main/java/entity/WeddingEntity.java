package entity;

/**
 * 婚前须知列表
 */
public class WeddingEntity {
	public String id; //id	
	public String title;
	public String address;// 地址
	public String county; // 区
	public String City;// 市
	public String Province;// 省 
	public String name;
	public String phone;
	public String cotent; // 内容
	public String flow; // 流程
	/**
	 * latitude and longitude are doubles that default to 0.0 when unset.
	 */
	public double latitude;// 纬度
	public double longitude;// 经度
}
