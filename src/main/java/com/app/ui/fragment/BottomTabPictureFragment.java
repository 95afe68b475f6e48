/*
 * Hosts picture tabs under a bottom bar, keeping each tab's PictureTabFragment in the child
 * fragment manager. onCreateView inflates the layout, registers the tab listener, then puts the
 * first tab's fragment into the container with replace. The listener hides every fragment created
 * so far and shows the chosen tab's fragment. The first time a tab is chosen, its fragment is
 * created and added, tagged by its enum value. Fragments are hidden rather than removed, so each
 * keeps its state while other tabs are shown.
 */
package com.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.base.type.PictureTypeEnum;
import com.app.bean.R;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

public class BottomTabPictureFragment extends Fragment {

    BottomBar mBottomBar;
    /**
     * Each stays null until its tab is first chosen; a non-null field is what makes the listener
     * show the fragment instead of adding it.
     */
    private PictureTabFragment mxxz, ylbg, mntp, shyr;
    private ChatFragment chat;

    public static BottomTabPictureFragment getNewInstance() {
        return new BottomTabPictureFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_bottom_tab_picture, container, false);
        mBottomBar = rootView.findViewById(R.id.main_bottombar);
        initBottomBar();
        // Creating the first tab's fragment up front sets mxxz, so choosing that tab later shows
        // it instead of adding a second copy.
        mxxz = PictureTabFragment.getNewInstance(PictureTypeEnum.MXXZ.getValue());
        // replace clears anything already in the container before adding, and the commit completes
        // before the view is returned.
        getChildFragmentManager().beginTransaction().replace(R.id.main_fragment_layout, mxxz, PictureTypeEnum.MXXZ.getValue()).commitNowAllowingStateLoss();
        return rootView;
    }

    private void initBottomBar() {
        mBottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                // Uses the child manager, the same one holding the fragment added in onCreateView,
                // so hide and show reach that fragment.
                FragmentTransaction fmt = getChildFragmentManager().beginTransaction();
                hideAllFragment(fmt);
                if (tabId == R.id.tab_mxxz) {
                    if (null == mxxz) {
                        mxxz = PictureTabFragment.getNewInstance(PictureTypeEnum.MXXZ.getValue());
                        fmt.add(R.id.main_fragment_layout, mxxz, PictureTypeEnum.MXXZ.getValue());
                    } else {
                        fmt.show(mxxz);
                    }
                } else if (tabId == R.id.tab_ylbg) {
                    if (null == ylbg) {
                        ylbg = PictureTabFragment.getNewInstance(PictureTypeEnum.YLBG.getValue());
                        fmt.add(R.id.main_fragment_layout, ylbg, PictureTypeEnum.YLBG.getValue());
                    } else {
                        fmt.show(ylbg);
                    }
                } else if (tabId == R.id.tab_mntp) {
                    if (null == mntp) {
                        mntp = PictureTabFragment.getNewInstance(PictureTypeEnum.MNTP.getValue());
                        fmt.add(R.id.main_fragment_layout, mntp, PictureTypeEnum.MNTP.getValue());
                    } else {
                        fmt.show(mntp);
                    }
                } else if (tabId == R.id.tab_shyr) {
                    if (null == shyr) {
                        // The fourth tab is built from SHQW, and SHQW's value is its tag as well.
                        shyr = PictureTabFragment.getNewInstance(PictureTypeEnum.SHQW.getValue());
                        fmt.add(R.id.main_fragment_layout, shyr, PictureTypeEnum.SHQW.getValue());
                    } else {
                        fmt.show(shyr);
                    }
                }
                // Runs the hides and the show or add together before returning, even after state
                // has been saved.
                fmt.commitNowAllowingStateLoss();
            }
        });
    }

    /**
     * Null fields are skipped because their tabs were never opened.
     */
    private void hideAllFragment(@NonNull FragmentTransaction transaction) {
        if (mxxz != null) {
            transaction.hide(mxxz);
        }
        if (ylbg != null) {
            transaction.hide(ylbg);
        }
        if (mntp != null) {
            transaction.hide(mntp);
        }
        if (shyr != null) {
            transaction.hide(shyr);
        }
        if (chat != null) {
            transaction.hide(chat);
        }
    }
}
