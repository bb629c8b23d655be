/*
 * Ties page-load events of the test-paper WebView to TestPaperFragment. The loader is shown when a
 * page starts. When the page finishes, the push bar is shown and suppressPush is cleared. The bar
 * and the page's push button are then hidden again unless the login state is 2.
 */
package com.fenvolio.pclass.answer;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvolio.pclass.util.LoginPrefs;

class PageWebViewClient extends WebViewClient {

    final TestPaperFragment fragment;

    PageWebViewClient(TestPaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        this.fragment.showLoading();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // The bar is made visible first, so only the login-state check decides whether it ends up
        // hidden.
        this.fragment.pushBar.setVisibility(View.VISIBLE);
        this.fragment.suppressPush = false;
        if (LoginPrefs.getLoginState(this.fragment.getAppContext()) != 2) {
            this.fragment.webView.loadUrl("javascript:hidePushBtn(1)");
            this.fragment.pushBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // Pages with invalid certificates are not loaded
        sslErrorHandler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Loading the URL here and returning true keeps every link inside this WebView rather than
        // handing it to another app.
        webView.loadUrl(url);
        return true;
    }
}
