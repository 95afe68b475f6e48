/*
 * A single text line drawn at the given baseline, with its width measured by the paint.
 */
package com.dornerel.app.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

class TxtLine extends Line {

    private String text;
    private int textInterval;
    private int textPara;

    TxtLine(String text, int textInterval, int textPara) {
        this.text = text;
        this.textInterval = textInterval;
        this.textPara = textPara;
    }

    @Override
    float measureWidth(Paint paint) {
        return paint.measureText(this.text);
    }

    @Override
    int draw(Canvas canvas, float x, float y, Paint paint) {
        canvas.drawText(this.text, x, y, paint);
        // Advance is text size plus textPara if the text ends with a newline, else textInterval;
        // e.g. size 40 with interval 10 gives 50.
        return (int) paint.getTextSize() + (this.text.endsWith("\n") ? textPara : textInterval);
    }
}
