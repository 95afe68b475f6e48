package com.dornerel.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The reading page: draws the loader's current page; a tap on the right third turns to the next
 * page, on the left third to the previous one, and in the middle toggles the menu. Pages turn
 * without animation (PageMode.NONE).
 */
public class PageView extends View {
    private PageLoader mPageLoader;
    private Runnable mOnMenuTap;

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageLoader(PageLoader pageLoader, Runnable onMenuTap) {
        mPageLoader = pageLoader;
        mOnMenuTap = onMenuTap;
        if (getWidth() > 0) {
            mPageLoader.setSize(getWidth(), getHeight());
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mPageLoader != null) {
            mPageLoader.setSize(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPageLoader != null) {
            mPageLoader.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mPageLoader != null) {
            float x = event.getX();
            if (x > getWidth() * 2 / 3f) {
                mPageLoader.next();
            } else if (x < getWidth() / 3f) {
                mPageLoader.prev();
            } else if (mOnMenuTap != null) {
                mOnMenuTap.run();
            }
            invalidate();
        }
        return true;
    }
}
