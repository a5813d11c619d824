/*
 * Turns a JSON array of guests into SeatGuestEntity objects by delegating to GsonUtils.json2List.
 */
package parser;

import java.util.List;

import entity.SeatGuestEntity;

import utils.GsonUtils;

/**
 * 宾客列表：服务器返回以 SeatGuestEntity 字段为键的对象数组
 */
public class GuestParser {
	public static List<SeatGuestEntity> lieBiao(String result) {
		return GsonUtils.json2List(result, SeatGuestEntity.class);
	}
}
