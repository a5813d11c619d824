package utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class GsonUtils {

	/** json转实体，空或格式错误返回null */
	public static <T> T json2Bean(String json, Class<T> cls) {
		try {
			return new Gson().fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
