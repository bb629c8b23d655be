package com.fenvolio.pclass.util;

public class TimeClock {

	// The clock set by setTime runs on from there: the offset to the device clock is kept.
	private static long offset;

	public static long currentMillis() {
		return System.currentTimeMillis() + offset;
	}

	public static void setTime(long time) {
		TimeClock.offset = time - System.currentTimeMillis();
	}
}
