/*
 * Holds a type, an index, a height, an optional width and a gzip string. The four-argument
 * constructor leaves width at 0 until setWidth is called, while the five-argument one sets it
 * directly.
 */
package com.fenvolio.pclass.redis.newbeans;

public class PenActionEvent {
    public PenActionEvent(int type, int index, int height, String gzip) {
        this.type = type;
        this.index = index;
        this.height = height;
        this.gzip = gzip;
    }

    public PenActionEvent(int type, int index, int height, int width, String gzip) {
        this.type = type;
        this.index = index;
        this.height = height;
        this.width = width;
        this.gzip = gzip;
    }

    int type;
    int index;
    int height;
    /**
     * The only field with a setter; the others change after construction only through same-package
     * access.
     */
    int width;
    String gzip;

    public String getGzip() {
        return gzip;
    }

    public int getIndex() {
        return index;
    }

    public int getType() {
        return type;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
