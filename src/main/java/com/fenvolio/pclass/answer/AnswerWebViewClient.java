package com.fenvolio.pclass.answer;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the marked paper's links inside the answer page's WebView and hides the loading view that
 * AnswerFragment shows before the page loads.
 */
class AnswerWebViewClient extends WebViewClient {

    final AnswerFragment fragment;

    AnswerWebViewClient(AnswerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        fragment.hideLoading();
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
