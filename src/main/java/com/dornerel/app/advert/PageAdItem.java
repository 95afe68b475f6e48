/*
 * Draws an ad view into a bitmap snapshot and places the live view inside a container at a given
 * vertical offset. The bitmap and canvas are static, so every instance shares one buffer, sized
 * from the first view's width and height. That view must already have a non-zero size, because
 * createBitmap rejects zero dimensions. bitmap() redraws the current view into the shared buffer
 * on each call. show() only attaches the view when it fits between the two padding bounds.
 */
package com.dornerel.app.advert;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class PageAdItem {
    private View view;
    private static Bitmap bitmap;
    private static Canvas canvas;

    public PageAdItem(View view) {
        this.view = view;
        // Only the first instance allocates the buffer, and later views of another size still draw
        // into that first size.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                canvas = new Canvas(bitmap);
            } else {
                Log.e("advert", "创建位图失败");
            }
        }

    }

    public int height() {
        // Reports 0 when no buffer exists, so callers see the ad as taking no space.
        return bitmap == null ? 0 : view.getHeight();
    }

    public Bitmap bitmap() {
        if (bitmap != null) view.draw(canvas);
        return bitmap;
    }


    public void show(ViewGroup viewGroup, float y, int paddingTop, int paddingBottom) {
        // Nothing happens if the view is already in this group, so repeated calls do not
        // reposition it.
        if (!viewGroup.equals(view.getParent())) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);

            // The view has already been detached from any old parent before this check. For
            // example, with paddingTop 50, paddingBottom 800 and height 200, y = 100 fits (100 >
            // 50 and 300 < 800) and gets a top margin of 100. With y = 650, 850 is not below 800,
            // so the view is left detached.
            if (y > paddingTop && height() + y < paddingBottom) {
                if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    lp.setMargins(0, (int) y, 0, 0);
                    view.setLayoutParams(lp);
                } else {
                    // Any layout params that are not RelativeLayout params are treated as
                    // LinearLayout params.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
                    lp.setMargins(0, (int) y, 0, 0);
                    view.setLayoutParams(lp);
                }
                // The view is hidden while it is re-added. Clearing the group makes it child 0,
                // which the delayed check relies on.
                view.setVisibility(View.INVISIBLE);
                viewGroup.removeAllViews();
                viewGroup.addView(view);
                // After 100 ms the view is revealed only if it is still the group's first child,
                // so a later replacement is not shown by mistake.
                new Handler().postDelayed(() -> {
                    if (view.equals(viewGroup.getChildAt(0))) {
                        view.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
        }
    }


}
