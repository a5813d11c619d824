package parser;

import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import entity.SeatGuestEntity;

/**
 * 宾客列表：服务器返回以 SeatGuestEntity 字段为键的对象数组
 */
public class GuestParser {
	public static List<SeatGuestEntity> lieBiao(String result) {
		try {
			return new Gson().fromJson(result, new TypeToken<List<SeatGuestEntity>>() {}.getType());
		} catch (Exception e) {
			return null;
		}
	}
}
