/*
 * Forwards each whiteboard action, with its device and color, to the owning courseware fragment's
 * sendBoardAction with a fixed first argument of 0; reset does nothing.
 */
package com.fenvolio.pclass.answer;

import com.fenvolio.whiteboard.callback.ActionHandler;
import com.fenvolio.whiteboard.core.bean.ActionData;

class ActionDataCallback implements ActionHandler {
    final CoursewareFragment3 owner;

    ActionDataCallback(CoursewareFragment3 coursewareFragment3) {
        owner = coursewareFragment3;
    }

    @Override
    public void handleAction(ActionData actionData, int device, int color) {
        owner.sendBoardAction(0, actionData, device, color);
    }

    @Override
    public void reset() {
    }
}
