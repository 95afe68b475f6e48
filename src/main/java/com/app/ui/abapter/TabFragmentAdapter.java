/*
 * Backs a ViewPager with a fixed list of fragments and a list of tab titles. The page count comes
 * from the fragment list, so there must be at least as many titles or getPageTitle throws.
 */
package com.app.ui.abapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment, titled by the title at the same index.
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;
    private final List<String> mTitles;

    public TabFragmentAdapter(List<Fragment> fragments, List<String> titles, FragmentManager fm) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Hands out the held instance; FragmentPagerAdapter asks for it only when that page's
        // fragment is not already attached.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
