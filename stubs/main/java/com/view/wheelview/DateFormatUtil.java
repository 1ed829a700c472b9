/* Stand-in for the date helper "DateFormatUtil" of com.view.wheelview (demo code, no registry serves
 * it). */
package com.view.wheelview;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class DateFormatUtil {

	/** Whether the whole text is a real date in the pattern (no lenient roll-over: "2015-02-30" is not). */
	public static boolean isValidDate(String text, String pattern) {
		if (text == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		return format.parse(text, position) != null && position.getIndex() == text.length();
	}
}
