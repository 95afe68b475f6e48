package com.classic.android.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for the com.classic.android base classes (not served): an activity that shows
 * getLayoutResId(), keeps itself in mActivity and sets its views up in initView.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Activity mActivity;

    public abstract int getLayoutResId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(getLayoutResId());
        initView(savedInstanceState);
    }

    public void initView(Bundle savedInstanceState) {
    }
}
