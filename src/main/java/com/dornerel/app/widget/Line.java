/*
 * Base for page lines: measureWidth reports horizontal size and draw returns the vertical space
 * the line used.
 */
package com.dornerel.app.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

abstract class Line {
    abstract float measureWidth(Paint paint);

    abstract int draw(Canvas canvas, float x, float y, Paint paint);
}
