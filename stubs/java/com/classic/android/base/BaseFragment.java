package com.classic.android.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the com.classic.android base classes (not served): a fragment that inflates
 * getLayoutResId(), keeps its activity in mActivity and sets its views up in initView.
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;

    public abstract int getLayoutResId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        initView(view, savedInstanceState);
        return view;
    }

    public void initView(View parentView, Bundle savedInstanceState) {
    }
}
