/*
 * Five tab labels switch a child-fragment area between five news lists, and each list is created
 * only the first time its tab is chosen. Every click builds one transaction: it hides all league
 * fragments that exist, clears the selected state of all labels, then either adds the chosen
 * fragment under its tag or shows it, and commits at once. Before the first click, the fragment
 * fields are refilled from the child manager by tag, so after re-creation the restored fragments
 * are shown rather than added a second time. initView must run before onClick, since onClick uses
 * mFragmentManager and the labels.
 */
package com.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.base.type.SportsTabTypeEnum;
import com.app.bean.R;

public class SportsNavTabFragment extends Fragment implements View.OnClickListener {
    /**
     * Child fragment manager, assigned in initView before the first performClick, because every
     * click starts its transaction from it.
     */
    private FragmentManager mFragmentManager;
    TextView mTv1, mTv2, mTv3, mTv4, mTv5;
    /**
     * Cached league fragments, null until added or found by tag; tv1 maps to mZhongChao, tv2 to
     * mYingChao, tv3 to mXiJia, tv4 to mDeJia and tv5 to mYiJia.
     */
    Fragment mZhongChao, mYingChao, mDeJia, mYiJia, mXiJia;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView also selects the first tab, so the returned view already has one list in the
        // frame.
        View view = inflater.inflate(R.layout.activity_sports_news, container, false);
        initView(view);
        return view;
    }

    public static SportsNavTabFragment getNewInstance() {
        return new SportsNavTabFragment();
    }

    private void initView(View view) {
        mTv1 = view.findViewById(R.id.tv1);
        mTv1.setOnClickListener(this);
        mTv2 = view.findViewById(R.id.tv2);
        mTv2.setOnClickListener(this);
        mTv3 = view.findViewById(R.id.tv3);
        mTv3.setOnClickListener(this);
        mTv4 = view.findViewById(R.id.tv4);
        mTv4.setOnClickListener(this);
        mTv5 = view.findViewById(R.id.tv5);
        mTv5.setOnClickListener(this);
        // Must be set before the tag lookups below and before the first simulated click that uses
        // it.
        mFragmentManager = getChildFragmentManager();
        // After a re-creation the manager holds the league fragments again, under their tags.
        mZhongChao = mFragmentManager.findFragmentByTag(SportsTabTypeEnum.ZhongChao.getValue());
        mYingChao = mFragmentManager.findFragmentByTag(SportsTabTypeEnum.YingChao.getValue());
        mXiJia = mFragmentManager.findFragmentByTag(SportsTabTypeEnum.XiJia.getValue());
        mDeJia = mFragmentManager.findFragmentByTag(SportsTabTypeEnum.DeJia.getValue());
        mYiJia = mFragmentManager.findFragmentByTag(SportsTabTypeEnum.YiJia.getValue());
        //默认第一条选中
        mTv1.performClick();

    }

    @Override
    public void onClick(View v) {
        // Hide, add or show, and selection all go into this one transaction, so the switch is
        // applied as a single step.
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        // Only fragments that already exist are hidden; a fragment added later in this click was
        // null here, so it stays visible.
        hideAllFragment(fragmentTransaction);
        setAllFalse();
        int id = v.getId();
        if (id == R.id.tv1) {
            //中超
            mTv1.setSelected(true);
            if (mZhongChao == null) {
                // The string is the category id the news fragment sends with its request and uses
                // as its cache key.
                mZhongChao = SportsNewsFragment.getNewInstance("25");
                // The tag is what initView looks up after re-creation; without it a second copy
                // would be added.
                fragmentTransaction.add(R.id.frame, mZhongChao, SportsTabTypeEnum.ZhongChao.getValue());
            } else {
                fragmentTransaction.show(mZhongChao);
            }
        } else if (id == R.id.tv2) {
            //英超
            mTv2.setSelected(true);
            if (mYingChao == null) {
                mYingChao = SportsNewsFragment.getNewInstance("8");
                fragmentTransaction.add(R.id.frame, mYingChao, SportsTabTypeEnum.YingChao.getValue());
            } else {
                fragmentTransaction.show(mYingChao);
            }
        } else if (id == R.id.tv3) {
            //西甲
            mTv3.setSelected(true);
            if (mXiJia == null) {
                mXiJia = SportsNewsFragment.getNewInstance("23");
                fragmentTransaction.add(R.id.frame, mXiJia, SportsTabTypeEnum.XiJia.getValue());
            } else {
                fragmentTransaction.show(mXiJia);
            }
        } else if (id == R.id.tv4) {
            //德甲
            mTv4.setSelected(true);
            if (mDeJia == null) {
                mDeJia = SportsNewsFragment.getNewInstance("22");
                fragmentTransaction.add(R.id.frame, mDeJia, SportsTabTypeEnum.DeJia.getValue());
            } else {
                fragmentTransaction.show(mDeJia);
            }
        } else if (id == R.id.tv5) {
            //意甲
            mTv5.setSelected(true);
            if (mYiJia == null) {
                mYiJia = SportsNewsFragment.getNewInstance("21");
                fragmentTransaction.add(R.id.frame, mYiJia, SportsTabTypeEnum.YiJia.getValue());
            } else {
                fragmentTransaction.show(mYiJia);
            }
        }
        // The commit runs synchronously and does not throw if state is already saved, but a change
        // made after that point may be lost on restore.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    //隐藏所有的Fragment
    private void hideAllFragment(FragmentTransaction fragmentTransaction) {
        // Null checks skip leagues whose tab has never been opened.
        if (mZhongChao != null) {
            fragmentTransaction.hide(mZhongChao);
        }
        if (mYingChao != null) {
            fragmentTransaction.hide(mYingChao);
        }
        if (mDeJia != null) {
            fragmentTransaction.hide(mDeJia);
        }
        if (mYiJia != null) {
            fragmentTransaction.hide(mYiJia);
        }
        if (mXiJia != null) {
            fragmentTransaction.hide(mXiJia);
        }
    }
    //所有的Tab设置成默认状态
    private void setAllFalse() {
        // Clearing every label first leaves only the clicked tab selected.
        mTv1.setSelected(false);
        mTv2.setSelected(false);
        mTv3.setSelected(false);
        mTv4.setSelected(false);
        mTv5.setSelected(false);
    }
}
