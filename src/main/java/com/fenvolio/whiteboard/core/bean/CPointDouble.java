/*
 * Holds two CPoint references, set together by the constructor and public to read or replace
 * afterwards.
 */
package com.fenvolio.whiteboard.core.bean;

public class CPointDouble {
    public CPointDouble(CPoint point1, CPoint point2) {
        this.point1 = point1;
        this.point2 = point2;
    }

    public CPoint point1;

    public CPoint point2;
}
