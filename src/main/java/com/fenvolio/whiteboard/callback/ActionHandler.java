/*
 * Receives ActionData records with a width and height, and can be reset.
 */
package com.fenvolio.whiteboard.callback;

import com.fenvolio.whiteboard.core.bean.ActionData;

public interface ActionHandler {
    void reset();
    void handleAction(ActionData action, int width, int height);
}
