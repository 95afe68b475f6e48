package com.dornerel.app.util;

import android.content.res.Resources;

/**
 * px to dp on this device's screen.
 */
public class ScreenUtils {
    public static int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
