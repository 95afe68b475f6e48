/*
 * Shows the news channels as swipeable tabs. onCreateView inflates the layout and hands it to
 * initData, which asks the news API for the channel list on an IO thread and handles the answer on
 * the main thread. A good answer (result code 0) is saved as JSON under KEY and turned into
 * matching lists of titles and NewsFragment pages, which initTabTop binds to the ViewPager and
 * TabLayout. If the request fails, the last saved answer is parsed and goes through the same path,
 * so the tabs still appear offline once one answer has been saved.
 */
package com.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.api.RetrofitUtil;
import com.app.bean.NewsTitle;
import com.app.bean.R;
import com.app.ui.abapter.TabFragmentAdapter;
import com.app.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NewsTabFragment extends Fragment {
    /** The requests of this view, disposed with it so that no answer reaches it once it is gone. */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Preference key for the saved channel list; the same key is written on success and read on
     * failure.
     */
    public static String KEY="key";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.news_tab_activity, container, false);
        initData(inflate);
        return inflate;
    }

    /**
     * The view is passed in and captured by the observer because the answer arrives later, and the
     * tabs must be built inside this view.
     */
    private void initData( final View view) {
        mDisposables.add(RetrofitUtil.getGetNewsAPI()
                .getNewsTitle()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NewsTitle>() {
                    @Override
                    public void onNext( NewsTitle newsTitle) {
                        // A null answer or a non-zero result code is ignored: nothing is cached
                        // and no tabs are built, so an earlier saved copy is kept.
                        if (newsTitle !=null&&newsTitle.getShowapi_res_code()==0){
                            // requireNonNull throws if the fragment is no longer attached when the
                            // answer arrives.
                            SharedPreferencesUtil.saveData(Objects.requireNonNull(getContext()), KEY,new Gson().toJson(newsTitle));
                            NewsTitle.ShowapiResBodyBean showapi_res_body = newsTitle.getShowapi_res_body();
                            List<NewsTitle.ShowapiResBodyBean.ChannelListBean> channelList = showapi_res_body.getChannelList();
                            initTabTop(getFragmentTitle(channelList), getFragmentList(channelList), view);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String string= (String) SharedPreferencesUtil.getData(Objects.requireNonNull(getContext()),KEY,"");
                        // Nothing has been saved yet, so no tabs are shown.
                        if (TextUtils.isEmpty(string))return;
                        NewsTitle newsTitle = new Gson().fromJson(string, NewsTitle.class);
                        if (newsTitle !=null&&newsTitle.getShowapi_res_code()==0){
                            NewsTitle.ShowapiResBodyBean showapi_res_body = newsTitle.getShowapi_res_body();
                            List<NewsTitle.ShowapiResBodyBean.ChannelListBean> channelList = showapi_res_body.getChannelList();
                            initTabTop(getFragmentTitle(channelList), getFragmentList(channelList), view);

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }


    /**
     * Builds one page per channel in list order. Position i here matches position i in
     * getFragmentTitle, which is how the adapter pairs each tab title with its page. An empty list
     * gives no pages.
     */
    private List<Fragment> getFragmentList(List<NewsTitle.ShowapiResBodyBean.ChannelListBean> channelList) {
        List<Fragment> fragmentList=new ArrayList<>();
        for (int i = 0; i < channelList.size(); i++) {
            NewsTitle.ShowapiResBodyBean.ChannelListBean ch = channelList.get(i);
            fragmentList.add(NewsFragment.getNewInstance(ch.getChannelId()));
        }
        return fragmentList;
    }

    private List<String> getFragmentTitle(List<NewsTitle.ShowapiResBodyBean.ChannelListBean> channelList) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < channelList.size(); i++) {
            NewsTitle.ShowapiResBodyBean.ChannelListBean ch = channelList.get(i);
            titles.add(ch.getName());
        }
        return titles;
    }

    /**
     * Uses the child fragment manager because the pages live inside this fragment. The TabLayout
     * takes its tabs from the adapter already set on the pager. Scrollable mode lets many channels
     * run off the side rather than squeezing them together.
     */
    private void initTabTop(List<String> titles, List<Fragment> fragments, final View view) {
        TabFragmentAdapter tabFragmentAdapter = new TabFragmentAdapter(fragments, titles, getChildFragmentManager());

        //加载ViewPage数据源
        ViewPager pagerContent = view.findViewById(R.id.pageContent);
        pagerContent.setAdapter(tabFragmentAdapter);
        TabLayout tlMainTop = view.findViewById(R.id.tlMainTop);
        tlMainTop.setupWithViewPager(pagerContent);
        tlMainTop.setTabMode(TabLayout.MODE_SCROLLABLE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes the pending request but keeps the container usable, because the view can
        // be recreated and onCreateView then adds a new request.
        mDisposables.clear();
    }
}
