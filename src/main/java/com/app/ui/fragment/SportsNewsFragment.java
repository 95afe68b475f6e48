/*
 * Shows one category's sports news in a paged list. The category id comes from the "event_id"
 * argument set by getNewInstance, and each request sends that id and the current page. A response
 * with code 0 is stored as JSON in SharedPreferences under the category id and passed to the
 * adapter; a failed request falls back to that stored response. Refresh resets page to 1, and
 * load-more advances it up to allpage; setData then overwrites both values from the response body.
 * Requests are held in mDisposables and cleared in onDestroyView.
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
import com.app.bean.R;
import com.app.bean.SportsNewsBean;
import com.app.ui.abapter.SportsNewsItemAdapter;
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

/**
 * 类描述：通用新闻的Fragment
 */
public class SportsNewsFragment extends Fragment {
    /** The requests of this view, disposed with it so that no answer reaches it once it is gone. */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Created anew with each view, starting from an empty list.
     */
    private SportsNewsItemAdapter mAdapter;
    private String mNewsId;//新闻的类名ID，中超：25、英超：8、德甲：22、西甲：23、意甲：21

    public static SportsNewsFragment getNewInstance(String newsID) {
        // The id is kept in the arguments Bundle, which the framework restores with the fragment,
        // rather than in a field.
        SportsNewsFragment sportsNewsFragment = new SportsNewsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("event_id", newsID);
        sportsNewsFragment.setArguments(bundle);
        return sportsNewsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment, container, false);
        xRecyclerView recyclerView = view.findViewById(R.id.xrecycler);
        mAdapter = new SportsNewsItemAdapter(getActivity(), new ArrayList<SportsNewsBean.ShowapiResBodyBean.ContentlistBean>());
        recyclerView.setAdapter(mAdapter);
        // Without arguments mNewsId stays null, and String.valueOf then makes the cache key the
        // text "null".
        if (getArguments() != null) {
            mNewsId = getArguments().getString("event_id");
        }
        // The first load asks for page 1, which is the initial value of page, and counts as a
        // refresh.
        initData(recyclerView, false);
        recyclerView.setListener(new xRecyclerView.xAdapterListener() {
            @Override
            public void startRefresh() {
                page = 1;
                initData(recyclerView, false);
            }

            @Override
            public void startLoadMore() {
                // Example: with allpage 3 and page 3, page becomes 4, is capped to 3, and the last
                // page is requested again; before any response allpage is 0, so page is set to 0.
                page = page + 1;
                if (page >= allpage) {
                    page = allpage;
                }
                initData(recyclerView, true);
            }
        });
        return view;
    }

    /**
     * Next page to request; replaced by the server's current page after each accepted response.
     */
    int page = 1;
    /**
     * Total pages from the last accepted response, and 0 until one arrives.
     */
    int allpage;

    private void initData(final xRecyclerView recyclerView, final boolean isLoad) {
        // The network call runs on the io scheduler, and the callbacks run on the main thread so
        // they can touch the views.
        mDisposables.add(RetrofitUtil.getGetNewsAPI().getSportsNews(mNewsId, String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<SportsNewsBean>() {

                    @Override
                    public void onComplete() {

                    }

                    // On failure, the last successful response for this category is read back from
                    // SharedPreferences and shown instead. Nothing happens if no response was
                    // cached. The request is disposed with the view, so the context is there.
                    @Override
                    public void onError(Throwable e) {
                        //从缓存中获取数据
                        String data = (String) SharedPreferencesUtil.getData(Objects.requireNonNull(getContext()), String.valueOf(mNewsId), "");
                        // The empty-string default means that nothing is cached for this category.
                        if (!TextUtils.isEmpty(data)) {
                            SportsNewsBean sportsNewsBean = new Gson().fromJson(data, SportsNewsBean.class);
                            if (sportsNewsBean != null && sportsNewsBean.getShowapi_res_code() == 0) {
                                setData(sportsNewsBean, isLoad, recyclerView);
                            }
                        } else if (!isLoad) {
                            // With no cache, the indicator matching isLoad is stopped so the
                            // spinner still ends.
                            recyclerView.stopRefreshing();
                        } else {
                            recyclerView.stopLoadingMore();
                        }
                    }

                    @Override
                    public void onNext(SportsNewsBean sportsNewsBean) {
                        // Responses with any other code are neither cached nor shown.
                        if (sportsNewsBean != null && sportsNewsBean.getShowapi_res_code() == 0) {
                            //保存新闻列表数据
                            SharedPreferencesUtil.saveData(Objects.requireNonNull(getContext()), String.valueOf(mNewsId), new Gson().toJson(sportsNewsBean));
                            setData(sportsNewsBean, isLoad, recyclerView);
                        }
                    }
                }));
    }

    private void setData(SportsNewsBean sportsNewsBean, boolean isLoad, xRecyclerView recyclerView) {
        SportsNewsBean.ShowapiResBodyBean body = sportsNewsBean.getShowapi_res_body();
        // The body has its own ret_code, and the list only changes when both codes are 0.
        if (body.getRet_code().equals("0")) {
            // Later load-more steps count from the page the server reports, not from the local
            // counter.
            page = body.getCurrentPage();
            allpage = body.getAllPages();
            List<SportsNewsBean.ShowapiResBodyBean.ContentlistBean> contentlist = body.getContentlist();
            mAdapter.addData(contentlist);
            if (!isLoad) {
                recyclerView.stopRefreshing();
            } else {
                recyclerView.stopLoadingMore();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes pending requests so their callbacks do not touch a destroyed view, and it
        // keeps the container usable for the next view.
        mDisposables.clear();
    }
}
