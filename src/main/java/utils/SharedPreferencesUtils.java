/*
 * Reads and writes strings in one private preferences file. saveString uses commit, which writes
 * to disk before returning.
 */
package utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

	private static final String NAME = "ximi";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	public static void saveString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}
}
