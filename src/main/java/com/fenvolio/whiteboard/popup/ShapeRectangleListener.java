/*
 * Rectangle button handler: resets every shape button to its default look, stores shape code 8,
 * marks this button pressed, then dismisses the popup, which reports the choice.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

import com.fenvolio.whiteboard.WhiteboardDrawables;

class ShapeRectangleListener implements android.view.View.OnClickListener {

    final ShapePopup owner;

    final View view;

    ShapeRectangleListener(ShapePopup owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    public void onClick(View v) {
        this.owner.resetShapeBackgrounds();
        // rectangle
        ShapePopup.selectedShape = 8;
        this.view.setBackgroundResource(WhiteboardDrawables.whiteboard_rectangle_pressed);
        this.owner.popupWindow.dismiss();
    }
}
