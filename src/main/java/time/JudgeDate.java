/*
 * Tells whether SimpleDateFormat with the pattern parses the string; lenient parsing allows
 * trailing text and out-of-range fields.
 */
package time;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class JudgeDate {

	/** 字符串能否按pattern解析为日期 */
	public static boolean isDate(String str, String pattern) {
		try {
			new SimpleDateFormat(pattern).parse(str);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
