/*
 * Shape picker popup whose current choice lives in the static selectedShape, shared by all
 * instances and read through getSelectedShape. Shape codes 4 to 9 map to segment, ellipse, circle,
 * triangle, rectangle and hexagon, and shapeButtons holds the buttons in that same order. A button
 * listener such as the hexagon one resets all backgrounds, stores its code, marks itself pressed
 * and dismisses the popup. The dismiss listener then passes selectedShape to ShapeListener. This
 * happens on every dismissal, so closing the popup without picking anything reports the unchanged
 * shape again.
 */
package com.fenvolio.whiteboard.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obvivan.tools.util.Logger;
import com.fenvolio.whiteboard.LayoutIds;
import com.fenvolio.whiteboard.ViewIds;
import com.fenvolio.whiteboard.WhiteboardDrawables;
import com.fenvolio.whiteboard.util.DimensionUtil;

/**
 * Shape selection popup
 * 
 */
public class ShapePopup {

    private Context context;

    ShapePopup.ShapeListener listener;

    PopupWindow popupWindow;

    /** 默认为矩形 */
    static int selectedShape = 8;

    /**
     * Indices 0 to 5 correspond to shape codes 4 to 9; the array stays null until createPopup
     * runs.
     */
    private View shapeButtons[];

    public ShapePopup(Context context, ShapePopup.ShapeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns all six buttons to their default image. If this runs before createPopup has filled
     * shapeButtons, the resulting exception is caught and logged instead of thrown.
     */
    final void resetShapeBackgrounds() {
        try {
            this.shapeButtons[0].setBackgroundResource(WhiteboardDrawables.whiteboard_segment_default);
            this.shapeButtons[1].setBackgroundResource(WhiteboardDrawables.whiteboard_ellipse_default);
            this.shapeButtons[2].setBackgroundResource(WhiteboardDrawables.whiteboard_circle_default);
            this.shapeButtons[3].setBackgroundResource(WhiteboardDrawables.whiteboard_triangle_default);
            this.shapeButtons[4].setBackgroundResource(WhiteboardDrawables.whiteboard_rectangle_default);
            this.shapeButtons[5].setBackgroundResource(WhiteboardDrawables.whiteboard_hexagon_default);
        } catch (Exception e) {
            Logger.logError(ShapePopup.class + "- " + e.toString());
        }
    }

    private PopupWindow createPopup() {
        if (this.popupWindow == null) {
            View popupView = LayoutInflater.from(this.context)
                    .inflate(LayoutIds.popup_shape_box, null);
            // Focusable, so the popup receives the back key.
            this.popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupView.setOnClickListener(new ShapeCloseListener(this));

            View shape_line = popupView.findViewById(ViewIds.btn_line);
            View shape_ellipse = popupView.findViewById(ViewIds.btn_ellipse);
            View shape_circle = popupView.findViewById(ViewIds.btn_circle);
            View shape_triangle = popupView.findViewById(ViewIds.btn_triangle);
            View shape_rectangle = popupView.findViewById(ViewIds.btn_rectangle);
            View shape_hexagon = popupView.findViewById(ViewIds.btn_hexagon);
            this.shapeButtons = (new View[] {
                    shape_line, shape_ellipse, shape_circle, shape_triangle, shape_rectangle, shape_hexagon
            });

            // Marks the stored shape as pressed on the freshly inflated buttons; a code outside 4
            // to 9 leaves every button in its default look.
            switch (selectedShape) {
                case 4:
                    shape_line.setBackgroundResource(WhiteboardDrawables.whiteboard_segment_pressed);
                    break;

                case 5:
                    shape_ellipse.setBackgroundResource(WhiteboardDrawables.whiteboard_ellipse_pressed);
                    break;

                case 6:
                    shape_circle.setBackgroundResource(WhiteboardDrawables.whiteboard_circle_pressed);
                    break;

                case 7:
                    shape_triangle.setBackgroundResource(WhiteboardDrawables.whiteboard_triangle_pressed);
                    break;

                case 8:
                    shape_rectangle.setBackgroundResource(WhiteboardDrawables.whiteboard_rectangle_pressed);
                    break;

                case 9:
                    shape_hexagon.setBackgroundResource(WhiteboardDrawables.whiteboard_hexagon_pressed);
                    break;

                default:
                    break;
            }
            shape_line.setOnClickListener(new ShapeSegmentListener(this, shape_line));
            shape_ellipse.setOnClickListener(new ShapeEllipseListener(this, shape_ellipse));
            shape_circle.setOnClickListener(new ShapeCircleListener(this, shape_circle));
            shape_triangle.setOnClickListener(new ShapeTriangleListener(this, shape_triangle));
            shape_rectangle.setOnClickListener(new ShapeRectangleListener(this, shape_rectangle));
            shape_hexagon.setOnClickListener(new ShapeHexagonListener(this, shape_hexagon));

            this.popupWindow.setTouchable(true);
            // The interceptor returns false, so touches continue to normal handling.
            this.popupWindow.setTouchInterceptor(new ShapePopupTouchListener(this));
            this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            // Fires on every dismissal, including those caused by hide or by a shape button
            // listener.
            this.popupWindow.setOnDismissListener(new ShapePopupDismissListener(this));
        }
        return this.popupWindow;
    }

    public boolean isShowing() {
        return this.createPopup().isShowing();
    }

    public static int getSelectedShape() {
        return ShapePopup.selectedShape;
    }

    public void hide() {
        if (isShowing())
            this.createPopup().dismiss();
    }

    /**
     * Example: for an anchor 120 px wide, with dpToPx(184) returning 368, the x offset is 60 - 184
     * = -124, which centres the 184 dp popup.
     */
    public ShapePopup show(View anchor) {
        // centered horizontally below the anchor
        this.createPopup().showAsDropDown(anchor,
                (anchor.getWidth() / 2 - DimensionUtil.dpToPx(this.context, 184.0F) / 2),
                DimensionUtil.dpToPx(this.context, 4.0F));
        // The window is reused, so a button may still show an old selection; resetting and then
        // re-highlighting leaves exactly one button pressed, or none when selectedShape is outside
        // 4 to 9.
        this.resetShapeBackgrounds();

        switch (ShapePopup.selectedShape) {
            case 4:
                this.shapeButtons[0].setBackgroundResource(WhiteboardDrawables.whiteboard_segment_pressed);
                break;

            case 5:
                this.shapeButtons[1].setBackgroundResource(WhiteboardDrawables.whiteboard_ellipse_pressed);
                break;

            case 6:
                this.shapeButtons[2].setBackgroundResource(WhiteboardDrawables.whiteboard_circle_pressed);
                break;

            case 7:
                this.shapeButtons[3].setBackgroundResource(WhiteboardDrawables.whiteboard_triangle_pressed);
                break;

            case 8:
                this.shapeButtons[4].setBackgroundResource(WhiteboardDrawables.whiteboard_rectangle_pressed);
                break;

            case 9:
                this.shapeButtons[5].setBackgroundResource(WhiteboardDrawables.whiteboard_hexagon_pressed);
                break;

            default:
                break;
        }

        return this;
    }

    /**
     * Receives selectedShape each time the popup is dismissed; the call is skipped when the
     * listener is null.
     */
    public static interface ShapeListener {

        public abstract void onShapeSelected(int selectedShape);
    }
}
