package com.obvivan.tools.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Reads the current hour of day, 0–23, in the device's default time zone.
 */
public class TimeUtil {
	public static int currentHour() {
		Date date = new Date(System.currentTimeMillis());
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

}
