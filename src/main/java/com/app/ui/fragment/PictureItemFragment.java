/*
 * Shows a pull-to-refresh, paged list of pictures of one type, which getNewInstance passes in
 * through the arguments. Each request sends the picture API the type and the current page. A good
 * answer is cached under a key made of type and page and handed to setData, which takes the page
 * number and the page count from the answer, clears the list on page 1 and appends the items.
 * Refresh resets page to 1, load-more advances it until the page count is reached, and a load-more
 * error repeats the same page. The fields page and allpage are shared by these actions and
 * setData.
 */
package com.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lemon.view.RefreshRecyclerView;
import cn.lemon.view.adapter.Action;

import com.app.api.RetrofitUtil;
import com.app.bean.PictureQuery;
import com.app.bean.R;
import com.app.ui.abapter.PictureItemAdapter;
import com.app.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PictureItemFragment extends Fragment {
    /** The requests of this view, disposed with it so that no answer reaches it once it is gone. */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Page to request next. The actions set it, and setData overwrites it with the page the server
     * reports.
     */
    int page=1;

    private PictureItemAdapter mAdapter;
    /**
     * Picture type from the arguments; 0 when there are no arguments.
     */
    private int mType;

    /**
     * The type is stored in the arguments, so it is kept when the system recreates the fragment.
     */
    public static PictureItemFragment getNewInstance(int type){
        PictureItemFragment fragment = new PictureItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_picture, container, false);
        if (getArguments() != null) {
            mType = getArguments().getInt("type",0);
        }
        final RefreshRecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setSwipeRefreshColors(new int[]{-12355515,-1814632,-13652959});
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts empty; setData fills it.
        mAdapter = new PictureItemAdapter(getActivity(), new ArrayList<PictureQuery.ShowapiResBodyBean.PagebeanBean.ContentlistBean>());
        mRecyclerView.setAdapter(mAdapter);
        // First load, for the current value of page, which is 1 on a new instance.
        initData();

        mRecyclerView.addRefreshAction(new Action() {
            @Override
            public void onAction() {
                page=1;
                initData();

                // The spinner is dismissed as soon as the request is sent, not when its answer
                // arrives.
                mRecyclerView.dismissSwipeRefresh();
                mRecyclerView.getRecyclerView().scrollToPosition(0);
            }
        });

        mRecyclerView.addLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                // Example: with allpage 3 and page 3, page becomes 4, is set back to 3, and
                // load-more is closed, so no request goes past the last page.
                page+=1;
                if (page>allpage){
                    page=allpage;
                    mAdapter.closeLoadMore();
                }else {
                   initData();

                }

            }
        });
        mRecyclerView.addLoadMoreErrorAction(new Action() {
            @Override
            public void onAction() {
                // Repeats the request for the current page, since the failed attempt did not
                // change page.
                initData();
            }
        });

        return view;
    }
    private void initData() {
        mDisposables.add(RetrofitUtil.getGetNewsAPI()
                .getPictureQuery(String.valueOf(mType),String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<PictureQuery>() {
                    @Override
                    public void onNext(PictureQuery pictureQuery) {
                        if (pictureQuery !=null&&pictureQuery.getShowapi_res_code()==0){
                            // The cache key is the type and the page, e.g. page 2 of type 4 is "4_2",
                            // so offline each page comes back in its place.
                            SharedPreferencesUtil.saveData(Objects.requireNonNull(getContext()), mType + "_" + page,new Gson().toJson(pictureQuery));

                           setData(pictureQuery);

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Offline fallback: replays the cached copy of the page asked for through
                        // setData, which appends it to the adapter (page 1 replaces the list).
                        String string= (String) SharedPreferencesUtil.getData(Objects.requireNonNull(getContext()),mType + "_" + page,"");
                        if (TextUtils.isEmpty(string))return;
                        PictureQuery newsTitle = new Gson().fromJson(string, PictureQuery.class);
                        if (newsTitle !=null&&newsTitle.getShowapi_res_code()==0){
                           setData(newsTitle);

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }
    /**
     * Page count from the last accepted answer; the load-more action reads it to stop at the end.
     */
    int allpage;
    private void setData(PictureQuery pictureQuery) {
        PictureQuery.ShowapiResBodyBean showapi_res_body = pictureQuery.getShowapi_res_body();
        // A non-zero ret_code leaves the list and both page fields unchanged.
        if (showapi_res_body.getRet_code()==0){
            PictureQuery.ShowapiResBodyBean.PagebeanBean pagebean = showapi_res_body.getPagebean();
            // Taking the page from the answer keeps page in step with what is shown, including a
            // cached page replayed offline.
            page=pagebean.getCurrentPage();
            allpage=pagebean.getAllPages();
            // Page 1 replaces the list instead of appending to it, so a refresh shows fresh
            // content rather than repeating items.
            if (page==1) mAdapter.clear();
            List<PictureQuery.ShowapiResBodyBean.PagebeanBean.ContentlistBean> contentlist = pagebean.getContentlist();
            mAdapter.addAll(contentlist);

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes pending page requests but keeps the container usable for a recreated
        // view.
        mDisposables.clear();
    }
}
