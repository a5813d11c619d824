/*
 * Turns a JSON array of saved pictures into SZAttImgEntitiy objects by delegating to
 * GsonUtils.json2List.
 */
package parser;

import java.util.List;

import entity.SZAttImgEntitiy;

import utils.GsonUtils;

/**
 * 收藏的图片列表：服务器返回以 SZAttImgEntitiy 字段为键的对象数组
 */
public class SZAttimgParser {
	public static List<SZAttImgEntitiy> lieBiao(String result) {
		return GsonUtils.json2List(result, SZAttImgEntitiy.class);
	}
}
