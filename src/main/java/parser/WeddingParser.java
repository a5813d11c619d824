package parser;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import entity.WeddingEntity;

/**
 * 婚姻登记处列表：服务器返回以 WeddingEntity 字段为键的对象数组
 */
public class WeddingParser {
	public static List<WeddingEntity> lieBiao(String result) {
		try {
			return new Gson().fromJson(result, new TypeToken<List<WeddingEntity>>() {}.getType());
		} catch (Exception e) {
			return null;
		}
	}
}
