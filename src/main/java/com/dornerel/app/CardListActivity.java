/*
 * Displays a web page, taken from the "url_cardlist" extra, in a WebView with JavaScript and DOM
 * storage on. It copies each page title into the header. Links whose URL contains "/bookinfo/"
 * open BookDetailWebActivity instead of loading in place. onCreate binds the views, configures and
 * loads the page, then wires the back button.
 */
package com.dornerel.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornerel.app.util.AppManager;

public class CardListActivity extends BaseActivity implements View.OnClickListener{

    private WebView webviewCardList;
    private TextView tvTitle;
    private ImageView tvBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_card_list);
        AppManager.getAppManager().addActivity(this);
        bindViews();
        loadWebView();
        initViews();
    }

    private void bindViews() {
        tvBack = findViewById(R.id.txt_card_list_back);
        tvTitle = findViewById(R.id.txt_card_list_title);
        webviewCardList = findViewById(R.id.webview_cardlist);
    }

    private void initViews() {
        tvBack.setOnClickListener(this);
    }

    private void loadWebView() {
        String cardlist_url = getIntent().getStringExtra("url_cardlist");
        WebSettings webviewSettings = webviewCardList.getSettings();
        //设置WebView的js有效
        webviewSettings.setJavaScriptEnabled(true);
        webviewSettings.setDomStorageEnabled(true);
        //设置弹框js有效
        webviewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用硬件加速
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webviewCardList.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webviewCardList.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        //Android开放了对Web的控制权限，WebViewClient类,当某事件发生时做出对应的响应。
        webviewCardList.loadUrl(cardlist_url);
        webviewCardList.setWebViewClient(new WebViewClient() {
            @Override
            //重写shouldOverrideUrlLoading,点击跳转链接，在特定的情况下用自己的Activity打开，有解决不跳转浏览器
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any link containing "/bookinfo/" goes to the native detail screen, and returning
                // true stops the WebView from navigating itself.
                if (url.contains("/bookinfo/")) {
                    Intent i = new Intent(CardListActivity.this, BookDetailWebActivity.class);
                    i.putExtra("urlBookInfo", url);
                    startActivity(i);
                    return true;    //拦截了URL就返回true
                } else {
                    // The base client returns false, so every other link loads inside this
                    // WebView.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        webviewCardList.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Runs each time a page reports its title, so the header follows in-page
                // navigation.
                tvTitle.setText(title);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The back image is the only view registered with this listener.
        if (v.getId() == R.id.txt_card_list_back) {
            AppManager.getAppManager().finishActivity();
        }
    }
}
