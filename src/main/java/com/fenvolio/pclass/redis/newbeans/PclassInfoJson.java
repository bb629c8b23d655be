/*
 * Bundles a PRoomInfo JSON string with three optional string-to-string maps, and turns the bundle
 * into a gzip-compressed JSON string and back. getZipStr serializes the whole object with Gson and
 * compresses it, returning an empty string on failure. Companion.getBeanFromZipStr decompresses
 * and parses it, falling back to an empty bundle if either step throws. The map getters replace a
 * null map with a fresh empty HashMap.
 */
package com.fenvolio.pclass.redis.newbeans;

import com.obvivan.tools.codec.GzipCodec;
import com.obvivan.tools.util.Logger;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PclassInfoJson {
    /**
     * Single instance through which the parser getBeanFromZipStr is reached, as
     * PclassInfoJson.Companion.getBeanFromZipStr.
     */
    public static final Companion Companion = new Companion();
    @NotNull
    private final String pRoomInfoJson;
    private final Map<String, String> wbAnswerMap;
    private final Map<String, String> pgAnswerMap;
    private final Map<String, String> mkAnswerMap;


    @NotNull
    public final String getPRoomInfoJson() {
        return this.pRoomInfoJson;
    }

    public PclassInfoJson(@NotNull String pRoomInfoJson,
                          @Nullable Map<String, String> wbAnswerMap,
                          @Nullable Map<String, String> pgAnswerMap,
                          @Nullable Map<String, String> mkAnswerMap) {
        this.pRoomInfoJson = pRoomInfoJson;
        this.wbAnswerMap = wbAnswerMap;
        this.pgAnswerMap = pgAnswerMap;
        this.mkAnswerMap = mkAnswerMap;
    }

    @NotNull
    public final String getZipStr() {
        String ret;
        try {
            ret = com.obvivan.tools.codec.GzipCodec.compress(this.toString());
        } catch (Exception e) {
            Logger.logError("PclassInfoJson string compress : " + e.toString());
            ret = "";
        }

        return ret;
    }

    @Override
    @NotNull
    public String toString() {
        return (new Gson()).toJson(this);
    }

    @NotNull
    public final Map<String, String> getWbAnswerMap() {
        // The fallback map is new on each call and never stored, so entries put into it are lost;
        // writes only stick when the field is non-null.
        return this.wbAnswerMap != null ? this.wbAnswerMap : new HashMap<>();
    }

    @NotNull
    public final Map<String, String> getPgAnswerMap() {
        return this.pgAnswerMap != null ? this.pgAnswerMap : new HashMap<>();
    }

    @NotNull
    public final Map<String, String> getMkAnswerMap() {
        return this.mkAnswerMap != null ? this.mkAnswerMap : new HashMap<>();
    }

    public static final class Companion {
        private Companion() {
        }

        @NotNull
        public final PclassInfoJson getBeanFromZipStr(@NotNull String json) {
            PclassInfoJson ret;
            try {
                ret = new Gson().fromJson(GzipCodec.decompress(json), PclassInfoJson.class);
            } catch (Exception e) {
                Logger.logError("PclassInfoJson info fromJson : " + e.toString());
                // The fallback has an empty JSON string and empty maps, so callers always get an
                // object, unlike PRoomInfo.getBeanFromZipStr, which returns null.
                ret = new PclassInfoJson("", new HashMap<>(), new HashMap<>(), new HashMap<>());
            }

            return ret;
        }
    }
}
