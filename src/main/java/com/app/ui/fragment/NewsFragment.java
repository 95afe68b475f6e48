/*
 * Shows a paged news list for one news id in an xRecyclerView with pull-to-refresh and load-more.
 * initData requests the current page, and a successful response is cached as JSON in shared
 * preferences under the id. setData then records the current and total pages, passes the items to
 * the adapter's addData and stops the matching indicator. On a request error the cached response
 * is used instead. page and allpage are shared by the listener callbacks and setData, and every
 * request is held in mDisposables and cleared with the view.
 */
package com.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.api.RetrofitUtil;
import com.app.bean.NewsItem;
import com.app.bean.R;
import com.app.ui.abapter.NewsItemAdapter;
import com.app.ui.view.xRecyclerView;
import com.app.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NewsFragment extends Fragment {
    /** The requests of this view, disposed with it so that no answer reaches it once it is gone. */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    private String mNewsId;
    private NewsItemAdapter mAdapter;
    /**
     * One-based page number sent with each request; setData overwrites it with the page the server
     * reports.
     */
    int page = 1;
    /**
     * Total page count from the last handled response, zero before any arrives.
     */
    int allpage;

    public static NewsFragment getNewInstance(String newsId) {
        NewsFragment fragment = new NewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("news_id", newsId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment, container, false);
        final xRecyclerView recycler = rootview.findViewById(R.id.xrecycler);
        mAdapter = new NewsItemAdapter(getActivity(), new ArrayList<>());
        recycler.setAdapter(mAdapter);
        if (getArguments() != null) {
            mNewsId = getArguments().getString("news_id");
        }
        initData(recycler, false);
        recycler.setListener(new xRecyclerView.xAdapterListener() {
            @Override
            public void startRefresh() {
                // Refresh always restarts from page one.
                page = 1;
                initData(recycler, false);
            }

            @Override
            public void startLoadMore() {
                // Advances one page, clamped at the last: with allpage 5 and page 5, page becomes
                // 6, is clamped back to 5, and page 5 is requested again.
                page += 1;
                if (page >= allpage) {
                    page = allpage;
                }
                initData(recycler, true);
            }
        });
        return rootview;
    }

    private void initData(xRecyclerView recycler, boolean isLoadMore) {
        // isLoadMore is captured so the callbacks stop the same indicator that started this
        // request.
        mDisposables.add(RetrofitUtil.getGetNewsAPI().getNewsItem(mNewsId, String.valueOf(page), "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<NewsItem>() {
                    @Override
                    public void onNext(NewsItem newsItem) {
                        // Only responses whose showapi_res_code is 0 are cached and shown; any
                        // other code leaves the list and indicators as they are.
                        if (null != newsItem && newsItem.getShowapi_res_code() == 0) {
                            // The key is the id alone, so each page overwrites the one before and
                            // only the latest response is kept; String.valueOf turns a null id
                            // into "null".
                            SharedPreferencesUtil.saveData(Objects.requireNonNull(getContext()), String.valueOf(mNewsId), new Gson().toJson(newsItem));
                            setData(newsItem, isLoadMore, recycler);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The empty default means nothing is cached; the indicator matching the
                        // request is then stopped so it does not keep spinning.
                        String data = (String) SharedPreferencesUtil.getData(Objects.requireNonNull(getContext()), String.valueOf(mNewsId), "");
                        if (TextUtils.isEmpty(data)) {
                            if (!isLoadMore) {
                                recycler.stopRefreshing();
                            } else {
                                recycler.stopLoadingMore();
                            }
                            return;
                        }
                        // The cached response goes through the same code check and setData as a
                        // fresh one.
                        NewsItem newsItem = new Gson().fromJson(data, NewsItem.class);
                        if (null != newsItem && newsItem.getShowapi_res_code() == 0) {
                            setData(newsItem, isLoadMore, recycler);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }

    private void setData(NewsItem newsItem, boolean isLoadMore, xRecyclerView recycler) {
        NewsItem.ShowapiResBodyBean showapi_res_body = newsItem.getShowapi_res_body();
        // Items reach the adapter only when the body's ret_code is 0.
        if (showapi_res_body.getRet_code() == 0) {
            NewsItem.ShowapiResBodyBean.PagebeanBean pagebean = showapi_res_body.getPagebean();
            page = pagebean.getCurrentPage();
            allpage = pagebean.getAllPages();
            List<NewsItem.ShowapiResBodyBean.PagebeanBean.ContentlistBean> list = pagebean.getContentlist();
            mAdapter.addData(list);
            if (!isLoadMore) {
                recycler.stopRefreshing();
            } else {
                recycler.stopLoadingMore();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending requests are dropped here, so no callback runs against a view that no longer
        // exists.
        mDisposables.clear();
    }
}
