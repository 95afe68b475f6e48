/*
 * Shows one league table as a list. newInstance puts the table's address in the arguments.
 * onCreateView requests the table from the sports API, keeps the first element of the returned
 * list, caches it as JSON under KEY plus the address and gives its rankings to a RankAdapter. If
 * the request fails, the cached table for the same address is shown instead. Without arguments, no
 * request is made and the list stays empty.
 */
package com.app.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.api.RetrofitUtil;
import com.app.bean.R;
import com.app.bean.RankBean;
import com.app.ui.abapter.RankAdapter;
import com.app.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

public class RankFragment  extends Fragment {
    /** The requests of this view, disposed with it so that no answer reaches it once it is gone. */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Argument key for the table address; the same value also forms the cache key.
     */
    static final String ARG_URL ="url";
    /**
     * With the URL appended, the key under which each league's table is cached.
     */
    static final String KEY ="RankFragment";

    /**
     * Storing the address in the arguments keeps it when the system recreates the fragment.
     */
    public static RankFragment newInstance(  String url) {
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        RankFragment rankFragment = new RankFragment();
        rankFragment.setArguments(args);
        return rankFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_rank, container, false);
        final RecyclerView recyclerView = inflate.findViewById(R.id.lv_rank);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (getArguments()!=null){
            mDisposables.add(RetrofitUtil.getXunYingB()
                    .getRank(getArguments().getString(ARG_URL))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<List<RankBean>>() {
                        @Override
                        public void onNext(List<RankBean> assistBean) {
                            // Only the first element is used; a null or empty list leaves both the
                            // screen and the cache unchanged.
                            if (assistBean!=null&&assistBean.size()>0){
                                RankBean rankBean = assistBean.get(0);
                                // The element is cached before its rankings are checked.
                                SharedPreferencesUtil.saveData(Objects.requireNonNull(getContext()), KEY + getArguments().getString(ARG_URL),new Gson().toJson(rankBean));

                                // When the rankings are empty, no adapter is set, so the list
                                // keeps whatever it showed before.
                                if (rankBean!=null&&rankBean.getRankings()!=null&&rankBean.getRankings().size()>0){
                                    recyclerView.setAdapter(new RankAdapter(rankBean.getRankings()));
                                }                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The cache key is rebuilt from the same address as on success, so
                            // each league reads back only its own table.
                            String string= (String) SharedPreferencesUtil.getData(Objects.requireNonNull(getContext()),KEY + getArguments().getString(ARG_URL),"");
                            if (TextUtils.isEmpty(string))return;
                            RankBean rankBean = new Gson().fromJson(string,RankBean.class);
                            if (rankBean!=null&&rankBean.getRankings()!=null&&rankBean.getRankings().size()>0){
                                recyclerView.setAdapter(new RankAdapter(rankBean.getRankings()));
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes the pending request but keeps the container usable for a recreated view.
        mDisposables.clear();
    }
}
