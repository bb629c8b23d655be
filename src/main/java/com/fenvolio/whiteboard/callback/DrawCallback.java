/*
 * Callbacks to pick a PointAction tool, draw a shape between two points, finish, and clear.
 */
package com.fenvolio.whiteboard.callback;

import com.fenvolio.whiteboard.shape.PointAction;

public interface DrawCallback {
    void setTool(PointAction type);
    void onDrawShape(float x, float y, float x2, float y2);
    void onEnd();
    void onClear();
}
