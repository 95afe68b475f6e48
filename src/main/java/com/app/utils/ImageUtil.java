/*
 * Shows a popup at a touch point with three actions for a picture given by its URL: save it, open
 * a reverse image search for it in the in-app web view, or run a material search supplied by the
 * caller. Saving downloads the picture on a new thread through ServerSetting.get. It writes the
 * picture into the public Pictures directory under the URL's last path segment, then posts a toast
 * with the result back to the main thread.
 */
package com.app.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.app.api.ServerSetting;
import com.app.ui.activity.WebViewActivity;
import com.app.ui.view.NetworkImageProcessPopup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.ResponseBody;

/**
 * The long-press popup of a network picture: save it to the device's pictures folder, or search
 * for it on the web.
 */
public class ImageUtil {
    private static final String SEARCH_BY_IMAGE_URL = "https://lens.google.com/uploadbyurl?url=";

    public static void showSaveImageDialog(View view, String url,
                                           NetworkImageProcessPopup.OnSearchMaterialListener onSearchMaterialListener,
                                           float x, float y) {
        Context context = view.getContext();
        NetworkImageProcessPopup popup = NetworkImageProcessPopup.create(context);
        popup.setOnSaveImageListener(() -> saveImage(context, url));
        // The picture URL is encoded so that it stays a single query value after url=.
        popup.setOnSearchPicturesListener(() -> context.startActivity(
                WebViewActivity.getNewInstanceUrl(context, SEARCH_BY_IMAGE_URL + Uri.encode(url))));
        popup.setOnSearchMaterialListener(onSearchMaterialListener);
        popup.showEverywhere(view, (int) x, (int) y);
    }

    private static void saveImage(Context context, String url) {
        // Toasts have to be shown on the main thread, so both results are posted through a handler
        // on the main looper.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // FileOutputStream replaces any existing file of the same name, so saving the same URL
            // twice keeps only the newest copy.
            File file = new File(dir, Uri.parse(url).getLastPathSegment());
            // try-with-resources closes the response body whether the write succeeds or throws. An
            // IOException from the download or the write ends in the failure toast instead.
            try (ResponseBody body = ServerSetting.get(url)) {
                dir.mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // body.bytes() holds the whole picture in memory before any of it is written.
                    out.write(body.bytes());
                }
                main.post(() -> ToastUtils.showShortToast(context, "图片已保存到" + file.getAbsolutePath()));
            } catch (IOException e) {
                main.post(() -> ToastUtils.showShortToast(context, "保存失败"));
            }
        }).start();
    }
}
