package parser;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import entity.SeatTableEntity;

/**
 * 餐桌列表：服务器返回以 SeatTableEntity 字段为键的对象数组
 */
public class SeatTableParser {
	public static List<SeatTableEntity> lieBiao(String result) {
		try {
			return new Gson().fromJson(result, new TypeToken<List<SeatTableEntity>>() {}.getType());
		} catch (Exception e) {
			return null;
		}
	}
}
