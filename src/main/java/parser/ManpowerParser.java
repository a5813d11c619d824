/*
 * Turns a JSON array of staff assignments into ManpowersEntity objects through
 * GsonUtils.json2List.
 */
package parser;

import java.util.List;

import entity.ManpowersEntity;

import utils.GsonUtils;

/**
 * 人员分工列表：服务器返回以 ManpowersEntity 字段为键的对象数组
 */
public class ManpowerParser {
	public static List<ManpowersEntity> lieBiao(String result) {
		return GsonUtils.json2List(result, ManpowersEntity.class);
	}
}
