/*
 * Turns a JSON array of gift money records into GiftEntity objects through GsonUtils.json2List.
 */
package parser;

import java.util.List;

import entity.GiftEntity;

import utils.GsonUtils;

/**
 * 礼金列表：服务器返回以 GiftEntity 字段为键的对象数组
 */
public class GiftParser {
	public static List<GiftEntity> lieBiao(String result) {
		return GsonUtils.json2List(result, GiftEntity.class);
	}
}
