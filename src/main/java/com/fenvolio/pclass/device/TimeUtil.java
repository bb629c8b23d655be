package com.fenvolio.pclass.device;

public class TimeUtil {
    // The clock set by setTimestamp runs on from there: the offset to the device clock is kept.
    private static long offset = 0;

    public static long now() {
        return System.currentTimeMillis() + offset;
    }

    public static void setTimestamp(long timestamp) {
        TimeUtil.offset = timestamp - System.currentTimeMillis();
    }
}
