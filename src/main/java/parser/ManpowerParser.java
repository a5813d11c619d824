package parser;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import entity.ManpowersEntity;

/**
 * 人员分工列表：服务器返回以 ManpowersEntity 字段为键的对象数组
 */
public class ManpowerParser {
	public static List<ManpowersEntity> lieBiao(String result) {
		try {
			return new Gson().fromJson(result, new TypeToken<List<ManpowersEntity>>() {}.getType());
		} catch (Exception e) {
			return null;
		}
	}
}
