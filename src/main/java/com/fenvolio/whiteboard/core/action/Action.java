/*
 * Base drawing action with default behavior: drawing does nothing, copy returns null, it is always
 * visible, and no point ever hits it. Subclasses override the parts they support. The tag and the
 * optional ActionData are the only state kept here.
 */
package com.fenvolio.whiteboard.core.action;

import android.graphics.Canvas;

import com.fenvolio.whiteboard.core.bean.ActionData;

public class Action {
    ActionData data;
    String tag;

    public void drawAt(float x, float y, Canvas target) {
    }

    public void draw(Canvas last) {
    }

    public ActionData getData() {
        return data;
    }

    public Action copy() {
        return null;
    }

    public boolean isVisible() {
        return true;
    }

    public void setVisible(boolean visiable) {
    }

    public boolean hitTest(float x, float y) {
        return false;
    }

    public void reset() {
    }

    public String getTag() {
        return tag;
    }

    /**
     * Keeps the tag mirrored into data when data exists, so a saved record carries the same tag.
     */
    public void setTag(String tag) {
        this.tag = tag;
        if (data != null) {
            data.setTag(tag);
        }
    }
}
