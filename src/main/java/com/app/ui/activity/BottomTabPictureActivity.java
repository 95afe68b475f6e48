/*
 * Main screen that switches several fragments in one container through a bottom tab bar. initView,
 * which AppBaseActivity runs with the layout from getLayoutResId, first puts a ChatFragment in the
 * container. Each tab selection then hides every fragment created so far and either adds that
 * tab's PictureTabFragment the first time or shows the one already added, all in a single
 * transaction committed at once. Fragments are kept in fields once created, so returning to a tab
 * shows the same instance and its state. Key events go to DoubleClickExitHelper.
 */
package com.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.app.base.AppBaseActivity;
import com.app.base.type.PictureTypeEnum;
import com.app.bean.R;
import com.app.ui.fragment.ChatFragment;
import com.app.ui.fragment.PictureTabFragment;
import com.classic.android.utils.DoubleClickExitHelper;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

public class BottomTabPictureActivity extends AppBaseActivity {

    private ChatFragment chat;
    /**
     * Each is null until its tab is first selected, then reused.
     */
    private PictureTabFragment mxxz, ylbg, mntp, shyr;
    BottomBar mBottomBar;
    private DoubleClickExitHelper mDoubleClickExitHelper;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        mBottomBar = findViewById(R.id.main_bottombar);
        setTitle(R.string.app_name);
        mDoubleClickExitHelper = new DoubleClickExitHelper(mActivity);
        initBottomBar();
        chat = ChatFragment.getNewInstance();
        // replace removes whatever the container held, and commitNow runs the transaction before
        // initView returns; the AllowingStateLoss form runs even after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_layout, chat, "chat").commitNowAllowingStateLoss();
    }

    private void initBottomBar() {
        mBottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Hiding everything first leaves only the fragment shown or added below visible;
                // once any tab is picked, chat is hidden too.
                hideAllFragment(transaction);
                if (tabId == R.id.tab_mxxz) {
                    if (mxxz == null) {
                        // The enum value is both the fragment's type argument and its transaction
                        // tag.
                        mxxz = PictureTabFragment.getNewInstance(PictureTypeEnum.MXXZ.getValue());
                        transaction.add(R.id.main_fragment_layout, mxxz, PictureTypeEnum.MXXZ.getValue());
                    } else {
                        transaction.show(mxxz);
                    }
                } else if (tabId == R.id.tab_ylbg) {
                    if (ylbg == null) {
                        ylbg = PictureTabFragment.getNewInstance(PictureTypeEnum.YLBG.getValue());
                        transaction.add(R.id.main_fragment_layout, ylbg, PictureTypeEnum.YLBG.getValue());
                    } else {
                        transaction.show(ylbg);
                    }
                } else if (tabId == R.id.tab_mntp) {
                    if (mntp == null) {
                        mntp = PictureTabFragment.getNewInstance(PictureTypeEnum.MNTP.getValue());
                        transaction.add(R.id.main_fragment_layout, mntp, PictureTypeEnum.MNTP.getValue());
                    } else {
                        transaction.show(mntp);
                    }
                } else if (tabId == R.id.tab_shyr) {
                    if (shyr == null) {
                        // This tab uses the SHQW type for both the argument and the tag.
                        shyr = PictureTabFragment.getNewInstance(PictureTypeEnum.SHQW.getValue());
                        transaction.add(R.id.main_fragment_layout, shyr, PictureTypeEnum.SHQW.getValue());
                    } else {
                        transaction.show(shyr);
                    }
                }
                // A tab id matching none of the branches commits only the hides.
                transaction.commitNowAllowingStateLoss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // All key events, Back included, go only to the helper; super.onKeyDown is not called, so
        // the helper's return alone decides whether a key is consumed.
        return mDoubleClickExitHelper.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_bottom_tab_picture;
    }

    /**
     * The null checks skip fragments not created yet.
     */
    private void hideAllFragment(FragmentTransaction transaction) {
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
