package parser;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import entity.SZAttImgEntitiy;

/**
 * 收藏的图片列表：服务器返回以 SZAttImgEntitiy 字段为键的对象数组
 */
public class SZAttimgParser {
	public static List<SZAttImgEntitiy> lieBiao(String result) {
		try {
			return new Gson().fromJson(result, new TypeToken<List<SZAttImgEntitiy>>() {}.getType());
		} catch (Exception e) {
			return null;
		}
	}
}
