/*
 * Holds one pen-stroke action: a type code, stroke index, height, width and the gzip string. The
 * fields match RedisMessage.PenInfo, plus the type code.
 */
package com.fenvolio.pclass.old.redis.newbeans;

public class PenActionEvent {
    int type;
    int index;
    int height;
    int width;
    String gzip;

    /**
     * This constructor leaves width at 0 until setWidth is called. width is the only field with a
     * setter.
     */
    public PenActionEvent(int type, int index, int height, String gzip) {
        this.type = type;
        this.index = index;
        this.height = height;
        this.gzip = gzip;
    }

    public String getGzip() {
        return gzip;
    }

    public int getHeight() {
        return height;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public PenActionEvent(int type, int index, int height, int width, String gzip) {

        this.type = type;
        this.index = index;
        this.height = height;
        this.width = width;
        this.gzip = gzip;
    }
}
