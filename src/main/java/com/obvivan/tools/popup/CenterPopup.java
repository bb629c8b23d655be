/*
 * Shows a full-screen PopupWindow anchored top-center below the status bar, holding optional
 * background, image, text and progress views. The window is built lazily once per instance, on the
 * first show, isShowing or dismiss call, and the settings are read only then, so setters called
 * afterwards have no effect on it. All touches go to CenterTouchBlocker. A show with a delay other
 * than -1 posts a CenterAutoDismiss that later calls dismiss3.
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
import com.obvivan.tools.util.ScreenUtil;

public class CenterPopup {

    private PopupWindow popupWindow;
    /**
     * A value of -1 means unset for each resource id field; any other value is applied during the
     * build.
     */
    private int backgroundRes = -1;
    private int imageRes = -1;
    private String text;
    private int textRes = -1;
    private boolean showProgress;
    private Context context;
    /**
     * Read by CenterBackKeyListener; it must be set before the first build, or no key listener is
     * attached.
     */
    BackListener backListener;

    public interface BackListener {
        void onBack();
    }

    public CenterPopup(Context context) {
        this.context = context;
    }

    /**
     * The method lock plus a lock on PopupWindow.class, which is shared by every caller, make the
     * build run once per instance.
     */
    private synchronized PopupWindow getPopupWindow() {
        if (popupWindow == null) {
            synchronized (PopupWindow.class) {
                if (popupWindow == null) {
                    View contentView =
                            LayoutInflater.from(context).inflate(
                                    LayoutRes.view_popup_cen, null);
                    popupWindow =
                            new PopupWindow(contentView,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT, true);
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
                    // textRes takes precedence over text; if neither is set, the layout's own text
                    // stays.
                    if (textRes != -1) {
                        txt.setText(context.getString(textRes));
                    } else if (text != null) {
                        txt.setText(text);
                    }
                    if (showProgress) {
                        pb.setVisibility(View.VISIBLE);
                    }
                    popupWindow.setTouchable(true);
                    // The interceptor returns true for every event, so touches are consumed before
                    // reaching the content views.
                    popupWindow.setTouchInterceptor(new CenterTouchBlocker(this));

                    if (backListener != null) {
                        br.setOnKeyListener(new CenterBackKeyListener(this));
                    }
                }
            }
        }
        return popupWindow;
    }

    public CenterPopup setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public CenterPopup setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public CenterPopup showDelayed(Activity activity) {
        // Auto-dismisses after 2000 ms; passing the activity lets the dismissal skip a finishing
        // activity.
        return showInView(activity, activity.getWindow().getDecorView(), 2000);
    }

    public CenterPopup setText(String text) {
        this.text = text;
        return this;
    }

    public boolean isShowing() {
        return getPopupWindow().isShowing();
    }


    public CenterPopup setTextRes(int textRes) {
        this.textRes = textRes;
        return this;
    }

    public CenterPopup show(Activity activity) {
        // Passes no activity and -1, so no auto-dismiss is scheduled.
        return showInView(null, activity.getWindow().getDecorView(), -1);
    }

    /**
     * Any delay other than -1, including 0, schedules an auto-dismiss. new Handler() binds to the
     * calling thread's Looper, so call this on a thread that has one.
     */
    public CenterPopup showInView(Activity activity, View view, int dismissDelayMs) {
        // The y offset equals the status bar height, placing the window just below it.
        getPopupWindow().showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                ScreenUtil.getStatusBarHeight(view.getContext()));
        if (dismissDelayMs != -1) {
            new Handler().postDelayed(new CenterAutoDismiss(this, activity, view), dismissDelayMs);
        }
        return this;
    }

    /**
     * isShowing builds the window if it does not exist yet, so this is safe to call before any
     * show.
     */
    public void dismiss3() {
        if (isShowing()) {
            getPopupWindow().dismiss();
        }
    }

    public void dismiss() {
        dismiss3();
    }

}
