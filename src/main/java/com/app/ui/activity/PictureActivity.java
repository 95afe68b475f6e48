/*
 * Drawer-based screen: the toolbar's navigation icon opens a side drawer, and the container
 * R.id.fragment starts with a BottomTabPictureFragment. Selecting a drawer item hides every
 * fragment created so far, then shows or lazily adds the BottomTabPictureFragment for the mxxz
 * item or a ChatFragment for the ylbg item. The transaction is committed at once, and the drawer
 * is closed afterwards. Fragments stay in fields once created, so switching back shows the same
 * instance.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;

import com.app.bean.R;
import com.app.ui.fragment.BottomTabPictureFragment;
import com.app.ui.fragment.ChatFragment;
import com.app.ui.fragment.PictureTabFragment;

public class PictureActivity extends AppCompatActivity {

    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    Toolbar mToolbar;
    private BottomTabPictureFragment bottom;
    private PictureTabFragment shqw, shbt, mntp, lqtp, mxxz, ylbg, shyr;
    private ChatFragment chat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        mNavigationView = findViewById(R.id.navigation_view);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mToolbar = findViewById(R.id.toolbar);
        // With the toolbar set as the support action bar, a tap on this icon reaches
        // onOptionsItemSelected as android.R.id.home.
        mToolbar.setNavigationIcon(R.drawable.ic_navigation_white_24dp);
        setSupportActionBar(mToolbar);
        bottom = BottomTabPictureFragment.getNewInstance();
        // bottom is stored before the commit, so a later mxxz selection shows this instance
        // instead of adding another; commitNow attaches it before any drawer selection can hide or
        // show it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, bottom, "bottom").commitNowAllowingStateLoss();
        navigationViewListener();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
        // Returns true for every item, so every menu item counts as handled here.
        return true;
    }

    private void navigationViewListener() {
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // After the hides, only the fragment chosen below is visible; an item id matching
                // neither branch leaves nothing visible.
                hideAllFragment(transaction);
                int i = item.getItemId();
                if (i == R.id.mxxz) {
                    if (bottom == null) {
                        bottom = BottomTabPictureFragment.getNewInstance();
                        transaction.add(R.id.fragment, bottom, "bottom");
                    } else {
                        transaction.show(bottom);
                    }
                } else if (i == R.id.ylbg) {
                    if (chat == null) {
                        chat = ChatFragment.getNewInstance();
                        transaction.add(R.id.fragment, chat, "chat");
                    } else {
                        transaction.show(chat);
                    }
                }
                transaction.commitNowAllowingStateLoss();
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                // Returning false means NavigationView does not display the tapped item as
                // selected.
                return false;
            }
        });
    }

    /**
     * The null checks skip fragments not created yet.
     */
    private void hideAllFragment(FragmentTransaction transaction) {
        if (shbt != null) {
            transaction.hide(shbt);
        }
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
        if (shqw != null) {
            transaction.hide(shqw);
        }
        if (lqtp != null) {
            transaction.hide(lqtp);
        }
        if (chat != null) {
            transaction.hide(chat);
        }
        if (bottom != null) {
            transaction.hide(bottom);
        }
    }
}
