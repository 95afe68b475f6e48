package com.app.base;

import com.classic.android.base.BaseActivity;

/**
 * Base activity of the com.app screens, the activity twin of AppBaseFragment: it shows
 * getLayoutResId() and sets its views up in initView(Bundle), with mActivity at hand.
 */
public abstract class AppBaseActivity extends BaseActivity {
}
