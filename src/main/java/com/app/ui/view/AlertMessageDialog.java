/*
 * Extends NormalAlertDialog with its own layout and a title label. In initViews it binds the same
 * buttons and a message view under a different id, and it leaves clicks to the parent. The title
 * setters use mTvTitle directly, so they only work after onCreate has bound the views.
 */
package com.app.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.app.bean.R;

public class AlertMessageDialog extends NormalAlertDialog {


    public AlertMessageDialog(@NonNull Context context) {
        super(context);
    }

    public void setTitleText(String message) {
        mTvTitle.setText(message);
    }

    public void setTitleText(int resIdMessage) {
        mTvTitle.setText(resIdMessage);
    }

    public void setPositiveText(int resIdMessage) {
        if (mTextViewPositive == null) {
            return;
        }
        mTextViewPositive.setText(resIdMessage);
    }

    /**
     * Assigned in initViews and null until the dialog's onCreate has run.
     */
    public TextView mTvTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public int getDialogResId() {

        // Read by the parent's onCreate before it calls initViews.
        return R.layout.alert_message_dalog_layout;
    }

    @Override
    public void initViews() {
        mTextViewPositive = findViewById(R.id.tv_positive);
        mTextViewNegative = findViewById(R.id.tv_negative);
        // The message id differs from the parent's tv_tips_content, so the parent's content
        // setters still work through this field.
        mTextViewContent = findViewById(R.id.tv_message_tip);
        mTvTitle = findViewById(R.id.tv_title);
        mTextViewPositive.setOnClickListener(this);
        mTextViewNegative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
