package com.obvivan.tools.util;

import android.webkit.WebSettings;

/**
 * 网页题目、课件所用 WebView 的设置：页面的脚本与本地存储要能运行，本地文件要能打开
 */
public class WebViewConfig {

    public static void init(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
