/*
 * Shows one of five league news lists in a single frame, switched by five text tabs. initView
 * binds the tabs, looks up any fragments the manager already holds by tag, then clicks the first
 * tab. onClick hides every known fragment and clears every tab's selected state, then selects the
 * clicked tab. It either adds that tab's fragment on first use or shows the existing one. Each
 * fragment is created once and afterwards only hidden, so its loaded content stays in memory while
 * other tabs are shown.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.app.base.type.SportsTabTypeEnum;
import com.app.bean.R;
import com.app.ui.fragment.SportsNewsFragment;

/**
 * 体育新闻
 */
public class SportsNewsActivity extends AppCompatActivity implements View.OnClickListener{
    TextView mTv1, mTv2, mTv3, mTv4, mTv5;
    /**
     * Null until the tab is first opened or found by tag after re-creation; a non-null field is
     * what makes onClick show the fragment instead of adding it.
     */
    Fragment mZhongChao, mYingChao, mDeJia, mYiJia, mXiJia;
    private FragmentManager mFragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_news);
        initView();
    }

    private void initView() {
        mTv1 = findViewById(R.id.tv1);
        mTv1.setOnClickListener(this);
        mTv2 = findViewById(R.id.tv2);
        mTv2.setOnClickListener(this);
        mTv3 = findViewById(R.id.tv3);
        mTv3.setOnClickListener(this);
        mTv4 = findViewById(R.id.tv4);
        mTv4.setOnClickListener(this);
        mTv5 = findViewById(R.id.tv5);
        mTv5.setOnClickListener(this);
        // The manager must be fetched before the tag lookups and the first click, since every
        // transaction in onClick is built on it.
        mFragmentManager = getSupportFragmentManager();
        // After a re-creation the manager holds the league fragments again, under their tags.
        mZhongChao = mFragmentManager.findFragmentByTag(SportsTabTypeEnum.ZhongChao.getValue());
        mYingChao = mFragmentManager.findFragmentByTag(SportsTabTypeEnum.YingChao.getValue());
        mXiJia = mFragmentManager.findFragmentByTag(SportsTabTypeEnum.XiJia.getValue());
        mDeJia = mFragmentManager.findFragmentByTag(SportsTabTypeEnum.DeJia.getValue());
        mYiJia = mFragmentManager.findFragmentByTag(SportsTabTypeEnum.YiJia.getValue());
        //默认触发中超
        mTv1.performClick();
    }

    @Override
    public void onClick(View view) {
        // Runs synchronously from performClick in initView as well as from taps, so the first tab
        // is already shown when onCreate returns.
        FragmentTransaction fmt = mFragmentManager.beginTransaction();
        // Hiding every created fragment before showing one leaves only the chosen fragment visible
        // in the frame.
        hideAllFragment(fmt);
        setAllFalse();
        int id = view.getId();
        if (id == R.id.tv1) {
            mTv1.setSelected(true);
            if (null == mZhongChao) {
                // The tag given to add must match the one looked up in initView, or a re-created
                // activity would add a second fragment for this tab on top of the restored one.
                mZhongChao = SportsNewsFragment.getNewInstance("25");
                fmt.add(R.id.frame, mZhongChao, SportsTabTypeEnum.ZhongChao.getValue());
            } else {
                fmt.show(mZhongChao);
            }
        } else if (id == R.id.tv2) {
            mTv2.setSelected(true);
            if (null == mYingChao) {
                mYingChao = SportsNewsFragment.getNewInstance("8");
                fmt.add(R.id.frame, mYingChao, SportsTabTypeEnum.YingChao.getValue());
            } else {
                fmt.show(mYingChao);
            }
        } else if (id == R.id.tv3) {
            mTv3.setSelected(true);
            if (null == mXiJia) {
                mXiJia = SportsNewsFragment.getNewInstance("23");
                fmt.add(R.id.frame, mXiJia, SportsTabTypeEnum.XiJia.getValue());
            } else {
                fmt.show(mXiJia);
            }
        } else if (id == R.id.tv4) {
            mTv4.setSelected(true);
            if (null == mDeJia) {
                mDeJia = SportsNewsFragment.getNewInstance("22");
                fmt.add(R.id.frame, mDeJia, SportsTabTypeEnum.DeJia.getValue());
            } else {
                fmt.show(mDeJia);
            }
        } else if (id == R.id.tv5) {
            mTv5.setSelected(true);
            if (null == mYiJia) {
                mYiJia = SportsNewsFragment.getNewInstance("21");
                fmt.add(R.id.frame, mYiJia, SportsTabTypeEnum.YiJia.getValue());
            } else {
                fmt.show(mYiJia);
            }
        }
        // The transaction runs before the method returns, so the fields and the frame agree at
        // once. The state-loss variant also lets it run after the activity state has been saved,
        // in which case the change is not kept in that saved state.
        fmt.commitNowAllowingStateLoss();
    }

    /**
     * Null fields are skipped because their tabs were never opened.
     */
    private void hideAllFragment(FragmentTransaction transaction) {
        if (mZhongChao != null) {
            transaction.hide(mZhongChao);
        }
        if (mYingChao != null) {
            transaction.hide(mYingChao);
        }
        if (mDeJia != null) {
            transaction.hide(mDeJia);
        }
        if (mYiJia != null) {
            transaction.hide(mYiJia);
        }
        if (mXiJia != null) {
            transaction.hide(mXiJia);
        }
    }

    /**
     * Clearing all five before onClick selects one leaves only the clicked tab marked selected.
     */
    private void setAllFalse() {
        mTv1.setSelected(false);
        mTv2.setSelected(false);
        mTv3.setSelected(false);
        mTv4.setSelected(false);
        mTv5.setSelected(false);
    }
}
