/*
 * Line segment from (x, y) to (x2, y2) with public coordinates, which scaling and horizontal
 * shifting change in place.
 */
package com.fenvolio.whiteboard.core.bean;

public class CPath {
    /**
     * With this constructor the end point stays at (0, 0).
     */
    public CPath(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float x;
    public float y;

    public float x2;
    public float y2;

    public void refreshByScale(float sacle) {
        this.x *= sacle;
        this.y *= sacle;
        this.x2 *= sacle;
        this.y2 *= sacle;
    }

    public void refreshByXTemp(int xTemp) {
        this.x += xTemp;
        this.x2 += xTemp;
    }

    public CPath(float x, float y, float x2, float y2) {
        this.x = x;
        this.y = y;
        this.x2 = x2;
        this.y2 = y2;
    }
}
