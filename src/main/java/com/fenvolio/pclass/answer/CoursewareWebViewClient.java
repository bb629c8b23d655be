package com.fenvolio.pclass.answer;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the courseware page's links inside CoursewareFragment3's WebView.
 */
class CoursewareWebViewClient extends WebViewClient {

    final CoursewareFragment3 fragment;

    CoursewareWebViewClient(CoursewareFragment3 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        // Pages with invalid certificates are not loaded, as in PageWebViewClient.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        webView.loadUrl(url);
        return true;
    }
}
