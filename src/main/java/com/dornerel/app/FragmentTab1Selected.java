/*
 * Shows the tabbed pager for page id 1. Tab pages are read from the local cache, the pager and tab
 * strip are built from them, and then a fresh list is requested from the server. A reply with
 * result code "0" and a non-empty list replaces tabPages, is written back to the cache and
 * rebuilds the pager through updateViews; any other outcome leaves the cached tabs in place. The
 * host must be MainActivity, whose fake status bar view is painted white on view creation, on
 * resume while visible and when the fragment is unhidden.
 */
package com.dornerel.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornerel.app.adapters.ViewPagerAdapterForSelected;
import com.dornerel.app.util.HttpReturn.TabPageInfoReturn;
import com.dornerel.app.util.MyCardHelper;
import com.dornerel.app.util.NetworkUtil;
import com.dornerel.app.util.TabInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentTab1Selected extends Fragment {
    /**
     * Cache key for this page's tabs, used both when reading in initTabPagesInfo and when saving
     * after a server update.
     */
    private static final int pageID = 1;
    private static final String pageName = "精选";
    private ViewPager viewPagerFragmentSelected;
    private TabLayout tabLayoutSelection;
    private ViewPagerAdapterForSelected adapterSelection;
    /**
     * Replaced whole, first by the cached list and later by the server list; each adapter is built
     * from whatever list this holds when updateViews runs.
     */
    private List<TabInfo> tabPages = new ArrayList<>();
    /**
     * Static, so shared by every instance; set true after a successful server update and never
     * reset in this class.
     */
    public static boolean isUpdateSuccess = false;

    private RelativeLayout llSearch;
    private LinearLayout llCategory;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab1_selected, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before updateViews uses them, and cached tabs loaded before the
        // first adapter is built, so tabs appear before the network reply.
        initStatusBar();
        bindViews(view);
        initTabPagesInfo();
        updateViews();
        getTabPageInfoFromServer();

    }

    private void bindViews(View view) {
        viewPagerFragmentSelected = view.findViewById(R.id.view_pager_fragment_tab_selected);
        tabLayoutSelection = view.findViewById(R.id.tab_layout_fragment_tab_selected);

        llSearch = view.findViewById(R.id.ll_fragment_tab_selected_search);
        llCategory = view.findViewById(R.id.ll_fragment_tab_selected_category);


        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToSearchActivity();
            }
        });

        llCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToCategoryActivity();
            }
        });
    }

    private void goToCategoryActivity() {
        startActivity(new Intent(getContext(), CategoryActivity.class));
    }

    private void goToSearchActivity() {
    }



    /** 初始化或刷新fragment，包括其中的viewpager及tablayout等内容 */
    private void updateViews() {
        // The pager lacks an adapter only on the first call, so the tab listener is attached
        // exactly once; later calls only swap the adapter.
        if (viewPagerFragmentSelected.getAdapter() == null) {
            Log.d("FragmentTab1Selected", "updateViews, 初始");
            // 初始化精选页
            adapterSelection = new ViewPagerAdapterForSelected(getChildFragmentManager(), tabPages, true);
            viewPagerFragmentSelected.setAdapter(adapterSelection);
            // The tab strip stays tied to the pager and rebuilds its tabs when the adapter
            // changes, which is why updateTabLayout runs again in both branches.
            tabLayoutSelection.setupWithViewPager(viewPagerFragmentSelected);
            tabLayoutSelection.setTabMode(TabLayout.MODE_SCROLLABLE);
            tabLayoutSelection.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    updateTabView(tab, true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    updateTabView(tab, false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            updateTabLayout();
        } else {
            // 更新tablayout
            Log.d("FragmentTab1Selected", "updateViews, 更新");
            adapterSelection = new ViewPagerAdapterForSelected(getChildFragmentManager(), tabPages, false);
            viewPagerFragmentSelected.setAdapter(adapterSelection);

            updateTabLayout();
        }
    }

    private void updateTabLayout() {
        Log.d("FragmentTab1Selected", "updateTabLayout, adapterSelection大小：" + adapterSelection.getCount());
        // For each page, sets the text-only custom layout and page title, then styles tab 0 as
        // selected and the rest as not. Example: with 3 pages, tab 0 gets 21sp bold main color and
        // tabs 1 and 2 get 13sp normal grey.
        for (int i = 0; i < adapterSelection.getCount(); i++) {
            TabLayout.Tab tab = tabLayoutSelection.getTabAt(i);
            //自定义了显示的view
            if (tab != null) {
                tab.setCustomView(R.layout.item_tab_layout_text_only);

                View view = tab.getCustomView();
                TextView tv;
                if (view != null) {
                    tv = view.findViewById(R.id.text_item_tab_layout_text_only);
                    tv.setText(adapterSelection.getPageTitle(i));
                }


                if (i == 0) {
                    updateTabView(tab, true);
                } else {
                    updateTabView(tab, false);
                }
            }
        }
    }

    private void initTabPagesInfo() {
        //从手机读取缓存信息
        tabPages = MyCardHelper.getPageInfoFromLocal(getContext(), pageID);
    }

    private void getTabPageInfoFromServer() {
        Log.d("网络获取精选页tab数据", "开始");

        // When offline, only a toast is shown, the cached tabs stay, and no retry is scheduled.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            Toast.makeText(getContext(), "网络开小差，请您检查网络设置", Toast.LENGTH_SHORT).show();
            return;
        }

        Call<TabPageInfoReturn> call = MyCardHelper.getHttpService().getTabPageInfo();
        call.enqueue(new Callback<TabPageInfoReturn>() {

            @Override
            public void onResponse(Call<TabPageInfoReturn> call, Response<TabPageInfoReturn> response) {
                Log.d("获取精选页tab数据", "看结果");
                // The screen may have been left before the answer came.
                if (!isAdded()) return;
                if (response == null || response.body() == null) {
                    Log.d("获取精选页tab数据", "response = null || response.body() == null");

                } else {
                    Log.d("获取精选页tab数据", String.valueOf(response.body().tabPageInfoList == null ? 0 : response.body().tabPageInfoList.size()));

                    TabPageInfoReturn tabPageInfoReturn = response.body();
                    // All three conditions must hold, so an empty or missing list never replaces
                    // the cached tabs.
                    if (tabPageInfoReturn.code.equals("0") && tabPageInfoReturn.tabPageInfoList != null && tabPageInfoReturn.tabPageInfoList.size() > 0) {
                        isUpdateSuccess = true;
                        tabPages = tabPageInfoReturn.tabPageInfoList;
                        //更新本地缓存信息
                        MyCardHelper.savePageInfoToLocal(getContext(), pageID, pageName, tabPages);

                        Log.d("获取精选页tab数据", "成功");

                        for (int i = 0; i < tabPages.size(); i++) {
                            Log.d("获取精选页tab数据", "tabID: " + tabPages.get(i).tabID + ", tabTitle: " + tabPages.get(i).tabTitle);
                        }

                        // The pager already has an adapter here, so this takes the rebuild branch.
                        updateViews();
                    }
                }
            }

            // Failures are ignored, leaving the cached tabs on screen.
            @Override
            public void onFailure(Call<TabPageInfoReturn> call, Throwable t) {
            }
        });
    }

    private void initStatusBar() {
        // Change statusbar color
        MainActivity activity = (MainActivity)getActivity();

        // A null activity is skipped; any other host that is not MainActivity would make the cast
        // above throw.
        if (activity != null) {
            View viewFakeStatusBar = activity.getViewFakeStatusBar();
            viewFakeStatusBar.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
    }

    /** 根据是否选中，更新tab文字的大小、字体和颜色 */
    private void updateTabView(TabLayout.Tab tab, boolean isSelected) {
        // Without a custom view nothing is restyled, so this takes effect only after
        // updateTabLayout has set one.
        View view = tab.getCustomView();
        TextView tv;
        if (view != null) {
            tv = view.findViewById(R.id.text_item_tab_layout_text_only);
            if (isSelected) {
                tv.setTextSize(21);
                //粗体
                tv.setTypeface(null, Typeface.BOLD);
                tv.setTextColor(getResources().getColor(R.color.colorMain));
            } else {
                tv.setTextSize(13);
                //常规
                tv.setTypeface(null, Typeface.NORMAL);
                tv.setTextColor(getResources().getColor(R.color.colorGrey666));
            }
        }
    }




    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible is false while the fragment is hidden, so a hidden tab resuming leaves the
        // status bar alone.
        if (isVisible()) {
            initStatusBar();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragment show and hide do not call onResume, so the status bar color is restored here
        // when the tab reappears.
        if (!hidden) {
            initStatusBar();
            Log.d("FragmentTab1","展示了");
        } else {
            Log.d("FragmentTab1","消失了");
        }
    }



}
