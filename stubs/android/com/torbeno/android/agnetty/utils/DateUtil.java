/* Part of the small replacement of the maker's library in this package, written from the app's calls. */
package com.torbeno.android.agnetty.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static String formatDate(long millis, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
	}

	public static String formatDate(Calendar calendar, String pattern) {
		return formatDate(calendar.getTimeInMillis(), pattern);
	}

}
