/*
 * Holds the fixed class-online key prefix in a singleton that callers read through getKeyPrefix.
 * The static block sets the prefix before it creates INSTANCE.
 */
package com.fenvolio.pclass.old.redis;

import org.jetbrains.annotations.NotNull;

public final class ClassOnlineKeys {
    public static final ClassOnlineKeys INSTANCE;
    @NotNull
    private static String keyPrefix;

    @NotNull
    public final String getKeyPrefix(){
        return keyPrefix;
    }

    private ClassOnlineKeys() {
    }

    static {
        keyPrefix = "class_online:school_";
        INSTANCE = new ClassOnlineKeys();
    }
}
