package parser;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import entity.PrepareEntity;

/**
 * 婚前准备文章列表：服务器返回以 PrepareEntity 字段为键的对象数组
 */
public class PrepareParser {
	public static List<PrepareEntity> lieBiao(String result) {
		try {
			return new Gson().fromJson(result, new TypeToken<List<PrepareEntity>>() {}.getType());
		} catch (Exception e) {
			return null;
		}
	}
}
