package com.fenvolio.pclass.device;

public class TimeUtil {
    private static long timestamp = 0;

    public static long now() {
        return System.currentTimeMillis();
    }

    public static void setTimestamp(long timestamp) {
        TimeUtil.timestamp = timestamp;
    }
}
