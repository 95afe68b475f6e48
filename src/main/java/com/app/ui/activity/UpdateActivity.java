/*
 * A full-screen WebView loads the page, and the back key walks its history before leaving.
 * download streams the file on a new thread, posting progress and then either install or a failure
 * toast back to the UI thread; install passes a FileProvider URI, not a file path, to the
 * installer.
 */
package com.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.app.api.ServerSetting;
import com.app.ui.view.DownloadProgressDialog;
import com.app.utils.SharedPreferencesUtil;
import com.app.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import okhttp3.ResponseBody;

/**
 * Shows the "URL" page that a start gate hands on. A download the page starts (an update APK) is
 * fetched with its progress shown, the time it started saved under "time", and the package
 * installer opened.
 */
public class UpdateActivity extends Activity {
    private WebView mWebView;
    private DownloadProgressDialog mProgressDialog;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        setContentView(mWebView);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView rather than opening a
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Any download the page starts goes to download, whatever its type or size.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> download(url));
        mWebView.loadUrl(getIntent().getStringExtra("URL"));
    }

    private void download(String url) {
        SharedPreferencesUtil.saveData(this, "time", new Date().getTime());
        mProgressDialog = new DownloadProgressDialog();
        mProgressDialog.show(getFragmentManager(), "download");
        File file = new File(getCacheDir(), "update.apk");
        new Thread(() -> {
            // The resources close in reverse order whether the copy finishes or fails; a non-2xx
            // answer already throws in ServerSetting.get and lands in the catch.
            try (ResponseBody body = ServerSetting.get(url);
                 InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                long total = body.contentLength();
                long done = 0;
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    // done is a long, so done * 100 stays exact: 4,000,000 of 8,000,000 bytes
                    // gives 50, and an unknown length (-1) keeps the value at 0.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    runOnUiThread(() -> mProgressDialog.setMax(100, percent));
                }
                runOnUiThread(() -> {
                    // dismissAllowingStateLoss is used because the activity may have saved its
                    // state by the time the copy ends.
                    mProgressDialog.dismissAllowingStateLoss();
                    install(file);
                });
            } catch (IOException e) {
                runOnUiThread(() -> {
                    mProgressDialog.dismissAllowingStateLoss();
                    ToastUtils.showShortToast(this, "下载失败");
                });
            }
        }).start();
    }

    private void install(File file) {
        // The authority must name a provider declared as the package name plus ".fileprovider"
        // with a path covering the cache directory, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
