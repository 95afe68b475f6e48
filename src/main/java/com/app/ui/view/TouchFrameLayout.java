/*
 * Reports the screen coordinates of each first finger going down to an optional listener. It then
 * passes the event on unchanged, so the layout and its children still receive every touch.
 */
package com.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that tells its listener where on the screen each touch goes down.
 */
public class TouchFrameLayout extends FrameLayout {
    private TouchFrameLayoutListener mListener;

    public TouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchFrameLayoutListener(TouchFrameLayoutListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are relative to the screen, not to this view, so the listener can place
        // a popup anywhere.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mListener != null) {
            mListener.touch(ev.getRawX(), ev.getRawY());
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface TouchFrameLayoutListener {
        void touch(float x, float y);
    }
}
