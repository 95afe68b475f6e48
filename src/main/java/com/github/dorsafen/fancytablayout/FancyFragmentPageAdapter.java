/*
 * Abstract FragmentPagerAdapter whose subclasses must also supply an image URL object for each
 * page position.
 */
package com.github.dorsafen.fancytablayout;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class FancyFragmentPageAdapter extends FragmentPagerAdapter {
    public FancyFragmentPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract Object getPageImageURL(int position);
}
