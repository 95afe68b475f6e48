package com.app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.classic.android.base.BaseFragment;

/**
 * Base fragment that keeps the application context once its view is set up.
 */
public abstract class AppBaseFragment extends BaseFragment {
    protected Context mAppContext;

    @Override
    public void initView(View parentView, Bundle savedInstanceState) {
        super.initView(parentView, savedInstanceState);
        // Set after the parent initView runs; the application context is not tied to the
        // activity's lifecycle.
        mAppContext = mActivity.getApplicationContext();
    }
}
