package com.fenvolio.whiteboard;

/**
 * Dimension resource ids of the whiteboard, as literal constants like the other holders here.
 */
public final class DimenRes {
    /** One dp, the unit that pen and text sizes are multiplied by. */
    public static final int pain_size_1dp = 0x7f07025e;
}
