/*
 * Shows a wrap-content PopupWindow at the top center below the status bar, with optional
 * background, image, text and progress views and the PopWindowTop animation style. The window is
 * built lazily once per instance on the first show, isShowing or dismiss call, so configuration
 * setters work only before that. showInView can post a TopAutoDismiss after a delay. show and
 * showDelayed return null instead of showing for a finishing activity. Exceptions while showing or
 * dismissing are logged and not rethrown.
 */
package com.obvivan.tools.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.obvivan.tools.IdRes;
import com.obvivan.tools.LayoutRes;
import com.obvivan.tools.StyleRes;
import com.obvivan.tools.util.Logger;
import com.obvivan.tools.util.ScreenUtil;

public class TopPopup {

    private PopupWindow popupWindow;
    private int backgroundRes = -1;
    private int imageRes = -1;
    private String text;
    private int textRes = -1;
    /**
     * When false, the build makes the window neither focusable nor touchable.
     */
    private boolean focusable = true;
    private boolean showProgress;
    private Context context;
    BackListener backListener;
    /**
     * Registered on the window only if non-null when the window is built.
     */
    DismissListener dismissListener;

    public interface BackListener {
        void onBack();
    }
    public interface  DismissListener{
        void onDismiss();
    }

    public TopPopup(Context context) {
        this.context = context;
    }

    private synchronized PopupWindow getPopupWindow() {
        if (popupWindow == null) {
            // The build holds this instance's lock plus a lock on TopPopup.class, which all
            // instances share.
            synchronized (TopPopup.class) {
                if (popupWindow == null) {
                    // Logs the text value as it stands at build time.
                    Logger.logTest("获得一个新的PopupWindow ： " + text);
                    View contentView =
                            LayoutInflater.from(context).inflate(
                                    LayoutRes.view_popup_top, null);
                    popupWindow =
                            new PopupWindow(contentView,
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    View br = contentView.findViewById(IdRes.vpt_br);
                    ImageView img = (ImageView) contentView.findViewById(IdRes.vpt_img);
                    TextView txt = (TextView) contentView.findViewById(IdRes.vpt_txt);
                    View pb = contentView.findViewById(IdRes.vpt_pb);

                    if (backgroundRes != -1) {
                        br.setBackgroundResource(backgroundRes);
                    }
                    if (imageRes != -1) {
                        img.setImageResource(imageRes);
                        img.setVisibility(View.VISIBLE);
                    }
                    // textRes takes precedence over text.
                    if (textRes != -1) {
                        txt.setText(context.getString(textRes));
                    }else if(text != null){
                        txt.setText(text);
                    }
                    if (showProgress) {
                        pb.setVisibility(View.VISIBLE);
                    }
                    popupWindow
                            .setAnimationStyle(StyleRes.PopWindowTop);
                    popupWindow.setTouchable(true);
                    popupWindow.setTouchInterceptor(new TouchBlocker(this));

                    if (backListener != null) {
                        br.setOnKeyListener(new BackKeyListener(this));
                    }
                    if (dismissListener != null) {
                        popupWindow.setOnDismissListener(new TopDismissListener(this));
                    }
                    // This runs after setTouchable(true), so turning focus off also turns touch
                    // off.
                    if (!focusable) {
                        popupWindow.setFocusable(false);
                        popupWindow.setTouchable(false);
                    }
                }
            }
        }
        return popupWindow;
    }

    public TopPopup setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public TopPopup setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public TopPopup setText(String text) {
        this.text = text;
        return this;
    }

    public TopPopup setFocusable(boolean focusable) {
        this.focusable = focusable;
        return this;
    }

    public TopPopup setTextRes(int textRes) {
        this.textRes = textRes;
        return this;
    }

    /**
     * Auto-dismisses after 2000 ms. The activity must be non-null, since only isFinishing is
     * checked.
     */
    public TopPopup showDelayed(Activity activity) {
        if (activity.isFinishing()) {
            return null;
        }
        return showInView(activity.getWindow().getDecorView(), 2000);
    }

    /**
     * Must be called before the first build for the back key listener to be attached.
     */
    public TopPopup setBackListener(BackListener listener) {
        this.backListener = listener;
        return this;
    }

    /**
     * Uses -1, so the popup stays until dismiss is called.
     */
    public TopPopup show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return showInView(activity.getWindow().getDecorView(), -1);
    }

    public boolean isShowing() {
        return getPopupWindow().isShowing();
    }


    /**
     * Returns null when there is no view or context. A delay of -1 means no auto-dismiss, and new
     * Handler() needs a Looper on the calling thread.
     */
    public TopPopup showInView(View view, int dismissDelayMs) {
        if (view == null || view.getContext() == null) {
            return null;
        }
        try {
            getPopupWindow().showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                    ScreenUtil.getStatusBarHeight(view.getContext()));
            if (dismissDelayMs != -1) {
                new Handler().postDelayed(new TopAutoDismiss(this), dismissDelayMs);
            }
        } catch (Exception e) {
            // After a logged failure the method still returns this, so the return value does not
            // show whether display succeeded.
            Logger.logError(TopPopup.class + "- " + e.toString());
        }
        return this;
    }

    /**
     * Calling this before any show still builds the window, because isShowing goes through
     * getPopupWindow.
     */
    public void dismiss() {
        try {
            if (isShowing()) {
                getPopupWindow().dismiss();
            }
        } catch (Exception e) {
            // Failures are logged with the class name and swallowed, so dismiss never throws.
            Logger.logError(TopPopup.class + "- " + e.toString());
        }
    }
}
