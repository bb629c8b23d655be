/*
 * Base for point-picking shapes, adding reset, start-point and emptiness hooks that do nothing,
 * return null and report not empty.
 */
package com.fenvolio.whiteboard.shape;

import com.fenvolio.whiteboard.core.bean.CPoint;

/**
 * 选点操作抽象
 *
 */
public class PointAction extends Action {

    public void reset() {}

    public CPoint getStartPoint() {
        return null;
    }

    public boolean isEmpty() {
        return false;
    }
}
