package com.classic.android.utils;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Stand-in for the com.classic.android utilities (not served): the first Back asks for a second,
 * and a second Back within two seconds finishes the activity.
 */
public class DoubleClickExitHelper {
    private static final long INTERVAL = 2000;
    private final Activity mActivity;
    private long mLastBack;

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (now - mLastBack < INTERVAL) {
            mActivity.finish();
        } else {
            mLastBack = now;
            Toast.makeText(mActivity, "再按一次退出", Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
