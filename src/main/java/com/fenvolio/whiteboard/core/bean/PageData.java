/*
 * Snapshot of one page, holding its images, its action list, its undo list and an index, turned
 * into a compact string and back. getZipStr serializes the object to JSON with Gson and passes the
 * JSON to ZipUtils.compress. getBeanFromZipStr runs ZipUtils.decompress and then Gson in reverse.
 */
package com.fenvolio.whiteboard.core.bean;

import android.util.Log;

import com.fenvolio.whiteboard.shape.ImageInfo;
import com.fenvolio.whiteboard.util.ZipUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PageData {
    List<ImageInfo> imageList = new ArrayList<>();
    List<ActionData> actionList = new ArrayList<>();
    List<ActionData> actionUndoList = new ArrayList<>();
    // JSON key kept as stored by earlier versions
    @SerializedName("a")
    int pageIndex = 0;
    /**
     * Returns null on any failure, such as input that is not valid Base64 or gzip, or malformed
     * JSON.
     */
    public static PageData getBeanFromZipStr(String html) {
        try {
            String data = ZipUtils.decompress(html);
            return new Gson().fromJson(data, PageData.class);
        } catch (Exception e) {
            Log.e("Error", e.toString());
            return null;
        }
    }
    public PageData(List<ImageInfo> aImageList, List<ActionData> aActionList, List<ActionData> aActionUndoList) {
        this.imageList = aImageList;
        this.actionList = aActionList;
        this.actionUndoList = aActionUndoList;
    }
    public List<ActionData> getActionList() {
        return actionList;
    }

    public List<ActionData> getActionUndoList() {
        return actionUndoList;
    }

    public List<ImageInfo> getImageList() {
        return imageList;
    }

    /**
     * Returns "" on failure; getBeanFromZipStr turns that back into null, because it decompresses
     * to "" and Gson yields null for empty input.
     */
    public String getZipStr() {
        try {
            String data = new Gson().toJson(this);
            return ZipUtils.compress(data);
        } catch (Exception e) {
            Log.e("Error", e.toString());
            return "";
        }
    }
}
