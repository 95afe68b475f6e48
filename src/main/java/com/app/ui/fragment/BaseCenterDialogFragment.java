package com.app.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog in the middle of the screen, of the size set with setSize (in dp), showing
 * getLayoutId() set up by initView.
 */
public abstract class BaseCenterDialogFragment extends DialogFragment {
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    public abstract int getLayoutId();

    public abstract void initView(View rootView);

    public void setSize(int widthDp, int heightDp) {
        float density = getResources().getDisplayMetrics().density;
        mWidth = (int) (widthDp * density);
        mHeight = (int) (heightDp * density);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            // A plain background in place of the theme's inset one, so the size is what shows.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            getDialog().getWindow().setLayout(mWidth, mHeight);
            getDialog().getWindow().setGravity(Gravity.CENTER);
        }
    }
}
