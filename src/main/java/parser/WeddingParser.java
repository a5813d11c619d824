/*
 * Turns a JSON array of registry offices into WeddingEntity objects by delegating to
 * GsonUtils.json2List.
 */
package parser;

import java.util.List;

import entity.WeddingEntity;

import utils.GsonUtils;

/**
 * 婚姻登记处列表：服务器返回以 WeddingEntity 字段为键的对象数组
 */
public class WeddingParser {
	public static List<WeddingEntity> lieBiao(String result) {
		return GsonUtils.json2List(result, WeddingEntity.class);
	}
}
