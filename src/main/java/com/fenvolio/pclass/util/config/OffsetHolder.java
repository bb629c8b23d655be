/*
 * Eagerly created singleton exposing a fixed integer offset chosen by the DEBUG constant.
 */
package com.fenvolio.pclass.util.config;

public final class OffsetHolder {
    private static final boolean DEBUG = false;
    public static final OffsetHolder instance;

    public final int getOffset() {
        // DEBUG is a compile-time false, so this returns -6; setting it to true would return 6.
        return (DEBUG ? 6 : -6);
    }

    private OffsetHolder() {
    }

    static {
        OffsetHolder localHolder = new OffsetHolder();
        instance = localHolder;
    }
}
