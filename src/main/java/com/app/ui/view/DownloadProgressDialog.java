/*
 * A dialog fragment holding a single progress bar, whose maximum and position are set through
 * setMax.
 */
package com.app.ui.view;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.app.bean.R;

/**
 * 升级apk下载进度条dialog
 */
public class DownloadProgressDialog extends DialogFragment {
    /**
     * Found in onCreateView and null until the view exists.
     */
    private ProgressBar mProDownload;

    public void setMax(int max, int progress) {
        // Calls made before the view exists are ignored, and the values are not kept for later.
        if (mProDownload != null) {
            mProDownload.setMax(max);
            mProDownload.setProgress(progress);
            if (progress > 0 && max > 0) {
                if (isAdded()){
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_download_progress, container, false);
        mProDownload = view.findViewById(R.id.pro_download);
        return view;
    }
}
