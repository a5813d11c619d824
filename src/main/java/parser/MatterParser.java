package parser;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import entity.MattersEntity;

/**
 * 婚前事项列表：服务器返回以 MattersEntity 字段为键的对象数组
 */
public class MatterParser {
	public static List<MattersEntity> matterList(String result) {
		try {
			return new Gson().fromJson(result, new TypeToken<List<MattersEntity>>() {}.getType());
		} catch (Exception e) {
			return null;
		}
	}
}
