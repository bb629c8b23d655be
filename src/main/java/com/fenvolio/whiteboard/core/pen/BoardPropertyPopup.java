/*
 * Shows a lazily built popup of four size buttons (10, 30, 50 and 70) next to an anchor view. The
 * chosen size goes into a static field that getSelectedSize reads. The popup and its views are
 * created once on the first show and reused after that. showLeftOf and showBelow differ only in
 * where the popup is placed and in whether its background is set.
 */
package com.fenvolio.whiteboard.core.pen;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvolio.whiteboard.Resources.drawable;
import com.fenvolio.whiteboard.Resources.id;
import com.fenvolio.whiteboard.Resources.layout;
import com.fenvolio.whiteboard.core.display.DisplayUtils;

public class BoardPropertyPopup {

    private Context context;
    private PopupWindow popup;
    private View backgroundView;
    /**
     * The size is static, so it is shared by every instance and lasts across popups. It starts at
     * 30, and the buttons only ever set 10, 30, 50 or 70.
     */
    private static int selectedSize = 30;

    public BoardPropertyPopup(Context context) {
        this.context = context;
    }

    /**
     * Builds the popup on the first call and returns the same one afterwards. Both show methods go
     * through here, which also ensures backgroundView is assigned before showBelow uses it.
     */
    private PopupWindow getPopup() {
        if (popup == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(layout.popup_eraser_box2, null);
            // The last argument makes the popup focusable, so it takes input while it is open.
            popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

            // A tap on the popup content outside the buttons dismisses it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                }
            });


            final TextView sizeText = (TextView) view.findViewById(id.txt_size);
            final View btn1 = view.findViewById(id.btn_size_1);
            final View btn2 = view.findViewById(id.btn_size_2);
            final View btn3 = view.findViewById(id.btn_size_3);
            final View btn4 = view.findViewById(id.btn_size_4);
            backgroundView = view.findViewById(id.bgView);

            // Each size button stores its value, updates the label, shows itself as pressed and
            // the other three as default, then closes the popup. Until a button is tapped, the
            // visual state comes from the layout file.
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedSize = 10;
                    sizeText.setText(String.valueOf(selectedSize));
                    btn1.setBackgroundResource(drawable.eraser_btn_pressed_10);
                    btn2.setBackgroundResource(drawable.eraser_btn_default_30);
                    btn3.setBackgroundResource(drawable.eraser_btn_default_50);
                    btn4.setBackgroundResource(drawable.eraser_btn_default_70);
                    popup.dismiss();
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedSize = 30;
                    sizeText.setText(String.valueOf(selectedSize));
                    btn1.setBackgroundResource(drawable.eraser_btn_default_10);
                    btn2.setBackgroundResource(drawable.eraser_btn_pressed_30);
                    btn3.setBackgroundResource(drawable.eraser_btn_default_50);
                    btn4.setBackgroundResource(drawable.eraser_btn_default_70);
                    popup.dismiss();
                }
            });
            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedSize = 50;
                    sizeText.setText(String.valueOf(selectedSize));
                    btn1.setBackgroundResource(drawable.eraser_btn_default_10);
                    btn2.setBackgroundResource(drawable.eraser_btn_default_30);
                    btn3.setBackgroundResource(drawable.eraser_btn_pressed_50);
                    btn4.setBackgroundResource(drawable.eraser_btn_default_70);
                    popup.dismiss();
                }
            });
            btn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedSize = 70;
                    sizeText.setText(String.valueOf(selectedSize));
                    btn1.setBackgroundResource(drawable.eraser_btn_default_10);
                    btn2.setBackgroundResource(drawable.eraser_btn_default_30);
                    btn3.setBackgroundResource(drawable.eraser_btn_default_50);
                    btn4.setBackgroundResource(drawable.eraser_btn_pressed_70);
                    popup.dismiss();
                }
            });

            popup.setTouchable(true);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样
                    // 点击外部区域无法dismiss
                }
            });

            // On older platform versions, PopupWindow only dismisses on an outside touch when it
            // has a background, so an empty drawable is set.
            popup.setBackgroundDrawable(new BitmapDrawable());

            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });

        }

        return popup;
    }

    /**
     * Returns the last size picked in any instance, or 30 if none has been picked yet.
     */
    public static int getSelectedSize() {
        return selectedSize;
    }

    /**
     * Moves the popup 260dp left of the anchor's left edge. The vertical offset of minus twice the
     * anchor height places its top one anchor height above the anchor's top. For example, with a
     * 48px anchor the offset is -96px. The background is left as it was, so a background set by an
     * earlier showBelow stays in place.
     */
    public BoardPropertyPopup showLeftOf(View anchor) {
        getPopup().showAsDropDown(anchor,
                -DisplayUtils.dpToPx(context, 260),
                -anchor.getHeight() * 2);
        return this;
    }

    /**
     * Drops the popup 5px right of and 4dp below the anchor's bottom-left corner, and sets the
     * property background every time it is shown.
     */
    public BoardPropertyPopup showBelow(View anchor) {
        getPopup().showAsDropDown(anchor,
               5,
                DisplayUtils.dpToPx(context, 4));
        backgroundView.setBackgroundResource(drawable.board_bg_property);
        return this;
    }
}
