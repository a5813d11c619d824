/*
 * Serializable record mixing text fields with int fields such as col_count, collect, is_collect
 * and type. AttenModel and SzSecond both hold lists of it.
 */
package entity;

import java.io.Serializable;

public class SzInner implements Serializable {

	private static final long serialVersionUID = 2105068331584931509L;
	public String username;
	public String headimg;
	public String usertitle;
	public String phone;
	public String groupphoto;
	public String uidphone;
	public int id;
	public String name;
	public String title;
	public String head;
	public String fm_img;
	public int col_count;
	public int collect;
	public int is_collect;
	public int type;
}
