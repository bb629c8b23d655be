/*
 * Base for whiteboard operations. Each operation holds an ActionData record and a tag, and
 * subclasses override the drawing, hit-test, touch-end and copy hooks, which here do nothing,
 * report enabled, match no point and copy to null.
 */
package com.fenvolio.whiteboard.shape;

import android.graphics.Canvas;

import com.fenvolio.whiteboard.core.bean.ActionData;

/**
 * 操作基类
 */
public class Action {
    ActionData data;
    String tag;

    /**
     * Mirrors the tag into the record when one exists. Before data is assigned, only the field
     * changes.
     */
    public void setTag(String tag) {
        this.tag = tag;
        if (data != null) {
            data.setTag(tag);
        }
    }

    public ActionData getData() {
        return data;
    }

    public String getTag() {
        return tag;
    }

    public void drawMove(float x, float y, Canvas canvas) {}

    public void draw(Canvas canvas) {}

    public void setEnabled(boolean enabled) {}

    public boolean isEnabled() {
        return true;
    }

    public boolean contains(float x, float y) {
        return false;
    }

    public void endTouch() {}

    public Action copy() {
        return null;
    }
}
