/*
 * A dialog with a message and positive and negative buttons. onCreate sets the layout from
 * getDialogResId and then calls initViews; both can be overridden, so subclasses can change the
 * layout and view ids. onStart sizes the window to 72% of the screen width with a transparent
 * background. Either button dismisses the dialog first and then calls its listener if one is set.
 */
package com.app.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.bean.R;

/**
 * 类描述：单次点击事件的AlertDialog
 */
public class NormalAlertDialog extends Dialog implements View.OnClickListener {
    /**
     * Public so subclasses can bind them in their own initViews; null until onCreate.
     */
    public TextView mTextViewPositive;
    public TextView mTextViewNegative;
    public TextView mTextViewContent;
    /**
     * Optional; while it is null, a button click only dismisses.
     */
    private OnPositiveClickListener mOnPositiveClickListener;
    private OnNegativeClickListener mOnNegativeClickListener;

    public NormalAlertDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because the views are looked up in it.
        setContentView(getDialogResId());
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        double widthRatio = 0.72;//设置dialog的宽度为屏幕宽度的72%
        // Example: a screen 1080 px wide gives 777.6, which the cast turns into 777.
        final double width = getContext().getResources().getDisplayMetrics().widthPixels * widthRatio;
        if (getWindow() != null) {
            getWindow().setLayout((int) width, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent window background leaves only what the layout draws.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }


    public int getDialogResId() {
        return R.layout.dialog_fragment_base_layout;
    }

    public void initViews() {
        mTextViewPositive = findViewById(R.id.tv_positive);
        mTextViewNegative = findViewById(R.id.tv_negative);
        mTextViewContent = findViewById(R.id.tv_tips_content);
        // The layout must contain both button ids, or these calls throw.
        mTextViewPositive.setOnClickListener(this);
        mTextViewNegative.setOnClickListener(this);
    }


    public void setPositiveView(OnPositiveClickListener v) {
        mOnPositiveClickListener = v;

    }


    public void setNegativeView(OnNegativeClickListener v) {
        mOnNegativeClickListener = v;

    }

    public void setContentViewText(String message) {
        // The dialog's onCreate runs at its first show, so text set before show() is dropped.
        if (mTextViewContent != null) {
            mTextViewContent.setText(message);
        }
    }

    public void setContentViewText(int message) {
        if (mTextViewContent != null) {
            mTextViewContent.setText(message);
        }
    }

    /**
     * Passed straight to setTextColor, so it must be a color value such as Color.RED, not a
     * resource id.
     */
    public void setContentViewColor(int colorId) {
        if (mTextViewContent != null) {
            mTextViewContent.setTextColor(colorId);
        }
    }

    public void setPositiveViewText(String message) {
        if (mTextViewPositive != null) {
            mTextViewPositive.setText(message);
        }
    }

    public void setPositiveViewText(int resMessage) {
        if (mTextViewPositive != null) {
            mTextViewPositive.setText(resMessage);
        }
    }

    public void setPositiveViewColor(@ColorInt int colorId) {
        if (mTextViewPositive != null) {
            mTextViewPositive.setTextColor(colorId);
        }
    }

    public void setNegativeViewText(String message) {
        if (mTextViewNegative != null) {
            mTextViewNegative.setText(message);
        }
    }

    public void setNegativeViewText(int resMessage) {
        if (mTextViewNegative != null) {
            mTextViewNegative.setText(resMessage);
        }
    }

    public void setNegativeViewColor(int colorId) {
        if (mTextViewNegative != null) {
            mTextViewNegative.setTextColor(colorId);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_positive) {
            // Dismissing before the callback means the listener runs with this dialog already
            // closed.
            dismiss();
            if (mOnPositiveClickListener != null) {
                mOnPositiveClickListener.onPositiveViewClickListener();
            }
        } else if (id == R.id.tv_negative) {
            dismiss();
            if (mOnNegativeClickListener != null) {
                mOnNegativeClickListener.onNegativeViewClickListener();
            }
        }
    }

    /**
     * AlertDialog确定按钮的回调监听
     */
    public interface OnPositiveClickListener {
        void onPositiveViewClickListener();
    }

    /**
     * AlertDialog取消按钮的回调监听
     */
    public interface OnNegativeClickListener {
        void onNegativeViewClickListener();
    }
}
