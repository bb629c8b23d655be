/*
 * Answers every JavaScript alert from the page by confirming it at once, so no dialog is shown and
 * the page script carries on.
 */
package com.fenvolio.pclass.answer;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AutoConfirmChromeClient extends WebChromeClient {
    final CoursewareFragment3 fragment;

    AutoConfirmChromeClient(CoursewareFragment3 coursewareFragment3) {
        this.fragment = coursewareFragment3;
    }

    @Override
    public boolean onJsAlert(WebView webView, String str, String str2, JsResult jsResult) {
        jsResult.confirm();
        // Returning true tells the WebView the alert was handled here.
        return true;
    }
}
