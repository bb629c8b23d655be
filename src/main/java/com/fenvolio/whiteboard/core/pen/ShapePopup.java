/*
 * Shows a drop-down grid of six shape buttons under an anchor view, highlights the current choice
 * and reports the chosen shape code to a ShapeSelectListener when the window closes. The window is
 * built once, on first use, by getPopupWindow and then reused; showBelow, hide and isShowing all
 * go through it, so calling any of them builds it. The chosen code lives in a static field, so
 * every instance shares it and it survives between showings. Each button press resets all
 * highlights, stores its code, highlights itself and dismisses, and the dismissal then fires the
 * listener.
 */
package com.fenvolio.whiteboard.core.pen;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import com.obvivan.tools.util.Logger;
import com.fenvolio.whiteboard.Resources;
import com.fenvolio.whiteboard.core.display.DisplayUtils;

/**
 *
 * 形状Popup
 */
public class ShapePopup  {

    private Context context;
    /**
     * Null until getPopupWindow first builds it; the same window is returned on every later call.
     */
    private PopupWindow popupWindow;
    /**
     * May be null; the dismiss callback checks it before calling.
     */
    private ShapeSelectListener listener;
    /**
     * Filled once when the window is built, in the order line, ellipse, circle, triangle,
     * rectangle, hexagon; the index of each button is its shape code minus 4, and
     * resetShapeButtons and showBelow rely on that order.
     */
    private View[] shapeButtons;
    // 默认矩形
    private static int selectedShape = 8;

    /**
     * Only stores its arguments; nothing is inflated until the window is first needed.
     */
    public ShapePopup(Context context,ShapeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Returns the static code shared by all instances; it is 8 until a button is pressed, and no
     * popup has to exist to read it.
     */
    public static int getSelectedShape() {
        return selectedShape;
    }

    /**
     * The first call inflates the layout, wires every listener and keeps the window; later calls
     * return the same window untouched, so this setup runs once per instance.
     */
    private PopupWindow getPopupWindow() {
        if (popupWindow == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View customView = layoutInflater.inflate(Resources.LayoutRes.popup_shape_box, null);
            // The last argument makes the window focusable, and both sizes follow the inflated
            // content.
            popupWindow = new PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true );
            //点击最外层布局时关闭弹窗
            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            //实例化按钮
            final View btnLine = customView.findViewById(Resources.IdRes.btn_line);
            final View btnEllipse = customView.findViewById(Resources.IdRes.btn_ellipse);
            final View btnCircle = customView.findViewById(Resources.IdRes.btn_circle);
            final View btnTriangle = customView.findViewById(Resources.IdRes.btn_triangle);
            final View btnRectangle = customView.findViewById(Resources.IdRes.btn_rectangle);
            final View btnHexagon = customView.findViewById(Resources.IdRes.btn_hexagon);
            // This order defines the index that resetShapeButtons and showBelow use for each
            // shape.
            shapeButtons = new View[]{btnLine,btnEllipse,btnCircle,btnTriangle,btnRectangle,btnHexagon};

            //初始化高亮显示的选项
            switch (selectedShape){
                // The highlight is applied here only at build time; showBelow applies it again
                // after every show, because the static code may have been changed through another
                // instance.
                case 4:
                    //直线
                    btnLine.setBackgroundResource(Resources.DrawableRes.whiteboard_segment_pressed);
                    break;
                case 5:
                    //椭圆
                    btnEllipse.setBackgroundResource(Resources.DrawableRes.whiteboard_ellipse_pressed);
                    break;
                case 6:
                    //圆
                    btnCircle.setBackgroundResource(Resources.DrawableRes.whiteboard_circle_pressed);
                    break;
                case 7:
                    //三角形
                    btnTriangle.setBackgroundResource(Resources.DrawableRes.whiteboard_triangle_pressed);
                    break;
                case 8:
                    //矩形
                    btnRectangle.setBackgroundResource(Resources.DrawableRes.whiteboard_rectangle_pressed);
                    break;
                case 9:
                    //六边形
                    btnHexagon.setBackgroundResource(Resources.DrawableRes.whiteboard_hexagon_pressed);
                    break;
            }

            //按钮点击监听
            btnLine.setOnClickListener(new View.OnClickListener() {
                // Every shape button takes the same steps: clear all highlights, store its code,
                // highlight itself, then dismiss. Dismissing last matters, because onDismiss
                // reports whatever code is stored at that moment.
                @Override
                public void onClick(View v) {
                    //重置按钮
                    resetShapeButtons();
                    selectedShape = 4;
                    btnLine.setBackgroundResource(Resources.DrawableRes.whiteboard_segment_pressed);
                    popupWindow.dismiss();
                }
            });

            btnEllipse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetShapeButtons();
                    selectedShape = 5;
                    btnEllipse.setBackgroundResource(Resources.DrawableRes.whiteboard_ellipse_pressed);
                    popupWindow.dismiss();
                }
            });

            btnCircle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetShapeButtons();
                    selectedShape = 6;
                    btnCircle.setBackgroundResource(Resources.DrawableRes.whiteboard_circle_pressed);
                    popupWindow.dismiss();
                }
            });

            btnTriangle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetShapeButtons();
                    selectedShape = 7;
                    btnTriangle.setBackgroundResource(Resources.DrawableRes.whiteboard_triangle_pressed);
                    popupWindow.dismiss();
                }
            });

            btnRectangle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetShapeButtons();
                    selectedShape = 8;
                    btnRectangle.setBackgroundResource(Resources.DrawableRes.whiteboard_rectangle_pressed);
                    popupWindow.dismiss();
                }
            });

            btnHexagon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetShapeButtons();
                    selectedShape = 9;
                    btnHexagon.setBackgroundResource(Resources.DrawableRes.whiteboard_hexagon_pressed);
                    popupWindow.dismiss();
                }
            });

            //弹出窗口可触摸
            popupWindow.setTouchable(true);
            //不拦截触摸事件
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                // Returning false lets each touch reach the popup's own views as usual instead of
                // being consumed here.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            /* 设置背景，点击外部区域可收起弹出窗口 */
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            //popupWindow消失回调
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                // Fires on every dismissal, including an outside tap or hide(), so the listener
                // also gets the unchanged code when no button was pressed.
                @Override
                public void onDismiss() {
                    if(listener != null){
                        listener.onShapeSelected(selectedShape);
                    }
                }
            });
        }
        return popupWindow;
    }


    /**
     * Puts all six buttons back to their default drawables by index; any exception, such as a null
     * entry when a button id is absent from the layout, is logged instead of thrown.
     */
    private void resetShapeButtons(){
        try{
            shapeButtons[0].setBackgroundResource(Resources.DrawableRes.whiteboard_segment_default);
            shapeButtons[1].setBackgroundResource(Resources.DrawableRes.whiteboard_ellipse_default);
            shapeButtons[2].setBackgroundResource(Resources.DrawableRes.whiteboard_circle_default);
            shapeButtons[3].setBackgroundResource(Resources.DrawableRes.whiteboard_triangle_default);
            shapeButtons[4].setBackgroundResource(Resources.DrawableRes.whiteboard_rectangle_default);
            shapeButtons[5].setBackgroundResource(Resources.DrawableRes.whiteboard_hexagon_default);
        }catch (Exception e){
            Logger.logError(getClass() + "- " + e.toString());
        }
    }

    /**
     * Shows the window below the anchor, shifted right by half the anchor width minus half of
     * dp2px(184), and down by dp2px(4). For example, an anchor 200px wide with dp2px(184)
     * returning 368 gives x = 100 - 184 = -84. The window is shown first because that call builds
     * it and fills shapeButtons, which the reset and highlight steps below need. Returns this for
     * chaining.
     */
    public ShapePopup showBelow(View under) {

        getPopupWindow().showAsDropDown(under, (under.getWidth() / 2) - (DisplayUtils.dp2px(context, 184f) / 2), DisplayUtils.dp2px(context, 4f));
            /* 初始化按钮状态 */
        resetShapeButtons();
        /* 显示按钮当前所选状态 */
        //初始化高亮显示的选项
        switch (selectedShape){
            // Maps the code to its button as code minus 4; for example, 8 highlights
            // shapeButtons[4], the rectangle. Any code outside 4–9 leaves every button at its
            // default.
            case 4:
                //直线
                shapeButtons[0].setBackgroundResource(Resources.DrawableRes.whiteboard_segment_pressed);
                break;
            case 5:
                //椭圆
                shapeButtons[1].setBackgroundResource(Resources.DrawableRes.whiteboard_ellipse_pressed);
                break;
            case 6:
                //圆
                shapeButtons[2].setBackgroundResource(Resources.DrawableRes.whiteboard_circle_pressed);
                break;
            case 7:
                //三角形
                shapeButtons[3].setBackgroundResource(Resources.DrawableRes.whiteboard_triangle_pressed);
                break;
            case 8:
                //矩形
                shapeButtons[4].setBackgroundResource(Resources.DrawableRes.whiteboard_rectangle_pressed);
                break;
            case 9:
                //六边形
                shapeButtons[5].setBackgroundResource(Resources.DrawableRes.whiteboard_hexagon_pressed);
                break;
        }
        return this;
    }

    /**
     * Dismisses only when the window is showing, which also fires the dismiss callback; if the
     * window was never built, it is built first.
     */
    public void hide() {
        if (isShowing()) {
            getPopupWindow().dismiss();
        }
    }

    /**
     * Goes through getPopupWindow, so the first query inflates the layout even if nothing was
     * shown, and then returns false.
     */
    public boolean isShowing() {
        return getPopupWindow().isShowing();
    }


    /**
     * 形状选择监听
     */
    public interface ShapeSelectListener{
        /**
         * Receives the current shape code on every dismissal, not only after a button press.
         */
        public void onShapeSelected(int id);
    }
}
