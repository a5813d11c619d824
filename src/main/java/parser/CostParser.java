package parser;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import entity.CostEntity;

/**
 * 账单列表：服务器返回以 CostEntity 字段为键的对象数组
 */
public class CostParser {
	public static List<CostEntity> lieBiao(String result) {
		try {
			return new Gson().fromJson(result, new TypeToken<List<CostEntity>>() {}.getType());
		} catch (Exception e) {
			return null;
		}
	}
}
