/*
 * Shows a full-screen PopupWindow with text and a progress bar, anchored top-center below the
 * status bar. The window is built lazily once per instance on the first show, isShowing4 or
 * dismiss4 call, and the text and progress settings are read only at that moment. The built
 * ProgressBar is kept so setProgress can update it later. Touches go to ProgressTouchBlocker, and
 * a delay other than -1 posts a ProgressAutoDismiss that calls dismiss4.
 */
package com.obvivan.tools.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.obvivan.tools.IdRes;
import com.obvivan.tools.LayoutRes;
import com.obvivan.tools.util.ScreenUtil;

public class ProgressPopup {

    private PopupWindow popupWindow;
    private String text;
    /**
     * Stays null until the window is built; setProgress depends on it.
     */
    private ProgressBar progressBar;
    private int textRes = -1;
    private boolean showProgress;
    private Context context;
    /**
     * A key listener is attached only if this is non-null at build time.
     */
    BackListener backListener;

    public interface BackListener {
        void onBack();
    }

    public ProgressPopup(Context context) {
        this.context = context;
    }

    /**
     * Builds the window once per instance, holding both this instance's lock and a lock on
     * PopupWindow.class.
     */
    private synchronized PopupWindow getPopupWindow() {
        if (popupWindow == null) {
            synchronized (PopupWindow.class) {
                if (popupWindow == null) {
                    View contentView =
                            LayoutInflater.from(context).inflate(
                                    LayoutRes.view_popup_cen_with_progress, null);
                    popupWindow =
                            new PopupWindow(contentView,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT, true);
                    View br = contentView.findViewById(IdRes.vpt_br);
                    TextView txt = (TextView) contentView.findViewById(IdRes.vpt_txt);
                    progressBar = (ProgressBar) contentView.findViewById(IdRes.vpt_pb);
                    // textRes wins over text; if neither is set, the layout's default text
                    // remains.
                    if (textRes != -1) {
                        txt.setText(context.getString(textRes));
                    } else if (text != null) {
                        txt.setText(text);
                    }
                    if (showProgress) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    popupWindow.setTouchable(true);
                    // Every touch is consumed by the interceptor, which returns true.
                    popupWindow.setTouchInterceptor(new ProgressTouchBlocker(this));
                    if (backListener != null) {
                        br.setOnKeyListener(new ProgressBackKeyListener(this));
                    }
                }
            }
        }
        return popupWindow;
    }

    public boolean isShowing4() {
        return getPopupWindow().isShowing();
    }

    public ProgressPopup setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    /**
     * Does nothing until the window has been built, because progressBar is still null before then.
     */
    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public ProgressPopup setTextRes(int textRes) {
        this.textRes = textRes;
        return this;
    }

    public ProgressPopup show(Activity activity) {
        // Passes no activity and -1, so the popup stays until dismiss4 is called.
        return showInView(null, activity.getWindow().getDecorView(), -1);
    }

    public ProgressPopup showInView(Activity activity, View view, int dismissDelayMs) {
        getPopupWindow().showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                ScreenUtil.getStatusBarHeight(view.getContext()));
        // Any value other than -1 schedules an auto-dismiss on a Handler bound to the calling
        // thread's Looper.
        if (dismissDelayMs != -1) {
            new Handler().postDelayed(new ProgressAutoDismiss(this, activity, view), dismissDelayMs);
        }
        return this;
    }

    /**
     * isShowing4 builds the window first if it does not exist yet.
     */
    public void dismiss4() {
        if (isShowing4()) {
            getPopupWindow().dismiss();
        }
    }
}
