/*
 * Builds one ViewPager11Fragment per tab, passing that tab's tabID as the "tabID" argument. It
 * serves these fragments to a ViewPager, with titles from the same TabInfo list. Every page is
 * reported as POSITION_NONE, so each notifyDataSetChanged makes the pager rebuild its pages. The
 * constructor flag decides whether pages that leave the pager are destroyed.
 */
package com.dornerel.app.adapters;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.dornerel.app.ViewPager11Fragment;
import com.dornerel.app.util.TabInfo;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ViewPagerAdapterForSelected extends FragmentStatePagerAdapter {

    private List<Fragment> fragmentList = new ArrayList<>();
    private List<TabInfo> mTabPages = new ArrayList<>();
    private boolean mIsDestroyItem;

    public ViewPagerAdapterForSelected(FragmentManager fm, @NotNull List<TabInfo> tabPages, boolean isDestroyItem) {
        super(fm);

        // With no tabs the constructor stops here. The flag stays false and both lists stay empty,
        // so getCount returns 0.
        if (tabPages.size() == 0) {
            return;
        }

        this.mIsDestroyItem = isDestroyItem;
        this.mTabPages = tabPages;

        // One fragment per tab, in tab order, so fragment i and title i belong to the same
        // TabInfo.
        for (int i = 0; i < this.mTabPages.size(); i++) {
            TabInfo page = this.mTabPages.get(i);

            Log.d("新建ViewPagerAdapter", "添加1个fragment");
            ViewPager11Fragment pager11Fragment = new ViewPager11Fragment();
            Bundle bundle = new Bundle();
            bundle.putInt("tabID", page.tabID);
            pager11Fragment.setArguments(bundle);
            fragmentList.add(pager11Fragment);
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        Log.d("ViewPagerAdapter",
                "实例化成员，id: " + container.getId() + ", position = " + position);
        return super.instantiateItem(container, position);

    }

    @Override
    public void notifyDataSetChanged() {
        Log.d("ViewPagerAdapter", "通知数据改变");

        super.notifyDataSetChanged();
    }

    // 当数据改变时，更新所有 fragment item
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Tells the pager that no existing page keeps its position. notifyDataSetChanged then
        // treats every page as removed and instantiates them again.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTabPages.get(position).tabTitle;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Log.d("ViewPagerAdapter", "销毁条目");
        // Only when the flag is set does the superclass save the fragment's state and remove it.
        // Otherwise the page is left in place.
        if (mIsDestroyItem == true) {
            super.destroyItem(container, position, object);
        }
    }
}
