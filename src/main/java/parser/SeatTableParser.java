/*
 * Turns a JSON array of banquet tables into SeatTableEntity objects through GsonUtils.json2List.
 */
package parser;

import java.util.List;

import entity.SeatTableEntity;

import utils.GsonUtils;

/**
 * 餐桌列表：服务器返回以 SeatTableEntity 字段为键的对象数组
 */
public class SeatTableParser {
	public static List<SeatTableEntity> lieBiao(String result) {
		return GsonUtils.json2List(result, SeatTableEntity.class);
	}
}
