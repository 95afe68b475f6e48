/*
 * A page line that reserves room for an ad, draws its bitmap, and later places the live ad view at
 * the same spot. draw stores the y it was drawn at in top. showAd adds that top and a fixed -20
 * shift to the page offset, so the ad view only lines up after draw has run.
 */
package com.dornerel.app.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.ViewGroup;

import com.dornerel.app.advert.PageAdItem;

class AdLine extends Line {

    private int displayWidth;


    private int textPara;
    private PageAdItem adItem;
    /**
     * Shared upward shift applied both to the drawn bitmap and to the live ad view, keeping the
     * two aligned.
     */
    private static int marginTop = -20;

    private float top = 0;
    private String _id;
    /**
     * Static counter shared by all instances; each constructor pre-increments it, so the first
     * line gets id 2, used only in log messages.
     */
    private static int id = 1;

    AdLine(int displayWidth, int textPara, PageAdItem adItem) {
        this._id = String.valueOf(++id);
        this.displayWidth = displayWidth;
        this.textPara = textPara;
        this.adItem = adItem;
    }

    int height() {
        int height = 0;
        // Zero when there is no ad; otherwise paragraph spacing plus ad height, e.g. textPara 30
        // and an ad of 200 gives 230.
        if (adItem != null) height = textPara + adItem.height();
        Log.e("advert", _id + " 返回广告高度:" + height);
        return height;
    }

    @Override
    float measureWidth(Paint paint) {
        return displayWidth;
    }

    @Override
    int draw(Canvas canvas, float x, float y, Paint paint) {
        this.top = y;
        if (adItem != null) {
            Bitmap bitmap = adItem.bitmap();
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, 0, y + marginTop, null);
            }
        }
        return height();
    }

    void showAd(ViewGroup pageView, int offsetTop, int offsetLeft, int width) {
        if (adItem != null) {
            adItem.show(pageView, offsetTop + top+ marginTop, offsetLeft, width);
        } else {
            Log.e("advert", _id + " 没有广告");
        }
    }
}
