/*
 * Bundles a room-info JSON string with two string maps and two answer lists, and moves the bundle
 * to and from a Gzip-compressed Gson string. The collection getters never return null,
 * substituting a new HashMap or an empty list. Companion.getBeanFromZipStr returns a fallback with
 * an empty info string and empty collections on failure instead of null.
 */
package com.fenvolio.pclass.old.redis.newbeans;

import com.obvivan.tools.util.Logger;
import com.obvivan.tools.codec.GzipCodec;
import com.fenvolio.pclass.old.db.bean.PtAnswerBean;
import com.fenvolio.pclass.old.db.bean.WbAnswerBean;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 教室信息的实体类
 */
public final class PclassInfoJson {

    /**
     * Gson fills these fields without calling a constructor, so a key missing from the JSON leaves
     * its field null despite the annotations; the getters below cover that for the collections.
     */
    @NotNull
    private final String pRoomInfoJson;
    private final Map<String, String> pgAnswerMap;
    private final List<WbAnswerBean> wbAnswerList;
    private final List<PtAnswerBean> ptAnswerList;
    private final Map<String, String> wbAnswerMap;
    public static final Companion Companion = new Companion(null);

    @NotNull
    public final String getPRoomInfoJson() {
        return this.pRoomInfoJson;
    }

    @NotNull
    public final Map<String, String> getPgAnswerMap() {
        Map<String, String> map = this.pgAnswerMap;
        // A null map yields a fresh HashMap on each call, so entries put into it are not kept in
        // this object.
        if (map == null) {
            return new HashMap<>();
        }
        return map;
    }

    @NotNull
    public final List<PtAnswerBean> getPtAnswerList() {
        List<PtAnswerBean> list = this.ptAnswerList;
        // The substitute empty list does not accept additions.
        if (list == null) {
            return CollectionsKt.emptyList();
        }
        return list;
    }

    @NotNull
    public final List<WbAnswerBean> getWbAnswerList() {
        List<WbAnswerBean> list = this.wbAnswerList;
        if (list == null) {
            return CollectionsKt.emptyList();
        }
        return list;
    }

    @NotNull
    public final Map<String, String> getWbAnswerMap() {
        Map<String, String> map = this.wbAnswerMap;
        if (map == null) {
            return new HashMap<>();
        }
        return map;
    }

    public PclassInfoJson(@NotNull String pRoomInfoJson, @Nullable Map<String, String> wbAnswerMap, @Nullable Map<String, String> pgAnswerMap, @Nullable List<? extends WbAnswerBean> wbAnswerList, @Nullable List<? extends PtAnswerBean> ptAnswerList) {
        this.pRoomInfoJson = pRoomInfoJson;
        this.wbAnswerMap = wbAnswerMap;
        this.pgAnswerMap = pgAnswerMap;
        this.wbAnswerList = (List<WbAnswerBean>) wbAnswerList;
        this.ptAnswerList = (List<PtAnswerBean>) ptAnswerList;
    }

    @Override
    @NotNull
    public String toString() {
        return new Gson().toJson(this);
    }

    //获取压缩字符串格式
    @NotNull
    public final String getZipStr() {
        try {
            return GzipCodec.compress(toString());
        } catch (Exception e) {
            Logger.logError("PclassInfoJson string compress : " + e.toString());
            return "";
        }
    }

    public static final class Companion {

        @NotNull
        public final PclassInfoJson getBeanFromZipStr(@NotNull String json) {
            try {
                return new Gson().fromJson(GzipCodec.decompress(json), PclassInfoJson.class);
            } catch (Exception e) {
                Logger.logError("PclassInfoJson info fromJson : " + e.toString());
                // The fallback uses an empty info string, two new empty maps and mask 24, which is
                // 8 plus 16, so both lists become empty lists rather than null.
                return new PclassInfoJson("", new HashMap(), new HashMap(), null, null, 24, null);
            }
        }

        private Companion() {
        }

        /**
         * The marker argument is ignored; the static Companion field is created through this
         * constructor with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    // Defaults the answer lists to empty lists for the bits set in the mask
    public PclassInfoJson(String pRoomInfoJson, Map wbAnswerMap, Map pgAnswerMap, List wbAnswerList, List ptAnswerList, int mask, DefaultConstructorMarker marker) {
        // Bit 8 replaces wbAnswerList and bit 16 replaces ptAnswerList; the maps pass through as
        // given. With mask 8 only wbAnswerList is replaced.
        this(pRoomInfoJson, wbAnswerMap, pgAnswerMap, (mask & 8) != 0 ? CollectionsKt.emptyList() : wbAnswerList, (mask & 16) != 0 ? CollectionsKt.emptyList() : ptAnswerList);
    }
}
