/*
 * Click handler for the ellipse button: clears all shape highlights through resetShapeBackgrounds,
 * stores 5 in the static ShapePopup.selectedShape, highlights the ellipse view, and closes the
 * window.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

import com.fenvolio.whiteboard.WhiteboardDrawables;

class ShapeEllipseListener implements View.OnClickListener{
    final ShapePopup ctrl;
    final View shape_ellipse;

    ShapeEllipseListener(ShapePopup parent, View shapeEllipse){
        this.ctrl = parent;
        this.shape_ellipse = shapeEllipse;
    }

    @Override
    public void onClick(View view) {

        ctrl.resetShapeBackgrounds();

        ShapePopup.selectedShape = 5;

        shape_ellipse.setBackgroundResource(WhiteboardDrawables.whiteboard_ellipse_pressed);

        ctrl.popupWindow.dismiss();
    }
}
