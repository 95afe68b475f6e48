/*
 * Provides a reusable title bar with a back button, a centre title, a right button, a divider line
 * and a coloured container. It inflates its child layout into itself in onFinishInflate, which the
 * framework calls after the bar is inflated from XML. The setters below reach into the child views
 * found there, so they work only after that call. Each click goes to the matching listener. A back
 * click with no listener instead closes the hosting Activity.
 */
package com.app.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.ColorInt;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.bean.R;

public class TitleBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Divider view, shown or hidden only through setLineVisible.
     */
    private TextView mLine;
    // 返回按钮
    public TextView mBack;

    // 标题文字
    public TextView mTitle;

    // 右侧按钮
    public TextView mRight;

    // TitleBar的background
    private LinearLayout mTitleBarContainer;

    // 标题按钮点击接口
    private TitleOnClickListener mTitleOnClickListener;

    // 返回按钮点击接口
    private BackOnClickListener mBackOnClickListener;

    // 右侧按钮点击接口
    private RightOnClickListener mRightOnClickListener;

    public TitleBar(Context context) {
        super(context);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTitleOnClick(TitleOnClickListener titleOnClick) {
        mTitleOnClickListener = titleOnClick;
    }

    public void setBackOnClick(BackOnClickListener backOnClickListener) {
        mBackOnClickListener = backOnClickListener;
    }

    public void setRightOnClickListener(RightOnClickListener rightOnClickListener) {
        mRightOnClickListener = rightOnClickListener;
    }

    // 设置标题栏文字
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Takes a packed ARGB colour value, not a colour resource id.
     */
    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public TextView getTitle() {
        return mTitle;
    }

    // 设置标题栏文字
    public void setTitle(int title) {
        mTitle.setText(title);
    }

    // 设置标题栏左侧按钮文字
    public void setLeft(String title) {
        // The background is cleared so the button shows plain text instead of any icon background.
        mBack.setBackgroundDrawable(null);
        mBack.setText(title);
    }

    // 设置标题栏左侧按钮文字
    public void setLeftText(int title) {
        mBack.setBackgroundDrawable(null);
        mBack.setText(title);
    }

    public TextView getRightText() {
        return mRight;
    }

    // 设置标题栏右侧按钮文字
    public void setRightText(int title) {
        mRight.setText(title);
    }

    public TextView getBack() {
        return mBack;
    }

    // 设置标题栏右侧按钮文字
    public void setRightText(String title) {
        mRight.setText(title);
    }

    /**
     * Expects a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setLineVisible(int visible){
        mLine.setVisibility(visible);
    }

    // 设置标题栏右侧按钮文字色
    public void setRightTextColor(int color) {
        mRight.setTextColor(color);
    }

    // 设置标题栏右侧按钮文字大小
    public void setRightTextSize(float textSize) {
        // TextView.setTextSize(float) reads the value as scaled pixels (sp).
        mRight.setTextSize(textSize);
    }

    // 设置标题栏左侧按钮文字色
    public void setLeftTextColor(int color) {
        mBack.setTextColor(color);
    }

    // 设置标题栏左侧按钮文字大小
    public void setLeftTextSize(float textSize) {
        mBack.setTextSize(textSize);
    }

    // 设置标题栏右侧按钮文字backgroud
    public void setRightTextBackground(@DrawableRes int drawableRes) {
        mRight.setBackgroundResource(drawableRes);
    }

    // 设置标题栏左侧按钮文字backgroud
    public void setLeftTextBackground(@DrawableRes int drawableRes) {
        mBack.setBackgroundResource(drawableRes);
    }

    // 设置TitleBar的背景
    public void setTitleBarContainer(@ColorInt int titleBarColor) {
        // The container is null-checked, so a layout without title_bar_container is tolerated
        // here. The other child views are not checked.
        if (mTitleBarContainer != null) {
            mTitleBarContainer.setBackgroundColor(titleBarColor);
        }
    }

    // 设置返回Back的左边距
    public void setBackViewLeftMargin(@DimenRes int leftMarginRes) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBack.getLayoutParams();
        // getDimension returns pixels as a float, and the cast truncates it, so 12.75px becomes
        // 12. The value is written into the back view's existing params object, and the cast
        // succeeds only if those params are RelativeLayout.LayoutParams.
        params.leftMargin = (int) getContext().getResources().getDimension(leftMarginRes);

    }

    /**
     * 标题栏返回按钮点击事件
     */
    public interface BackOnClickListener {
        /**
         * 标题栏左侧返回点击事件
         */
        void onLeftClick();
    }

    /**
     * 标题栏右侧标题按钮点击事件
     */
    public interface RightOnClickListener {
        /**
         * 标题栏右侧标题点击事件
         */
        void onRightClick();
    }

    /**
     * 标题栏中心标题按钮点击事件
     */
    public interface TitleOnClickListener {
        /**
         * 标题栏中心标题点击事件
         */
        void onTitleClick();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 加载Title布局
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        // 查找子控件
        mTitleBarContainer = view.findViewById(R.id.title_bar_container);
        mBack = view.findViewById(R.id.tv_title_back);
        mRight = view.findViewById(R.id.tv_title_right);
        mTitle = view.findViewById(R.id.tv_title_text);
        mLine = view.findViewById(R.id.line);
        // 设置点击事件
        mBack.setOnClickListener(this);
        mRight.setOnClickListener(this);
        mTitle.setOnClickListener(this);
    }

    // 获取标题栏布局ID
    public int getLayoutId() {
        // Subclasses may return another layout. It must contain the back, right and title ids,
        // because listeners are set on them without null checks.
        return R.layout.browser_title_bar_layout;
    }

    @Override
    public void onClick(View v) {
        // Ids are compared in an if-else chain. Only the three registered child views reach this
        // method.
        int id = v.getId();
        if (id == R.id.tv_title_back) {
            if (mBackOnClickListener != null) {
                mBackOnClickListener.onLeftClick();
            } else {
                // With no back listener, the default action is to close the Activity that hosts
                // the bar.
                finish();
            }
        } else if (id == R.id.tv_title_right) {
            // Right and title clicks with no listener are ignored.
            if (mRightOnClickListener != null) {
                mRightOnClickListener.onRightClick();
            }
        } else if (id == R.id.tv_title_text) {
            if (mTitleOnClickListener != null) {
                mTitleOnClickListener.onTitleClick();
            }
        }
    }

    /**
     * finish context
     */
    private void finish() {
        // A wrapper around the activity (such as a themed context) is unwrapped first. If no
        // Activity is found, the cast throws and is caught here, so the click only prints a stack
        // trace.
        try {
            Context context = getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            ((Activity) context).finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
