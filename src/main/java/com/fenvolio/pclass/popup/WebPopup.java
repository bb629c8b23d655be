/*
 * Shows HTML content in a full-screen WebView popup. A short tap anywhere on the page closes it,
 * while scrolls and other gestures go on to the page. The window is built once by createPopup, and
 * the HTML is loaded on the first pre-draw of the WebView.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.obvivan.tools.util.DisplayUtil;
import com.fenvolio.pclass.R;

public class WebPopup {
    private Context context;
    private String htmlContent;
    private PopupWindow popup;

    public WebPopup(Context context, String htmlContent) {
        this.context = context;
        this.htmlContent = htmlContent;
    }

    /**
     * Builds the popup only when none exists. Its height is fixed from the screen height of the
     * first activity passed in.
     */
    private PopupWindow createPopup(final Activity activity) {
        if (popup == null) {
            View v = LayoutInflater.from(context).inflate(R.layout.view_popup_jsp_big, null);
            popup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            popup.setHeight(DisplayUtil.getScreenHeight(activity));

            final WebView webView = (WebView) v.findViewById(R.id.vpjb_webview);
            webView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The tag "x" records that the HTML was loaded, so later draw passes do not
                    // reload it. Returning true allows the draw to continue.
                    if (webView.getTag() == null || webView.getTag().toString().length() == 0) {
                        // The content type is passed as "text/html; charset=UTF-8" with a null
                        // encoding argument.
                        webView.loadData(htmlContent, "text/html; charset=UTF-8", null);
                        webView.setTag("x");
                    }
                    return true;
                }
            });
            webView.setOnTouchListener(new View.OnTouchListener() {
                float downX, downY;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            // A release within 10 pixels of the press on both axes counts as a tap
                            // and closes the popup. A larger movement is treated as a scroll and
                            // leaves it open.
                            if (Math.abs(event.getX() - downX) < 10 && Math.abs(event.getY() - downY) < 10) {
                                popup.dismiss();
                            }
                            break;
                    }
                    // Returning false lets the WebView still receive every event, so scrolling and
                    // links keep working.
                    return false;
                }
            });
            popup.setTouchable(true);
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });

            popup.setBackgroundDrawable(new BitmapDrawable());
        }
        return popup;
    }

    public WebPopup show(Activity activity) {
        // A finishing activity makes this return null without showing anything.
        if (activity.isFinishing()) {
            return null;
        }
        View parent = activity.getWindow().getDecorView();
        PopupWindow popup = createPopup(activity);
        popup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        return this;
    }


    /**
     * Unlike AnswerPopup, this and dismiss check for a null window instead of building one, so
     * calling either before show does nothing.
     */
    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }
}
