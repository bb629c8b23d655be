/*
 * Holds the Redis key prefix for online-school entries in one eagerly created OnlineSchoolKeys
 * instance, which callers read through getPrefix.
 */
package com.fenvolio.pclass.redis;

import org.jetbrains.annotations.NotNull;

/**
 * redis key
 */
public final class RedisKeys {

    public static final class OnlineSchoolKeys {
        @NotNull
        private static String prefix = "class_online:school_";

        @org.jetbrains.annotations.NotNull
        public final String getPrefix() {
            return prefix;
        }

        private OnlineSchoolKeys() {
        }

        /**
         * Created in the static block when the class loads; the private constructor keeps it the
         * only instance.
         */
        public static final OnlineSchoolKeys INSTANCE;

        static {
            INSTANCE = new OnlineSchoolKeys();
            prefix = "class_online:school_";
        }
    }


}
