/*
 * Serializable record with int count, id and page, several text fields, and a list of
 * TianMiInnerBean photo entries.
 */
package entity;

import java.io.Serializable;
import java.util.List;

public class TianMiBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int count;
	public List<TianMiInnerBean> photo;
	public int id;
	public int page;
	public String phone;
	public String sorts;
	public String time;
	public String title;
	public String type;
	public String fm_img;
}
