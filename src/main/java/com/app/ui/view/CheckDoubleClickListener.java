/*
 * Wraps a click callback and drops any click within 500 ms of the last accepted one.
 */
package com.app.ui.view;

import android.view.View;

import com.app.utils.OnCheckDoubleClick;

public class CheckDoubleClickListener implements View.OnClickListener {
    private OnCheckDoubleClick mCheckDoubleClick;//实现防重复点击的回调监听
    /**
     * Starts at 0, so the first click always passes.
     */
    private long mLastClickTime = 0;
    public static final int MIN_CLICK_DELAY_TIME = 500;

    /**
     * 防重复点击
     * @param checkDoubleClick 防重点击回调
     */
    public CheckDoubleClickListener(OnCheckDoubleClick checkDoubleClick) {
        mCheckDoubleClick = checkDoubleClick;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Example: a click accepted at 1000 ms makes one at 1400 ms dropped and one at 1501 ms
        // pass; an exactly 500 ms gap is dropped, and only accepted clicks reset the time.
        if (currentTime - mLastClickTime > MIN_CLICK_DELAY_TIME) {
            mLastClickTime = currentTime;
            mCheckDoubleClick.onCheckDoubleClick(v);
        }
    }

}
