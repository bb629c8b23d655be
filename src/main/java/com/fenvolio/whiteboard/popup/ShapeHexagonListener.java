/*
 * Hexagon button handler: resets every shape button to its default look, stores shape code 9,
 * marks this button pressed, then dismisses the popup, which reports the choice.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

import com.fenvolio.whiteboard.WhiteboardDrawables;

class ShapeHexagonListener implements android.view.View.OnClickListener {

    final ShapePopup owner;

    final View view;

    ShapeHexagonListener(ShapePopup owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    public void onClick(View v) {
        this.owner.resetShapeBackgrounds();
        // hexagon
        ShapePopup.selectedShape = 9;
        this.view.setBackgroundResource(WhiteboardDrawables.whiteboard_hexagon_pressed);
        this.owner.popupWindow.dismiss();
    }
}
