/*
 * Reports how far a WebView has been read, as a fraction from 0 to 1, to one registered listener,
 * recomputed on every scroll change.
 */
package com.obvivan.tools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollWebView extends WebView {
    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float scrollFraction;
    private OnScrollListener scrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        float webCont = (getContentHeight() * getScale());// 网页内容的高度
        // 当前已滚动到的高度
        float wvCurrentScrollHeight = (getHeight() + getScrollY());
        // The bottom of the viewport over the scaled content height: content 2000, view height 800
        // and scrollY 400 give 0.6.
        float percent = (wvCurrentScrollHeight / webCont);
        if (percent > 1) percent = 1;
        // The listener fires only when the value moves more than 0.01 from the last reported one,
        // which starts at 0.
        if (Math.abs(scrollFraction - percent) > 0.01) {
            scrollFraction = percent;
            if (null != scrollListener) {
                scrollListener.onScrollProgress(scrollFraction);
            }
        }
    }

    public interface OnScrollListener {
        void onScrollProgress(float percent);
    }

    public void setOnScrollChangeListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
