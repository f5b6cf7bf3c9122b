package cn.zalteno.floathotel.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON 与对象互转（Gson，按字段名）
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	/**
	 * Returns null when json is not valid for cls.
	 */
	public static <T> T read2Object(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (JsonParseException e) {
			return null;
		}
	}

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
