/*
 * A single-method callback that receives the clicked View, so it can be written as a lambda.
 */
package com.app.utils;

import android.view.View;

/**
 * 防重复点击的回调
 */
public interface OnCheckDoubleClick {
    void onCheckDoubleClick(View view);
}
