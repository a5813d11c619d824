/*
 * Serializable record whose counts, col_count and com_count, are kept as text, not numbers.
 */
package entity;

import java.io.Serializable;

public class SZAttImgEntitiy implements Serializable {
	public String info;
	public String id;
	public String phone;
	public String wid;
	public String col_count;
	public String is_wedding;
	public String img;
	public String is_sj;
	public String com_count;
}
