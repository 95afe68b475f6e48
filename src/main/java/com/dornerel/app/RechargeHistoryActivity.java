/*
 * Shows the signed-in user's order history as a web page whose address carries the user's access
 * token. onCreate binds the back button and the WebView, then initWebView loads the page and
 * attaches a client whose callbacks share the isWebLoadError flag. A failed main-frame load sets
 * the flag, and the next page finish swaps in the bundled error page. A link to the recharge page
 * closes this screen instead of loading it.
 */
package com.dornerel.app;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dornerel.app.model.User;

public class RechargeHistoryActivity extends BaseActivity
	implements View.OnClickListener{

	private static final String url_web_error = "file:///android_asset/web_error.html";
	private static final String baseUrl = "https://www.bookserver.example/webapi/orderlist?";
	/**
	 * Set by onReceivedError, then read and cleared by onPageFinished, both on the same client.
	 */
	private boolean isWebLoadError = false;
	
	//controls
    private ImageView imgBack;
    private WebView webViewRechargeHistory;
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_history);
		initViews();
		initWebView();
	}

	private void initWebView() {
		User user = MyApp.user;
		// The token is appended straight after the trailing '?', so token abc gives
		// .../orderlist?abc; MyApp.user must already be set or this line throws.
		String url = baseUrl + user.accessToken;
		webViewRechargeHistory.loadUrl(url);
		WebSettings webviewSettings = webViewRechargeHistory.getSettings();
		//设置支持js
		webviewSettings.setJavaScriptEnabled(true);
		//允许js自动打开窗口
		webviewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webviewSettings.setDomStorageEnabled(true);
		// 不使用缓存，始终从网络获取数据
		webviewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//开启硬件加速
        if (Build.VERSION.SDK_INT >= 19) {
        	webViewRechargeHistory.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
        	webViewRechargeHistory.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webViewRechargeHistory.setWebViewClient(new WebViewClient(){
            @Override
            @RequiresApi(api = 19)
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("OnPageFinished：", "onPageFinished");
                // Clearing the flag after loading the error page keeps that page's own
                // onPageFinished from loading it again.
                if(isWebLoadError == true){
					Log.d("OnPageFinished：", "onReceivedError");
					view.loadUrl(url_web_error);
					isWebLoadError = false;
				}
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	// Returning true stops the WebView from opening the link and finishes this
            	// activity instead.
            	if(url.contains("order-list/go-to-recharge")) {
            		finish();
            		return true;
            	}else{
            		return super.shouldOverrideUrlLoading(view, url);
            	}
            }
            
            @Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// A picture or script that fails leaves the page itself standing.
				if (request.isForMainFrame()) isWebLoadError = true;
			}
        });
	}

	private void initViews() {
		imgBack = findViewById(R.id.img_recharge_history_back);
		webViewRechargeHistory = findViewById(R.id.webview_recharge_history);
		imgBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.img_recharge_history_back:
				finish();
				break;
		}
	}
}
