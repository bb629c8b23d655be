/*
 * Click handler for the circle button: clears all shape highlights through resetShapeBackgrounds,
 * stores 6 in the static ShapePopup.selectedShape, highlights the circle view, and closes the
 * window.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

import com.fenvolio.whiteboard.WhiteboardDrawables;

class ShapeCircleListener implements View.OnClickListener{
    final ShapePopup ctrl;
    final View shape_circle;

    ShapeCircleListener(ShapePopup parent, View shapeCircle){
        this.ctrl = parent;
        this.shape_circle = shapeCircle;
    }

    @Override
    public void onClick(View view) {

        ctrl.resetShapeBackgrounds();

        ShapePopup.selectedShape = 6;

        shape_circle.setBackgroundResource(WhiteboardDrawables.whiteboard_circle_pressed);

        ctrl.popupWindow.dismiss();
    }
}
