/*
 * Serializable holder of three strings, given to the constructor, and an integer point, with a
 * getter and setter for each.
 */
package com.fenvolio.pclass.redis.newbeans;

import java.io.Serializable;

public class MarkedBean implements Serializable {
    /**
     * Starts at -1, and the constructor does not touch it, so it stays -1 until setMarkedPoint is
     * called.
     */
    int markedPoint = -1;
    String markedJid;
    String wbImgUrl;
    String markTag;

    public MarkedBean(String markedJid, String wbImgUrl, String markTag) {
        this.markedJid = markedJid;
        this.wbImgUrl = wbImgUrl;
        this.markTag = markTag;
    }

    public String getMarkedJid() {
        return markedJid;
    }

    public void setMarkedJid(String markedJid) {
        this.markedJid = markedJid;
    }

    public int getMarkedPoint() {
        return markedPoint;
    }

    public void setMarkedPoint(int markedPoint) {
        this.markedPoint = markedPoint;
    }

    public String getWbImgUrl() {
        return wbImgUrl;
    }

    public void setWbImgUrl(String wbImgUrl) {
        this.wbImgUrl = wbImgUrl;
    }

    public String getMarkTag() {
        return markTag;
    }

    public void setMarkTag(String markTag) {
        this.markTag = markTag;
    }
}
