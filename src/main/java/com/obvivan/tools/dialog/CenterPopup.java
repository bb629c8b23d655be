/*
 * Shows a full-screen PopupWindow anchored at the top of a window, with an optional icon, message
 * text and progress indicator, and can dismiss itself after a delay. The setters only record
 * values. createPopup() builds the popup lazily on the first call to show, dismiss or isShowing
 * and reuses that one window afterwards, so setters called after that point have no effect. showAt
 * places the popup with a vertical offset equal to the status bar height. For any timeout other
 * than -1 it also posts a delayed dismiss.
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
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvivan.tools.R;
import com.obvivan.tools.util.DisplayUtil;

public class CenterPopup {
    private Context context;
    /**
     * -1 marks a resource id as unset, and createPopup() leaves the layout default in place for
     * any id still at -1.
     */
    private int backgroundRes = -1;
    private int iconRes = -1;
    private int messageRes = -1;
    private String message;
    private BackKeyListener backKeyListener;

    private boolean showProgress;

    private PopupWindow popupWindow;

    public CenterPopup(Context context) {
        this.context = context;
    }

    public CenterPopup setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public CenterPopup setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    public CenterPopup setMessage(String message) {
        this.message = message;
        return this;
    }

    public CenterPopup setMessageRes(int message) {
        this.messageRes = message;
        return this;
    }

    /**
     * Builds the window only on the first call; the nested locks on this instance and on
     * PopupWindow.class guard the null check.
     */
    private synchronized PopupWindow createPopup() {
        if (popupWindow == null) {
            synchronized (PopupWindow.class) {
                if (popupWindow == null) {
                    View view = LayoutInflater.from(context).inflate(R.layout.view_popup_cen, null);
                    popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT, true);
                    View br = view.findViewById(R.id.vpt_br);
                    ImageView img = (ImageView) view.findViewById(R.id.vpt_img);
                    TextView txt = (TextView) view.findViewById(R.id.vpt_txt);
                    View pb = view.findViewById(R.id.vpt_pb);
                    if (backgroundRes != -1) {
                        br.setBackgroundResource(backgroundRes);
                    }
                    if (iconRes != -1) {
                        img.setImageResource(iconRes);
                        img.setVisibility(View.VISIBLE);
                    }
                    // A message resource takes precedence over a message string; with neither, the
                    // text view keeps its layout text.
                    if (messageRes != -1) {
                        txt.setText(context.getString(messageRes));
                    } else if (message != null) {
                        txt.setText(message);
                    }
                    if (showProgress) {
                        pb.setVisibility(View.VISIBLE);
                    }

                    popupWindow.setTouchable(true);
                    // Consuming every touch also covers views inside the popup, so it can only be
                    // closed through dismiss().
                    popupWindow.setTouchInterceptor(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // 这里如果返回true的话，touch事件将被拦截
                            // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                            return true;
                        }
                    });
                    // The listener only observes back key presses: returning false leaves the
                    // event to normal handling.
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

    public CenterPopup show(final Activity activity) {
        // With no activity passed, the timeout check ignores activity state, and -1 means there is
        // no auto-dismiss.
        return showAt(null, activity.getWindow().getDecorView(), -1);
    }

    public CenterPopup showWithTimeout(final Activity activity) {
        // Uses a fixed 2000 ms timeout; the delayed dismiss is skipped if the activity is
        // finishing by then.
        return showAt(activity, activity.getWindow().getDecorView(), 2000);
    }

    public CenterPopup showAt(final Activity activity, final View v, final int timeout) {
        createPopup().showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                DisplayUtil.getStatusBarHeight(v.getContext()));
        if (timeout != -1) {
            // new Handler() binds to the calling thread's Looper, so showAt must run on a thread
            // that has one.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Without an activity it dismisses whenever a view was given; with one, it
                    // dismisses only while that activity is not finishing.
                    if ((activity == null && v != null) || (activity != null && !activity.isFinishing())) {
                        dismiss();
                    }
                }
            }, timeout);
        }

        return this;
    }

    public void dismiss() {
        // isShowing() can itself build the popup, so calling dismiss on a popup that was never
        // shown creates it and then does nothing.
        if (isShowing()) {
            createPopup().dismiss();
        }
    }

    public boolean isShowing() {
        return createPopup().isShowing();
    }

    public interface BackKeyListener {
        void onBackPressed();
    }
}
