/*
 * Shows a lazily built eraser-size popup of four buttons (10, 30 and 50 and 70) centred under an
 * anchor view. The picked size is stored in a static field that getSelectedSize reads. The popup
 * is created on the first call to getPopup and reused after that. show, dismiss and isShowing all
 * go through getPopup.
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

public class EraserSizePopup {

    private Context context;
    private PopupWindow popup;
    /**
     * The size is static, so it is shared by every EraserSizePopup and survives new instances. It
     * starts at 30, and the buttons only set 10, 30, 50 or 70.
     */
    private static int selectedSize = 30;

    public EraserSizePopup(Context context) {
        this.context = context;
    }

    /**
     * Builds the popup only once. Later calls return the same window, so the listeners and the
     * button states persist between shows.
     */
    private PopupWindow getPopup() {
        if (popup == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            final View view = inflater.inflate(layout.popup_eraser_box, null);
            // The last argument makes the popup focusable.
            popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

            // A tap on the content outside the buttons closes the popup without changing the size.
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

            // Each button stores its size, updates the label, marks itself as pressed and resets
            // the other three, then dismisses. The visuals before the first tap come from the
            // layout file.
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

            // Setting a background lets outside touches dismiss the popup on older platform
            // versions.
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
     * Centres a popup 234dp wide under the anchor. For example, with a 100px anchor at density 2,
     * 234dp is 468px, so x = 50 - 234 = -184. The popup sits 4dp below the anchor.
     */
    public EraserSizePopup show(View anchor) {
        getPopup().showAsDropDown(anchor,
                anchor.getWidth() / 2
                        - DisplayUtils.dpToPx(context, 234) / 2,
                DisplayUtils.dpToPx(context, 4));
        return this;
    }

    /**
     * Hides the popup only while it is shown.
     */
    public void dismiss() {
        if (isShowing()) {
            getPopup().dismiss();
        }
    }

    public static int getSelectedSize() {
        return selectedSize;
    }

    /**
     * Creates the popup if it does not exist yet, so a first call just builds it and returns
     * false.
     */
    public boolean isShowing() {
        return getPopup().isShowing();
    }
}
