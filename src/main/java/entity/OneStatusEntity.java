/*
 * Top-level row holding two text fields and a nested TwoStatusEntity list.
 */
package entity;

import java.util.List;

/**
 * 一级listview用的model
 */
public class OneStatusEntity {
	public String datetime;/* 纪念日 */
	public String timebq;/* 差了多少天 */
	public List<TwoStatusEntity> twoList;/* 二级数据放在这里 */
}
