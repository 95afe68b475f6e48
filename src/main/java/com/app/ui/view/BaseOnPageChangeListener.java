package com.app.ui.view;

import android.support.v4.view.ViewPager;

/**
 * A page-change listener that does nothing, for subclasses to override what they need.
 */
public class BaseOnPageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
