/*
 * Turns a JSON array of preparation articles into PrepareEntity objects through
 * GsonUtils.json2List.
 */
package parser;

import java.util.List;

import entity.PrepareEntity;

import utils.GsonUtils;

/**
 * 婚前准备文章列表：服务器返回以 PrepareEntity 字段为键的对象数组
 */
public class PrepareParser {
	public static List<PrepareEntity> lieBiao(String result) {
		return GsonUtils.json2List(result, PrepareEntity.class);
	}
}
