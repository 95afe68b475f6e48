/*
 * Displays either an HTML string or a URL in a WebView under a fixed title bar. Callers build the
 * launch intent with getNewInstance for HTML or getNewInstanceUrl for a URL, and onCreate reads
 * both extras. initWeb applies the settings, then loads the HTML when it is non-empty and
 * otherwise the URL. Back presses step through the WebView history before closing the screen.
 */
package com.app.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.bean.R;
import com.app.ui.view.TitleBar;

public class WebViewActivity extends Activity {

    private WebView mWeb;
    public static final String HTML = "html";

    public static Intent getNewInstance(Context context, String html) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(HTML, html);
        return intent;
    }

    /**
     * The literal extra key is read again in onCreate, so both strings must stay identical.
     */
    public static Intent getNewInstanceUrl(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("FINISH_ACTIVITY_GO_HOME_WEBVIEW_URL", url);
        return intent;
    }

    String mHtml, mUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mHtml = getIntent().getStringExtra(HTML);
        mUrl = getIntent().getStringExtra("FINISH_ACTIVITY_GO_HOME_WEBVIEW_URL");
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("详情");
        initWeb();
    }

    private void initWeb() {
        mWeb = findViewById(R.id.webView);
        setWebView(mWeb);
        // HTML wins when both extras are present; with neither, nothing is loaded and the view
        // stays blank.
        if (!TextUtils.isEmpty(mHtml)) {
            // Each opening img tag gets an inline style that caps its width at the page width and
            // keeps its proportions, e.g. "<img src=a>" becomes "<img
            // style='max-width:100%;height:auto;' src=a>".
            mHtml = mHtml.replace("<img", "<img style='max-width:100%;height:auto;'");
            // With a null base URL the content has no page origin, so relative links and image
            // paths in the HTML have nothing to resolve against.
            mWeb.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
        } else if (!TextUtils.isEmpty(mUrl)) {
            mWeb.loadUrl(mUrl);
        }
        mWeb.setWebChromeClient(new WebChromeClient());
        // Once a WebViewClient is set, returning the superclass result keeps links loading inside
        // this WebView rather than handing them to another app.
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(7)
    private void setWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // 是否支持缩放
        settings.setSupportZoom(false);
        // 设置或获取是否以概览模式加载页面的
        settings.setLoadWithOverviewMode(true);
        // 默认加载的编码类型
        settings.setDefaultTextEncodingName("utf-8");
        // 设置程序在加载网页的时候是否自动的加载图片，默认为 TRUE
        settings.setLoadsImagesAutomatically(true);
        settings.supportMultipleWindows(); // 是否允许多窗口，默认为 FALSE
        webView.requestFocusFromTouch(); // 点击控件时获取焦点
        settings.setAllowFileAccess(false); // 是否允许进行文件访问

        settings.setJavaScriptEnabled(true); // 是否运行 JavaScript 脚本
        settings.setDomStorageEnabled(true); //开启DOM存储API功能
        settings.setJavaScriptCanOpenWindowsAutomatically(true);  // 执行 JavaScript 方法 window.open() 可以打开窗口
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH); // 设置渲染时的优先值
    }

    @Override
    public void onBackPressed() {
        // Only when the WebView has no earlier page left does the activity finish.
        if (mWeb != null && mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            finish();
        }
    }
}
