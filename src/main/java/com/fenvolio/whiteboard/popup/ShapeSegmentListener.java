/*
 * Click handler for the segment button: clears all shape highlights through resetShapeBackgrounds,
 * stores 4 in the static ShapePopup.selectedShape, highlights the segment view, and closes the
 * window.
 */
package com.fenvolio.whiteboard.popup;

import android.view.View;

import com.fenvolio.whiteboard.WhiteboardDrawables;

class ShapeSegmentListener implements View.OnClickListener{
    final ShapePopup ctrl;
    final View shape_segment;

    ShapeSegmentListener(ShapePopup parent, View shapeSegment){
        this.ctrl = parent;
        this.shape_segment = shapeSegment;
    }

    @Override
    public void onClick(View view) {

        ctrl.resetShapeBackgrounds();

        ShapePopup.selectedShape = 4;

        shape_segment.setBackgroundResource(WhiteboardDrawables.whiteboard_segment_pressed);

        ctrl.popupWindow.dismiss();
    }
}
