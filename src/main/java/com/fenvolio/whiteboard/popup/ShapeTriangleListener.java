/*
 * Click handler for the triangle button: clears all shape highlights through resetShapeBackgrounds
 * first, stores 7 in the static ShapePopup.selectedShape, highlights the triangle view, and closes
 * the window.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

import com.fenvolio.whiteboard.WhiteboardDrawables;

class ShapeTriangleListener implements View.OnClickListener{
    final ShapePopup ctrl;
    final View shape_triangle;

    ShapeTriangleListener(ShapePopup parent, View shapeTriangle){
        this.ctrl = parent;
        this.shape_triangle = shapeTriangle;
    }

    @Override
    public void onClick(View view) {

        ctrl.resetShapeBackgrounds();

        ShapePopup.selectedShape = 7;

        shape_triangle.setBackgroundResource(WhiteboardDrawables.whiteboard_triangle_pressed);

        ctrl.popupWindow.dismiss();
    }
}
