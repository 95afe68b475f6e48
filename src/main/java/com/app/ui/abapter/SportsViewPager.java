package com.app.ui.abapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.base.type.SportsTabTypeEnum;
import com.app.base.type.SportsTypeEnum;
import com.app.ui.fragment.SportsFragmentFactory;

/**
 * One page per SportsTabTypeEnum constant, with every page built for the same SportsTypeEnum.
 */
public class SportsViewPager extends FragmentPagerAdapter {

    private SportsTypeEnum mType;

    public SportsViewPager(Context context, FragmentManager fm, SportsTypeEnum type) {
        super(fm);
        this.mType = type;
    }

    @Override
    public Fragment getItem(int position) {
        return SportsFragmentFactory.createFragment(position, mType);
    }


    @Override
    public int getCount() {
        // Count and titles follow the enum's declaration order, so reordering the constants
        // reorders the tabs.
        return SportsTabTypeEnum.values().length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return SportsTabTypeEnum.values()[position].getValue();
    }
}
