/*
 * Singleton exposing a fixed offset: -6 while DEBUG is false, and 6 only if DEBUG is set to true.
 */
package com.fenvolio.pclass.config;

public final class OffsetHolder {

    public static final OffsetHolder INSTANCE = new OffsetHolder();

    private static final boolean DEBUG = false;

    private OffsetHolder() {
    }

    public final int getOffset() {
        return DEBUG ? 6 : -6;
    }

}
