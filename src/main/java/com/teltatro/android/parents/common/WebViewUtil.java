/*
 * Loads pages into a WebView, either bundled asset files by relative path or full URLs.
 */
package com.teltatro.android.parents.common;

import android.webkit.WebView;

/**
 * WebView加载页面
 */
public class WebViewUtil {
    private static final String assetRoot = "file:///android_asset/";

    /**
     * 加载程序自带的页面，例如"page/empty.html"为assets/page/empty.html
     */
    public static void loadFile(WebView webView, String path) {
        // Joins the root and path without normalising, so the path should be relative to the
        // assets folder.
        webView.loadUrl(assetRoot + path);
    }

    public static void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }
}
