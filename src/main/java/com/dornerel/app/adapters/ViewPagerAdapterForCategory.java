/*
 * Supplies a ViewPager with a list of fragments and their tab titles, with the two lists matched
 * by index.
 */
package com.dornerel.app.adapters;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapterForCategory extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<String> mTabTitleArray = new ArrayList<>();

    public ViewPagerAdapterForCategory(FragmentManager fm, List<Fragment> fragmentList, List<String> tabTitleArray) {
        super(fm);

        mFragmentList = fragmentList;
        mTabTitleArray = tabTitleArray;

    }

    /**
     * Replaces both lists without notifying the pager. They must be the same length, because
     * getCount uses the fragment list while getPageTitle indexes the title list.
     */
    public void updateData(List<Fragment> fragmentList, List<String> tabTitleArray) {
        mFragmentList = fragmentList;
        mTabTitleArray = tabTitleArray;
    }

    @Override
    public Fragment getItem(int i) {
        return mFragmentList.get(i);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTabTitleArray.get(position);
    }

    /**
     * Does not call the superclass, so a page that scrolls out of range stays attached and keeps
     * its view instead of being detached.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

    }
}
