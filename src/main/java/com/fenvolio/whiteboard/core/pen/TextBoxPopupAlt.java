/*
 * Shows a focusable text-entry window at given offsets and, once it closes holding any text,
 * passes that text to an OnTextEnteredAltListener along with the recorded drawing point and
 * TextStylePopup's current size and color. The window and its edit box are built on first use and
 * reused. showAt records the point, shows the window, then applies the current style to the box.
 * After each delivery the box is emptied so the next entry starts blank, while a close with empty
 * text delivers nothing.
 */
package com.fenvolio.whiteboard.core.pen;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import com.fenvolio.whiteboard.Resources;
import com.fenvolio.whiteboard.core.display.DisplayUtils;

/**
 *
 * 文字输入框
 */
public class TextBoxPopupAlt {
    private Context context;
    private PopupWindow popupWindow;
    private OnTextEnteredAltListener listener;
    /**
     * Null until the window is first built through showAt, hide or isShowing.
     */
    private EditText editText;
    /**
     * Set by showAt and read later by the dismiss callback, so the listener gets the point from
     * the most recent showAt.
     */
    private int textX;
    private int textY;

    public TextBoxPopupAlt(Context context,OnTextEnteredAltListener listener) {
        this.context = context;
        this.listener = listener;
    }


    private PopupWindow getPopupWindow() {
        if (popupWindow == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View customView = layoutInflater.inflate(Resources.LayoutRes.popup_text_box, null);
            popupWindow = new PopupWindow(customView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true );
            //点击最外层布局时关闭弹窗
            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            //实例化输入框
            editText = (EditText)customView.findViewById(Resources.IdRes.pop_edit);
            editText.setTextSize(TextStylePopup.getTextSize());

            //弹出窗口可触摸
            popupWindow.setTouchable(true);
            //不拦截触摸事件
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            // Every close runs this, but only non-empty text reaches the listener. The listener
            // has no null check, so it must be set. The width argument is the edit box's width in
            // pixels at that moment.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //弹窗消失后，回调输入的文字
                    String textStr = editText.getText().toString();
                    if (!TextUtils.isEmpty(textStr)) {
                        listener.onTextEntered(textStr, textX, textY, TextStylePopup.getTextSize(), editText.getWidth(), TextStylePopup.getCurrentColorFor(context));
                        //恢复编辑框为空
                        editText.setText("");
                    }
                }
            });

            /* 设置背景，点击外部区域可收起弹出窗口 */
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        return popupWindow;
    }

    /**
     * paintY is moved up by dp2px(15) before it is stored; for example, 300 becomes 270 when dp2px
     * gives 30. The window goes to txtX minus dp2px(10) and txtY plus dp2px(20) as top-left
     * offsets under NO_GRAVITY, and the anchor view serves only to attach the window.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public TextBoxPopupAlt showAt(View under, int paintX, int paintY, int txtX, int txtY) {

        this.textX = paintX;
        this.textY = paintY - DisplayUtils.dp2px(context, 15f);

        getPopupWindow().showAtLocation(under, Gravity.NO_GRAVITY, txtX - DisplayUtils.dp2px(context, 10f), txtY + DisplayUtils.dp2px(context, 20f));

        /* 初始化字号和颜色 */
        editText.setTextSize(TextStylePopup.getTextSize());
        // Runs after showing, since the box is created during the first build. It runs on every
        // call so that changes made in TextStylePopup since the last showing take effect.
        editText.setTextColor(TextStylePopup.getCurrentColorFor(context));
        return this;
    }

    public void hide() {
        if (isShowing()) {
            getPopupWindow().dismiss();
        }
    }

    /**
     * The first call builds the window even when nothing has been shown, and then returns false.
     */
    public boolean isShowing() {
        return getPopupWindow().isShowing();
    }

    /**
     * 文字输入监听
     */
    public interface OnTextEnteredAltListener {
        /**
         * 文字输入完成后使用
         * @param text
         */
        public void onTextEntered(String text, int paintX, int paintY, int textSize,int paintTxtSize, int color);
    }
}
