/*
 * Shows a full-screen PopupWindow anchored at the top of a window, with a message and a progress
 * bar whose value callers can update while it is visible. The setters only record values.
 * createPopup() builds the window once, on the first call to show, dismiss or isShowing, keeps the
 * progress bar reference and reuses the same window afterwards. showAt places the popup below a
 * status-bar-height offset and can post a delayed dismiss.
 */
package com.obvivan.tools.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvivan.tools.R;
import com.obvivan.tools.util.DisplayUtil;

public class ProgressPopup {
    private Context context;
    /**
     * -1 means no message resource is set, and the string field is used instead.
     */
    private int messageRes = -1;
    private String message;
    private ProgressBackKeyListener backKeyListener;
    private boolean showProgress;

    /**
     * Stays null until the popup is built, so setProgress has no effect before the first
     * createPopup call.
     */
    private ProgressBar progressBar;
    private PopupWindow popupWindow;

    public ProgressPopup(Context context) {
        this.context = context;
    }

    public ProgressPopup setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public ProgressPopup setMessageRes(int message) {
        this.messageRes = message;
        return this;
    }

    /**
     * Only the first call inflates and configures the window; later calls return the same
     * instance, so setter changes made after that point are ignored.
     */
    private synchronized PopupWindow createPopup() {
        if (popupWindow == null) {
            synchronized (PopupWindow.class) {
                if (popupWindow == null) {
                    View view = LayoutInflater.from(context).inflate(R.layout.view_popup_cen_with_progress,
                            null);
                    popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, true);
                    View br = view.findViewById(R.id.vpt_br);
                    TextView txt = (TextView) view.findViewById(R.id.vpt_txt);
                    progressBar = (ProgressBar) view.findViewById(R.id.vpt_pb);
                    // The resource id wins over the string; with neither, the layout's text stays.
                    if (messageRes != -1) {
                        txt.setText(context.getString(messageRes));
                    } else if (message != null) {
                        txt.setText(message);
                    }
                    if (showProgress) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    popupWindow.setTouchable(true);
                    // Consuming all touches means the popup cannot be closed by tapping and must
                    // be closed with dismiss().
                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // 这里如果返回true的话，touch事件将被拦截
                            // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                            return true;
                        }
                    });
                    // The back key callback fires on key down only and returns false, so normal
                    // back handling still runs.
                    if (backKeyListener != null) {
                        br.setOnKeyListener(new View.OnKeyListener() {
                            public boolean onKey(View v, int keyCode, KeyEvent event) {
                                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        backKeyListener.onBackPressed();
                                    }
                                }
                                return false;
                            }

                        });
                    }
                }
            }
        }
        return popupWindow;
    }

    public ProgressPopup show(final Activity activity) {
        // Passing a timeout of -1 shows the popup with no auto-dismiss.
        return showAt(null, activity.getWindow().getDecorView(), -1);
    }

    public ProgressPopup showAt(final Activity activity, final View v, final int timeout) {
        createPopup().showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                DisplayUtil.getStatusBarHeight(v.getContext()));
        if (timeout != -1) {
            // The handler posts to the calling thread's Looper, so this needs a thread that has
            // one.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // With no activity it dismisses whenever a view exists; otherwise it dismisses
                    // only if the activity is not finishing.
                    if ((activity == null && v != null) || (activity != null && !activity.isFinishing())) {
                        dismiss();
                    }
                }
            }, timeout);
        }
        return this;
    }

    public void dismiss() {
        // isShowing() builds the popup if needed, so this never fails on an unbuilt popup; it
        // simply does nothing.
        if (isShowing()) {
            createPopup().dismiss();
        }
    }

    public boolean isShowing() {
        return createPopup().isShowing();
    }

    /**
     * The value goes straight to the progress bar, using that bar's own range.
     */
    public void setProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    public interface ProgressBackKeyListener {
        void onBackPressed();
    }
}
