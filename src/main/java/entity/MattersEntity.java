/*
 * Serializable record of text fields plus a numeric timing. The fixed serialVersionUID must stay
 * unchanged for earlier serialized copies to load.
 */
package entity;

import java.io.Serializable;

public class MattersEntity implements Serializable {
	private static final long serialVersionUID = 7368575963427009575L;
	public String id;
	public String name;
	public String event_time;
	public String remind_time;
	public String comment;
	public String state;/* 1/0自定义 */
	public String status;/* 1/0预设 */
	public long timing;/* !预设事项独有，纯数字 */

}
