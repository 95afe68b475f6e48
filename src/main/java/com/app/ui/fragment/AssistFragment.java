/*
 * Fetches a list of assist entries for the URL given as an argument and shows it in a vertical
 * list with dividers. A successful response is saved to shared preferences as JSON under KEY plus
 * the URL, then shown. On a request error the last saved JSON for that URL is read back and shown
 * instead, so the list can still appear offline after one earlier success. The request is held in
 * mDisposables and cleared in onDestroyView.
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
import com.app.bean.AssistBean;
import com.app.bean.R;
import com.app.ui.abapter.AssistAdapter;
import com.app.ui.view.RecycleViewDivider;
import com.app.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

public class AssistFragment extends Fragment {
    /** The requests of this view, disposed with it so that no answer reaches it once it is gone. */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * With the URL appended, the key under which each league's list is cached.
     */
    static final String KEY = "AssistFragment";

    /**
     * Each URL yields its own cache entry, so fragments with different URLs never overwrite each
     * other's saved list.
     */
    public static AssistFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_URL, url);
        AssistFragment f = new AssistFragment();
        f.setArguments(bundle);
        return f;
    }

    static final String ARG_URL = "url";

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_assist, container, false);
        // 设置布局管理器
        final RecyclerView recyclerView = rootView.findViewById(R.id.lv_assist);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));
        //添加分割线
        recyclerView.addItemDecoration(new RecycleViewDivider(getActivity(), 0, 2, getResources().getColor(R.color.bb_inActiveBottomBarItemColor)));
        // 获取 网址类型 API
        if (getArguments() != null) {
            String url = getArguments().getString(ARG_URL);
            // Work runs on the io scheduler and results arrive on the main thread, because the
            // callbacks touch the RecyclerView. A request is sent each time the view is created,
            // so a fragment whose view was destroyed fetches again on return.
            mDisposables.add(RetrofitUtil.getXunYingB().getAssist(url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<List<AssistBean>>() {
                        @Override
                        public void onNext(List<AssistBean> assistBean) {
                            // The request is disposed with the view, so the fragment is still
                            // attached when the response arrives.
                            SharedPreferencesUtil.saveData(Objects.requireNonNull(getContext()), KEY + url, new Gson().toJson(assistBean));
                            // A new adapter replaces whatever was shown, so the list holds only
                            // this response's entries.
                            AssistAdapter adapter = new AssistAdapter(assistBean);
                            recyclerView.setAdapter(adapter);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The empty default marks a URL that was never saved; the list is then
                            // left without an adapter.
                            String assistBean = (String) SharedPreferencesUtil.getData(Objects.requireNonNull(getContext()), KEY + url, "");
                            if (TextUtils.isEmpty(assistBean)) {
                                return;
                            }
                            // The TypeToken carries the generic list type so Gson builds
                            // AssistBean elements rather than untyped maps.
                            List<AssistBean> value = new Gson().fromJson(assistBean, new TypeToken<List<AssistBean>>() {
                            }.getType());
                            AssistAdapter adapter = new AssistAdapter(value);
                            recyclerView.setAdapter(adapter);
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes pending requests but leaves the container usable, so a later view can add
        // a new request; after dispose, later additions would be disposed at once.
        mDisposables.clear();
    }
}
