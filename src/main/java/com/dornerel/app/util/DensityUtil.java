/*
 * Converts dp to pixels using the context's screen density and rounds to the nearest pixel. For
 * example, 3 dp at density 1.5 gives 4.5 + 0.5, which is 5.
 */
package com.dornerel.app.util;

import android.content.Context;

/**
 * dp to px.
 */
public class DensityUtil {
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
