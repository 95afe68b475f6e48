/*
 * Shows the subcategories of one picture category as swipeable tabs. The category name comes from
 * the arguments set by getNewInstance, with a fixed default when none is given. initData fetches
 * the whole category tree and caches it as JSON under KEY. It then finds the top-level entry whose
 * name equals mName and builds one PictureItemFragment per subcategory, using its name as the tab
 * title. On failure, the cached tree goes through the same search. Only the first matching
 * category is used, and if nothing matches, no tabs are built.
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
import com.app.bean.PictureCategory;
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

public class PictureTabFragment extends Fragment {
    /** The requests of this view, disposed with it so that no answer reaches it once it is gone. */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private String mName;
    /**
     * Argument key for the category name.
     */
    public static String TAB_NAME = "tab_name";

    public static PictureTabFragment getNewInstance(String name) {
        PictureTabFragment fragment = new PictureTabFragment();

        Bundle bundle = new Bundle();
        bundle.putString(TAB_NAME, name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The request starts before mName is read. Its answer is delivered on the main thread
        // after this method returns, so mName is set by the time onNext or onError compares names.
        final View inflate = inflater.inflate(R.layout.news_tab_activity, container, false);
        initData(inflate);
        if (getArguments() != null) {
            mName = getArguments().getString(TAB_NAME);

        }
        // Covers both a missing argument and an empty name.
        if (TextUtils.isEmpty(mName)) {
            mName = "社会百态";
        }

        return inflate;
    }
/**
 * Preference key for the cached category tree; one tree is shared by every instance, whatever its
 * category name.
 */
public static String KEY="Picture_Tab";
    private void initData( final View view) {
        mDisposables.add(RetrofitUtil.getGetNewsAPI()
                .getPictureCategory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<PictureCategory>() {
                    @Override
                    public void onNext( PictureCategory pictureCategory) {
                        if (pictureCategory !=null&&pictureCategory.getShowapi_res_code()==0){
                            // Takes the context from the view rather than from the fragment.
                            SharedPreferencesUtil.saveData(view.getContext(), KEY,new Gson().toJson(pictureCategory));

                            PictureCategory.ShowapiResBodyBean showapi_res_body = pictureCategory.getShowapi_res_body();
                            List<PictureCategory.ShowapiResBodyBean.ListBeanX> channelList = showapi_res_body.getList();
                            // Names are compared exactly, and each top-level name is expected to
                            // be non-null, since equals is called on it.
                            for (PictureCategory.ShowapiResBodyBean.ListBeanX achannel : channelList) {
                                if (achannel.getName().equals(mName)) {
                                    initTabTop(view, getFragmentTitle(achannel.getList()), getFragmentList(achannel.getList()));
                                    break;
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String string= (String) SharedPreferencesUtil.getData(view.getContext(),KEY,"");
                        // With nothing cached, the tab strip stays empty.
                        if (TextUtils.isEmpty(string))return;
                        PictureCategory newsTitle = new Gson().fromJson(string, PictureCategory.class);
                        if (newsTitle !=null&&newsTitle.getShowapi_res_code()==0){
                            PictureCategory.ShowapiResBodyBean showapi_res_body = newsTitle.getShowapi_res_body();
                            List<PictureCategory.ShowapiResBodyBean.ListBeanX> channelList = showapi_res_body.getList();
                            for (PictureCategory.ShowapiResBodyBean.ListBeanX achannel : channelList) {
                                if (achannel.getName().equals(mName)) {
                                    initTabTop(view, getFragmentTitle(achannel.getList()), getFragmentList(achannel.getList()));
                                    break;
                                }
                            }

                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                }));
    }


    /**
     * Pages and titles are built from the same list in the same order, so tab i shows the pictures
     * of subcategory i. Each page gets the subcategory id as its type.
     */
    private List<Fragment> getFragmentList(List<PictureCategory.ShowapiResBodyBean.ListBeanX.ListBean> channelList) {
        List<Fragment> fragmentList = new ArrayList<>();
        for (int i = 0; i < channelList.size(); i++) {
            PictureCategory.ShowapiResBodyBean.ListBeanX.ListBean ch = channelList.get(i);
            fragmentList.add(PictureItemFragment.getNewInstance(ch.getId()));
        }
        return fragmentList;
    }

    private List<String> getFragmentTitle(List<PictureCategory.ShowapiResBodyBean.ListBeanX.ListBean> channelList) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < channelList.size(); i++) {
            PictureCategory.ShowapiResBodyBean.ListBeanX.ListBean ch = channelList.get(i);
            titles.add(ch.getName());
        }
        return titles;
    }

    /**
     * Binds the pages the same way as the news tabs, except for setInlineLabel, which places any
     * tab icon beside its label instead of above it.
     */
    private void initTabTop(View view, List<String> titles, List<Fragment> fragments) {
        TabFragmentAdapter tabFragmentAdapter = new TabFragmentAdapter(fragments, titles, getChildFragmentManager());

        //加载ViewPage数据源
        ViewPager pagerContent = view.findViewById(R.id.pageContent);
        pagerContent.setAdapter(tabFragmentAdapter);
        TabLayout tlMainTop = view.findViewById(R.id.tlMainTop);
        tlMainTop.setInlineLabel(true);
        tlMainTop.setupWithViewPager(pagerContent);
        tlMainTop.setTabMode(TabLayout.MODE_SCROLLABLE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes the pending request but keeps the container usable for a recreated view.
        mDisposables.clear();
    }
}
