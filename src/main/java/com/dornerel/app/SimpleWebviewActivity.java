/*
 * Generic in-app browser: the caller passes a title and a url as intent extras, and the screen
 * shows the title in a header and loads the url in a WebView. The WebViewClient and
 * WebChromeClient share state with the activity. isWebLoadError carries a main-frame failure from
 * onReceivedError to onPageFinished, which then shows the bundled error page. The url field lets a
 * reload link restart the original page. Back navigation walks the WebView history before leaving,
 * while the close button leaves at once.
 */
package com.dornerel.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 展示简单的web页面，接收2个intent参数，title标题和url网址
 */
public class SimpleWebviewActivity extends BaseActivity
		implements View.OnClickListener {
	
	private static final String url_web_error = "file:///android_asset/web_error.html";
	/**
	 * True only between a main-frame load error and the onPageFinished that reacts to it.
	 */
	private boolean isWebLoadError = false;
	
	
	//controls
	private ImageView imgBack, imgClose;
	private TextView tvTitle;
	private WebView webView;
	private ProgressBar progressHorizontal, progressCircular;
	
	//from intent
	private String title; 
    private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_webview);
		
		// getStringExtra returns null for an extra the caller did not put.
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		
		// Views must be bound first, because initViews and initWebView use the fields it sets.
		bindViews();
		initViews();
		initWebView();
	}

    private void bindViews() {
		imgBack = findViewById(R.id.img_simple_webview_back);
		imgClose = findViewById(R.id.img_simple_webview_close);
		tvTitle = findViewById(R.id.text_simple_webview_title);
		webView = findViewById(R.id.webview_simple_webview);
		progressHorizontal = findViewById(R.id.progress_horizontal_simple_webview);
		progressCircular = findViewById(R.id.progress_circular_simple_webview);
		
		imgBack.setOnClickListener(this);
		imgClose.setOnClickListener(this);
	}

	private void initViews() {
		tvTitle.setText(title);
	}

	private void initWebView() {
		webView.loadUrl(url);
		WebSettings webviewSettings = webView.getSettings();
		//设置支持js
		webviewSettings.setJavaScriptEnabled(true);
		//允许js自动打开窗口
		webviewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webviewSettings.setDomStorageEnabled(true);
		// 不使用缓存，始终从网络获取数据
		webviewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//开启硬件加速
        if (Build.VERSION.SDK_INT >= 19) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setWebViewClient(new WebViewClient(){
            @Override
            @RequiresApi(api = 19)
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
				Log.d("simple webview", "onPageFinished");
                // Resetting the flag after starting the error page stops that page's own finish
                // from triggering another swap.
                if(isWebLoadError == true){
					Log.d("simple webview", "onPageFinished, Error");
					view.loadUrl(url_web_error);
					isWebLoadError = false;
				}
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	if(url.contains("/error_reload")){
            		// The url parameter shadows the field, so the qualified name is needed to
            		// reload the page the activity was started with rather than the link itself;
            		// returning true keeps the WebView from following the link.
            		view.loadUrl(SimpleWebviewActivity.this.url);
            		return true;
				}else {
					return super.shouldOverrideUrlLoading(view, url);
				}
            }
            
            @Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// A picture or script that fails leaves the page itself standing.
				if (request.isForMainFrame()) isWebLoadError = true;
			}
        });
        
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Below 100, both bars are shown again if a previous load hid them; for example,
                // 40 shows them at 40, and 100 sets them to 100 and hides them. Only GONE bars are
                // re-shown.
                if (100 > newProgress) {
                    if (progressHorizontal.getVisibility() == View.GONE) {
                    	progressHorizontal.setVisibility(View.VISIBLE);
                    }
                    if(progressCircular.getVisibility() == View.GONE){
                    	progressCircular.setVisibility(View.VISIBLE);
                    }
                }
                progressHorizontal.setProgress(newProgress);
                progressCircular.setProgress(newProgress);
                if(newProgress == 100){
					progressHorizontal.setVisibility(View.GONE);
					progressCircular.setVisibility(View.GONE);
				}
            }

        });
        
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_simple_webview_back:
			// Steps back through pages visited in this WebView and finishes only when no history
			// is left, the same as the hardware back key.
			if(webView.canGoBack()){
				webView.goBack();
			}else{
				finish();
			}
			break;
		case R.id.img_simple_webview_close:
			finish();
			break;
		}
	}
	
	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  
            webView.goBack();   //goBack()表示返回WebView的上一页面  
            return true;  
        } 
        return super.onKeyDown(keyCode, event);  
    }  
	
	
}
