package parser;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import entity.GiftEntity;

/**
 * 礼金列表：服务器返回以 GiftEntity 字段为键的对象数组
 */
public class GiftParser {
	public static List<GiftEntity> lieBiao(String result) {
		try {
			return new Gson().fromJson(result, new TypeToken<List<GiftEntity>>() {}.getType());
		} catch (Exception e) {
			return null;
		}
	}
}
