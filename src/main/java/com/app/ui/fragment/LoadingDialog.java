/*
 * Centered loading dialog whose tip text can be set through the TEXT_TIP argument. onCreate sets
 * the size and keeps a non-empty tip; initView writes it into the layout's text view.
 */
package com.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;

import com.app.bean.R;

public class LoadingDialog extends BaseCenterDialogFragment {


    private AppCompatTextView mTvTip;
    public static final String TEXT_TIP = "TEXT_TIP";
    private String mTip;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSize(200, 45);
        Bundle arguments = getArguments();
        if (arguments != null) {
            String tip = arguments.getString(TEXT_TIP);
            if (!TextUtils.isEmpty(tip)) {
                mTip = tip;
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_loading;
    }

    @Override
    public void initView(View rootView) {
        mTvTip = rootView.findViewById(R.id.tv_tip);
        // mTip stays null when the argument is missing or empty, so the layout's own text is kept.
        if (!TextUtils.isEmpty(mTip)) {
            mTvTip.setText(mTip);
        }
    }
}
