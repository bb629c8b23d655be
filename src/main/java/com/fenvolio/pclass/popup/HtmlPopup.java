/*
 * Full-screen popup that shows an HTML string in a WebView and closes when the user taps it.
 * createPopup builds the window once and caches it. The HTML is loaded on the WebView's first
 * pre-draw, and a near-stationary tap on the WebView dismisses the popup.
 */
package com.fenvolio.pclass.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.obvivan.tools.util.ScreenUtil;
import com.rentevio.core.R;

public class HtmlPopup {

    PopupWindow popup;

    private Context context;

    /**
     * Package-visible so WebViewPreDrawListener can load it.
     */
    String html;

    public HtmlPopup(Context context, String html) {
        this.context = context;
        this.html = html;
    }

    /**
     * 创建对象
     */
    private PopupWindow createPopup(Activity activity) {
        // Built only once, so later show calls reuse the same window and WebView.
        if (popup == null) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_html_pop, null);
            popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // Forces the height to the full screen height instead of the parent's height.
            popup.setHeight(ScreenUtil.getScreenHeight(activity));
            // 设置webView
            WebView webView = (WebView) view.findViewById(R.id.webview);
            ViewTreeObserver viewTreeObserver = webView.getViewTreeObserver();
            // 首次绘制前载入数据
            viewTreeObserver.addOnPreDrawListener(new WebViewPreDrawListener(this, webView));
            // 触摸后消失
            webView.setOnTouchListener(new TouchDismissListener(this));
            popup.setTouchable(true);
            // This interceptor returns false, so touches reach the content normally.
            popup.setTouchInterceptor(new EmptyTouchListener2(this));
            // Gives the window a background drawable.
            popup.setBackgroundDrawable(new BitmapDrawable());
        }
        return popup;
    }

    /**
     * 弹出
     *
     * @param activity Activity
     */
    public HtmlPopup show(Activity activity) {
        // Returns null instead of this when the activity is finishing, so callers that chain on
        // the result must check for null.
        if (activity.isFinishing()) {
            return null;
        }
        View decorView = activity.getWindow().getDecorView();
        createPopup(activity).showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0);
        return this;
    }

    /**
     * 关闭
     */
    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * 获取是否正在显示
     *
     * @return 是否显示
     */
    public boolean isShowing() {
        return popup != null && popup.isShowing();
    }

}
