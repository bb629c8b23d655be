/*
 * Loads the popup's HTML into the WebView on the first pre-draw. The view's tag serves as a loaded
 * flag so the content is not reloaded.
 */
package com.fenvolio.pclass.popup;

import android.view.ViewTreeObserver;
import android.webkit.WebView;

class WebViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final HtmlPopup popup;
    final WebView webView;

    WebViewPreDrawListener(HtmlPopup popup, WebView webView) {
        this.popup = popup;
        this.webView = webView;
    }

    @Override
    public boolean onPreDraw() {
        // The listener stays registered, so this tag check is what stops the load from repeating
        // on every frame.
        if (webView.getTag() == null || webView.getTag().toString().length() == 0) {
            webView.loadData(popup.html, "text/html; charset=UTF-8", null);
            webView.setTag("x");
        }
        // True lets the current frame draw.
        return true;
    }
}
