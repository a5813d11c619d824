/*
 * Serializable entry in which col_count and is_collect are ints, but com_count is text.
 */
package entity;

import java.io.Serializable;

public class TianMiInnerBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public String wid;
	public String info;
	public String img;
	public int col_count;
	public String com_count;
	public int is_collect;
	public String cc;
}
