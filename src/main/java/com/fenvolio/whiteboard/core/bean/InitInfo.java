/*
 * Bag of settings read and written through getters and setters: two flags and several strings that
 * the shown code only stores and returns. It implements Serializable and every field is a String
 * or boolean, so an instance can go through Java object serialization as it is.
 */
package com.fenvolio.whiteboard.core.bean;

import java.io.Serializable;

public class InitInfo implements Serializable {
    /**
     * Unset flags read as false and unset strings as null, because nothing here assigns defaults.
     */
    boolean canBack;
    boolean canMore;
    String brImg;
    String cachePath;
    String markTag;

    String initImg;

    String savePath;

    String html;

    public String getBrImg() {
        return brImg;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getHtml() {
        return html;
    }

    public String getInitImg() {
        return initImg;
    }

    public String getMarkTag() {
        return markTag;
    }

    public String getSavePath() {
        return savePath;
    }

    public boolean isCanBack() {
        return canBack;
    }

    public boolean isCanMore() {
        return canMore;
    }

    public void setBrImg(String brImg) {
        this.brImg = brImg;
    }

    public void setCachePath(String cachePath) {
        this.cachePath = cachePath;
    }

    public void setCanBack(boolean canBack) {
        this.canBack = canBack;
    }

    public void setCanMore(boolean canMore) {
        this.canMore = canMore;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setInitImg(String initImg) {
        this.initImg = initImg;
    }

    public void setMarkTag(String markTag) {
        this.markTag = markTag;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
