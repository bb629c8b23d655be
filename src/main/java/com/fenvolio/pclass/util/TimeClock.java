package com.fenvolio.pclass.util;

public class TimeClock {

	private static long time;

	public static long currentMillis() {
		return System.currentTimeMillis();
	}

	public static void setTime(long time) {
		TimeClock.time = time;
	}
}
