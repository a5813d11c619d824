/*
 * Nested row under OneStatusEntity with text fields, an isfinished flag and SuijiHolder pictures.
 */
package entity;

import java.util.List;

/**
 * 二级listview用的model
 */
public class TwoStatusEntity {
	public String time;// 上传时间
	public String title;
	public String type;
	public boolean isfinished;
	public List<SuijiHolder> piclists;// 图片集合
	public String src;
}
