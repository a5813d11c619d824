/*
 * Wraps Gson to turn JSON into one object, or into a list of a class, returning null on malformed
 * JSON.
 */
package utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonUtils {

	/** json转实体，空或格式错误返回null */
	public static <T> T json2Bean(String json, Class<T> cls) {
		try {
			return new Gson().fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}

	/** json数组转实体列表，空或格式错误返回null */
	public static <T> List<T> json2List(String json, Class<T> cls) {
		try {
			// getParameterized builds the List<cls> type at runtime, which a plain class literal
			// cannot express because of erasure.
			return new Gson().fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
		} catch (JsonParseException e) {
			return null;
		}
	}
}
