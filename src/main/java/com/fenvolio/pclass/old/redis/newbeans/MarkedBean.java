/*
 * Serializable holder for a markedJid, a wbImgUrl, a markTag and a markedPoint, with plain getters
 * and setters.
 */
package com.fenvolio.pclass.old.redis.newbeans;

import java.io.Serializable;

public class MarkedBean implements Serializable {

    /**
     * The fields are package-private, so classes in this package can also read and write them
     * without the accessors.
     */
    String markedJid;
    String wbImgUrl;
    String markTag;
    int markedPoint;

    public String getMarkTag() {
        return this.markTag;
    }

    public String getMarkedJid() {
        return this.markedJid;
    }

    public int getMarkedPoint() {
        return this.markedPoint;
    }

    public String getWbImgUrl() {
        return this.wbImgUrl;
    }

    public void setMarkTag(String markTag) {
        this.markTag = markTag;
    }

    public void setMarkedJid(String markedJid) {
        this.markedJid = markedJid;
    }

    public void setMarkedPoint(int markedPoint) {
        this.markedPoint = markedPoint;
    }

    public void setWbImgUrl(String wbImgUrl) {
        this.wbImgUrl = wbImgUrl;
    }

    public MarkedBean(String markedJid, String wbImgUrl, String markTag) {
        // markedPoint starts at -1 and only changes through setMarkedPoint; the other three come
        // straight from the arguments, null included.
        this.markedPoint = -1;
        this.markedJid = markedJid;
        this.wbImgUrl = wbImgUrl;
        this.markTag = markTag;
    }
}
