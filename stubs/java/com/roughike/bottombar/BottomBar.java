package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the BottomBar library (not served): a horizontal bar whose tabs are the child views
 * declared in the layout. A tap selects that tab and tells the listener its id.
 */
public class BottomBar extends LinearLayout {
    private OnTabSelectListener mListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(this::select);
        }
    }

    private void select(View tab) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i) == tab);
        }
        mListener.onTabSelected(tab.getId());
    }
}
