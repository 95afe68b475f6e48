/*
 * Fetches the list of news channels and builds a scrollable tab bar with one NewsFragment per
 * channel. The request runs on the io scheduler and its result is delivered on the main thread. A
 * response with code 0 is saved as JSON in shared preferences under KEY, and its channels become
 * titles and fragments in the same order for initTabTop. If the request fails, the saved JSON is
 * parsed and used the same way, so the last fetched channels still appear; with nothing saved, no
 * tabs are built.
 */
package com.app.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.app.api.RetrofitUtil;
import com.app.bean.NewsTitle;
import com.app.bean.R;
import com.app.ui.abapter.TabFragmentAdapter;
import com.app.ui.fragment.NewsFragment;
import com.app.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NewTabActivity extends AppCompatActivity {
    /** The requests of this screen, disposed with it so that no answer reaches it once it is gone. */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Preference key holding the last successful response as JSON; onNext writes it and onError
     * reads it.
     */
    public static String KEY = "new_tab";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_tab_activity);
        mDisposables.add(RetrofitUtil.getGetNewsAPI().getNewsTitle().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableObserver<NewsTitle>() {
            @Override
            public void onNext(NewsTitle newsTitle) {
                // Only code 0 counts; any other response is neither saved nor shown, and the saved
                // copy is not used either, since onError does not run.
                if ((newsTitle != null) && (newsTitle.getShowapi_res_code() == 0)) {
                    // Saved before the tabs are built, so the stored copy always matches the
                    // latest good response.
                    SharedPreferencesUtil.saveData(NewTabActivity.this, NewTabActivity.KEY, new Gson().toJson(newsTitle));
                    NewsTitle.ShowapiResBodyBean showapi_res_body = newsTitle.getShowapi_res_body();
                    List<NewsTitle.ShowapiResBodyBean.ChannelListBean> channelList = showapi_res_body.getChannelList();
                    initTabTop(getFragmentTitle(channelList), getFragmentList(channelList));
                }
            }

            @Override
            public void onError(Throwable e) {
                String newTitle = (String) SharedPreferencesUtil.getData(NewTabActivity.this, NewTabActivity.KEY, "");
                // Nothing saved yet means there is no fallback, and the screen stays without tabs.
                if (TextUtils.isEmpty(newTitle)) {
                    return;
                }
                NewsTitle newsTitle = new Gson().fromJson(newTitle, NewsTitle.class);
                if ((newsTitle != null) && (newsTitle.getShowapi_res_code() == 0)) {
                    NewsTitle.ShowapiResBodyBean showapi_res_body = newsTitle.getShowapi_res_body();
                    List<NewsTitle.ShowapiResBodyBean.ChannelListBean> channelList = showapi_res_body.getChannelList();
                    initTabTop(getFragmentTitle(channelList), getFragmentList(channelList));
                }
            }

            @Override
            public void onComplete() {

            }
        }));

    }

    /**
     * Keeps channel order, so fragment i lines up with title i from getFragmentTitle; an empty
     * channel list gives no pages.
     */
    private List<Fragment> getFragmentList(List<NewsTitle.ShowapiResBodyBean.ChannelListBean> mChannelListBeans) {
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < mChannelListBeans.size(); i++) {
            fragmentList.add(NewsFragment.getNewInstance(mChannelListBeans.get(i).getChannelId()));
        }
        return fragmentList;
    }

    private List<String> getFragmentTitle(List<NewsTitle.ShowapiResBodyBean.ChannelListBean> mChannelListBeans) {
        List<String> mTitles = new ArrayList<>();
        for (int i = 0; i < mChannelListBeans.size(); i++) {
            mTitles.add(mChannelListBeans.get(i).getName());
        }
        return mTitles;
    }

    private void initTabTop(List<String> titles, List<Fragment> mFragments) {
        TabFragmentAdapter mFragmentAdapterTop = new TabFragmentAdapter(mFragments, titles, getSupportFragmentManager());
        ViewPager mViewPagerTop = findViewById(R.id.pageContent);
        mViewPagerTop.setAdapter(mFragmentAdapterTop);

        TabLayout mTabLayoutTop = findViewById(R.id.tlMainTop);
        // setupWithViewPager creates one tab per adapter page and keeps the tab selection and the
        // pages in step.
        mTabLayoutTop.setupWithViewPager(mViewPagerTop);
        // Scrollable mode lets many channels overflow horizontally instead of each tab shrinking
        // to a fixed share of the width.
        mTabLayoutTop.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes the pending request but, unlike dispose, leaves the container usable.
        mDisposables.clear();
    }
}
