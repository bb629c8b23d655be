package com.fenvolio.whiteboard.core.bean;

/**
 * A point on the board, in pixels. Stored as it is in the page data.
 */
public class CPoint {
    public float x;
    public float y;

    public CPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
