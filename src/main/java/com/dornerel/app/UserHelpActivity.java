/*
 * Help screen that loads a numbered help page from the server into a WebView with progress bars.
 * onCreate builds the page address from the page intent extra and binds the views, then
 * initWebView loads the page and attaches the clients. A main-frame load error is recorded in
 * isWebLoadError and turned into the bundled error page when the load finishes. A link containing
 * /error_reload restarts the help page from the url field. Back walks the WebView history before
 * leaving; close leaves at once.
 */
package com.dornerel.app;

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

public class UserHelpActivity extends BaseActivity
	implements View.OnClickListener{

	private static final String baseUrl = "http://www.bookserver.example/webapi/help/";
	private static final String url_web_error = "file:///android_asset/web_error.html";
	/**
	 * Holds the help page address built in onCreate, kept so the reload link can return to it.
	 */
	private String url = "";
	private boolean isWebLoadError = false;
	
	private ImageView imgBack, imgClose;
	private WebView webViewUserHelp;
	private ProgressBar progressHorizontal, progressCircular;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_help);
		
		// A missing extra gives page 0; page 3 gives .../help/3.
		int page = getIntent().getIntExtra("page", 0);
		url = baseUrl + page;
		
		bindViews();
		// bindViews has to run first, since initWebView reads the WebView and progress bar fields
		// it fills.
		initWebView();
	}

	private void initWebView() {
		webViewUserHelp.loadUrl(url);
		WebSettings webviewSettings = webViewUserHelp.getSettings();
		//设置支持js
		webviewSettings.setJavaScriptEnabled(true);
		//允许js自动打开窗口
		webviewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webviewSettings.setDomStorageEnabled(true);
		// 不使用缓存，始终从网络获取数据
		webviewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//开启硬件加速
        if (Build.VERSION.SDK_INT >= 19) {
        	// API 19 and later draw the page on a hardware layer; older versions fall back to a
        	// software layer.
        	webViewUserHelp.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
        	webViewUserHelp.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webViewUserHelp.setWebViewClient(new WebViewClient(){
            @Override
            @RequiresApi(api = 19)
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
				Log.d("使用帮助：", "onPageFinished");
                if(isWebLoadError == true){
					Log.d("使用帮助：", "onPageFinished, Error");
					// The flag is cleared right after, so the error page's own onPageFinished does
					// not load it once more.
					view.loadUrl(url_web_error);
					isWebLoadError = false;
				}
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	if(url.contains("/error_reload")){
            		// Qualified because the url parameter hides the field; returning true means
            		// the WebView does not load the reload link itself.
            		view.loadUrl(UserHelpActivity.this.url);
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
        
        webViewUserHelp.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Bars hidden by the last finished load reappear when a new one starts, track
                // newProgress, and hide again at 100.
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

	private void bindViews() {
		imgBack = findViewById(R.id.img_user_help_back);
		imgClose = findViewById(R.id.img_user_help_close);
		webViewUserHelp = findViewById(R.id.webview_user_help);
		progressHorizontal = findViewById(R.id.progress_horizontal_user_help);
		progressCircular = findViewById(R.id.progress_circular_user_help);
		imgBack.setOnClickListener(this);
		imgClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_user_help_back:
			if(webViewUserHelp.canGoBack()){
				webViewUserHelp.goBack();
			}else{
				finish();
			}
			break;
		case R.id.img_user_help_close:
			finish();
			break;
		}
	}
	
	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // The back key and the back image behave alike: go back inside the WebView while it has
        // history, otherwise let the activity handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webViewUserHelp.canGoBack()) {  
        	webViewUserHelp.goBack();   //goBack()表示返回WebView的上一页面  
            return true;  
        } 
        return super.onKeyDown(keyCode, event);  
    }
	
}
