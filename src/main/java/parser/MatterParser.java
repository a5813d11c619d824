/*
 * Turns a JSON array of wedding tasks into MattersEntity objects by delegating to
 * GsonUtils.json2List.
 */
package parser;

import java.util.List;

import entity.MattersEntity;

import utils.GsonUtils;

/**
 * 婚前事项列表：服务器返回以 MattersEntity 字段为键的对象数组
 */
public class MatterParser {
	public static List<MattersEntity> matterList(String result) {
		return GsonUtils.json2List(result, MattersEntity.class);
	}
}
