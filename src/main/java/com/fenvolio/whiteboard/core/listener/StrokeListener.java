/*
 * Callbacks for a stroke's start, each moved segment given by start and end coordinates, its end
 * with a PointAction, and its cancel.
 */
package com.fenvolio.whiteboard.core.listener;

import com.fenvolio.whiteboard.core.action.PointAction;

/**
 * Stroke Listener
 * 画笔事件监听器
 */
public interface StrokeListener {

    void onStrokeStart();

    void onStrokeMove(float sX, float sY, float eX, float eY);

    void onStrokeEnd(PointAction action);

    void onStrokeCancel();
}
