/*
 * Turns a JSON array of bills into CostEntity objects by delegating to GsonUtils.json2List.
 */
package parser;

import java.util.List;

import entity.CostEntity;

import utils.GsonUtils;

/**
 * 账单列表：服务器返回以 CostEntity 字段为键的对象数组
 */
public class CostParser {
	public static List<CostEntity> lieBiao(String result) {
		return GsonUtils.json2List(result, CostEntity.class);
	}
}
