/*
 * Wraps one PopupWindow, built on the first call of getPopupWindow, getWidth, getHeight or
 * showAtLocation and reused after that. setContext must come before that first call, and
 * initAttributes runs inside it, so a subclass sets its layout and animation there through the
 * chaining setters, which return T.
 */
package com.app.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow built on first use: initAttributes() names its layout and animation, initViews()
 * gets the inflated content, and its size is the content's measured size.
 */
public abstract class BasePopup<T extends BasePopup> {
    private Context mContext;
    private int mLayoutId;
    private int mAnimationStyle;
    private PopupWindow mPopupWindow;

    protected abstract void initAttributes();

    protected abstract void initViews(View view);

    public void setContext(Context context) {
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    public T setContentView(int layoutId) {
        mLayoutId = layoutId;
        // The unchecked cast holds when T is the subclass itself, which lets calls chain on to
        // subclass methods.
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setAnimationStyle(int animationStyle) {
        mAnimationStyle = animationStyle;
        return (T) this;
    }

    public PopupWindow getPopupWindow() {
        if (mPopupWindow == null) {
            initAttributes();
            // Inflated without a parent, so the root's layout size attributes have no effect; the
            // measure below sets the size instead.
            View view = LayoutInflater.from(mContext).inflate(mLayoutId, null);
            initViews(view);
            // UNSPECIFIED lets the content take its natural size, which getWidth and getHeight
            // report even before the popup is shown, for example to place it.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setAnimationStyle(mAnimationStyle);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        }
        return mPopupWindow;
    }

    public int getWidth() {
        return getPopupWindow().getContentView().getMeasuredWidth();
    }

    public int getHeight() {
        return getPopupWindow().getContentView().getMeasuredHeight();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        getPopupWindow().showAtLocation(parent, gravity, x, y);
    }
}
