/*
 * Shows a scrollable tab strip over a ViewPager with one page per category fetched from the
 * server, and sets the host activity's fake status bar to white. onViewCreated binds the two views
 * and starts an asynchronous request. The response callback fills tabTitleArray and fragmentList
 * side by side, so index i of each belongs to the same category, and then calls updateViews. On
 * its first run updateViews builds the adapter, the custom tab views and the selection listener;
 * on later runs it passes the lists to the existing adapter.
 */
package com.dornerel.app;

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
import android.widget.TextView;
import android.widget.Toast;

import com.dornerel.app.adapters.ViewPagerAdapterForCategory;
import com.dornerel.app.model.BookCategoryInfo;
import com.dornerel.app.util.HttpReturn.BookCategoryInfoReturn;
import com.dornerel.app.util.MyCardHelper;
import com.dornerel.app.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * FragmentTab2, 这个类由MainActivity来调用
 * 每个一级分类对应一个ViewPager21Fragment，容器是官方提供的ViewPager
 */

public class FragmentTab2Category extends Fragment {
    /**
     * Set in bindViews and null until onViewCreated has run.
     */
    private TabLayout tabLayoutCategory;
    private ViewPager viewPagerCategory;
    /**
     * One title for each server category, in the order of its pages.
     */
    private ArrayList<String> tabTitleArray = new ArrayList<>();
    /**
     * Created by the first updateViews call, which is also how later calls know the tabs are
     * already set up.
     */
    private ViewPagerAdapterForCategory adapterCategory;
    /**
     * Replaced by the server's list after a valid response.
     */
    private List<BookCategoryInfo> mListCategoryLevel1 = new ArrayList<>();
    /**
     * One page per category, in the same order as tabTitleArray, so the adapter can pair page i
     * with title i.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab2_category, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initStatusBar();
        bindViews(view);
        // Runs after bindViews so that the views exist by the time a response reaches updateViews.
        getCategoryLevel1FromServer();
    }

    //============================用于获取服务器上的分类=========================================
    private void getCategoryLevel1FromServer(){
        //首先检查网络是否可用
        if(!NetworkUtil.isNetworkAvailable(this.getContext())){
            // No request is sent and none is retried later.
            Toast.makeText(this.getContext(), "网络开小差，请您检查网络设置", Toast.LENGTH_SHORT).show();
            return;
        }

        //1.创建获取分类信息的Call对象
        Call<BookCategoryInfoReturn> bookCategoryInfoReturnCall = MyCardHelper.getHttpService().getCategoryList("level",1);
        //2.把刚创建的调用服务器的Call对象放入队列中，这样系统自动处理，不阻塞主线程
        bookCategoryInfoReturnCall.enqueue(new Callback<BookCategoryInfoReturn>() {
            @Override
            public void onResponse(Call<BookCategoryInfoReturn> call, Response<BookCategoryInfoReturn> response) {
                // The screen may have been left before the answer came.
                if (!isAdded()) return;
                //1.检查response返回的数据是否为null
                if(response == null || response.body() == null){
                    Log.d("获取数据", "onResponse, response == null or response.body() == null");
                    return;
                }
                //2.如果code不为0，表示没有获得有效数据
                BookCategoryInfoReturn bookCategoryInfoReturn = response.body();
                Log.d("获取数据", "onResponse, code = " + bookCategoryInfoReturn.code);
                // A code other than the string "0", or a missing or empty list, ends the callback
                // and leaves the tabs empty.
                if(!bookCategoryInfoReturn.code.equals("0")
                        || bookCategoryInfoReturn.listBookCategoryInfo == null
                        || bookCategoryInfoReturn.listBookCategoryInfo.size() < 1){
                    return;
                }
                //3.将获取到的数据更新到界面上
                mListCategoryLevel1 = bookCategoryInfoReturn.listBookCategoryInfo;
                // Each category adds one title and one page at the same index, so three categories
                // give three tabs and three pages.
                for(int i = 0; i < mListCategoryLevel1.size(); i++){
                    //3.1首先在adapter上添加title
                    BookCategoryInfo bookCategoryInfo = mListCategoryLevel1.get(i);
                    tabTitleArray.add(bookCategoryInfo.categoryName);
                    //3.2然后创建相关的fragment以及相关参数，并加入到列表中
                    ViewPager21Fragment viewPager21Fragment = new ViewPager21Fragment();
                    Bundle bundle = new Bundle();
                    // The page reads its category through this argument key.
                    bundle.putInt("categoryID", bookCategoryInfo.categoryID);
                    viewPager21Fragment.setArguments(bundle);
                    fragmentList.add(viewPager21Fragment);
                }
                //3.3最后再更新界面
                updateViews();
            }

            @Override
            public void onFailure(Call<BookCategoryInfoReturn> call, Throwable t) {
                // Failures are only logged, so the screen stays without tabs and nothing is shown
                // to the user.
                Log.d("获取数据", "onFailure");
            }
        });
    }

    /**
     * 初始化status bar，将MainActivity中的fake status bar设为白色
     */
    private void initStatusBar(){
        // getActivity() is null when the fragment is detached, and the check skips the recolor in
        // that case. The cast requires the host to be MainActivity.
        MainActivity mainActivity = (MainActivity)getActivity();
        if(mainActivity != null){
            View viewFakeStatusBar = mainActivity.getViewFakeStatusBar();
            // getColor(int) on Resources is the older, theme-less form of the call.
            viewFakeStatusBar.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        }
    }

    private void bindViews(View view){
        tabLayoutCategory = view.findViewById(R.id.tab_layout_fragment_tab_category);
        viewPagerCategory = view.findViewById(R.id.view_pager_fragment_tab_category);
    }

    private void initViews(){
        updateViews();
    }

    private void updateViews(){
        // A null adapter means the tabs have never been built, so this branch runs only once per
        // view.
        if(viewPagerCategory.getAdapter() == null){
            adapterCategory = new ViewPagerAdapterForCategory(getChildFragmentManager(), fragmentList, tabTitleArray);
            viewPagerCategory.setAdapter(adapterCategory);
            tabLayoutCategory.setupWithViewPager(viewPagerCategory);
            // Scrollable mode keeps long or many category names at their natural width instead of
            // squeezing them into the screen.
            tabLayoutCategory.setTabMode(TabLayout.MODE_SCROLLABLE);
            //在这个地方添加自定义的tab标题view
            for(int i = 0; i < adapterCategory.getCount(); i++){
                TabLayout.Tab tabAt = tabLayoutCategory.getTabAt(i);
                if(tabAt != null){
                    tabAt.setCustomView(R.layout.item_tab_layout_text_only);
                    View viewTemp = tabAt.getCustomView();
                    if(viewTemp != null){
                        TextView textItemTabLayoutTextOnly = viewTemp.findViewById(R.id.text_item_tab_layout_text_only);
                        textItemTabLayoutTextOnly.setText(adapterCategory.getPageTitle(i));
                    }
                    // The pager starts on page 0, so the first tab gets the selected style and the
                    // other tabs the plain one.
                    if(i == 0){
                        updateTabView(tabAt, true);
                    }else{
                        updateTabView(tabAt, false);
                    }
                }
            }
            //对tab的切换进行监听
            tabLayoutCategory.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>() {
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
        }else{
            // Later calls pass the current lists to the existing adapter instead of rebuilding the
            // tabs.
            adapterCategory.updateData(fragmentList, tabTitleArray);
            adapterCategory.notifyDataSetChanged();
        }

    }

    //根据tab是否选中来更新标题的字号和颜色
    private void updateTabView(TabLayout.Tab tab, boolean isCurrent){
        // Tabs without a custom view are left unchanged.
        View viewTemp = tab.getCustomView();
        if(viewTemp != null){
            TextView textItemTabLayoutTextOnly = viewTemp.findViewById(R.id.text_item_tab_layout_text_only);
            // The selected tab is 23 sp in the main color and the others are 16 sp in grey. Both
            // are bold, so only the size and the color mark the selection.
            if(isCurrent){
                textItemTabLayoutTextOnly.setTextSize(23);
                textItemTabLayoutTextOnly.setTypeface(null, Typeface.BOLD);
                textItemTabLayoutTextOnly.setTextColor(getResources().getColor(R.color.colorMain));
            }else{
                textItemTabLayoutTextOnly.setTextSize(16);
                textItemTabLayoutTextOnly.setTypeface(null, Typeface.BOLD);
                textItemTabLayoutTextOnly.setTextColor(getResources().getColor(R.color.colorGrey666));
            }

        }
    }


    /**
     * Showing or hiding the fragment with a transaction does not call onResume, so the status bar
     * is recolored here whenever the fragment becomes visible again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //如果显示了，需要调用initStatusBar()
        if (!hidden) {
            initStatusBar();
            Log.d("FragmentTab2", "展示了");
        }
        else
        {
            Log.d("FragmentTab2", "消失了");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While hidden, the fragment leaves the status bar alone when the activity resumes, and
        // recolors it only when it is visible.
        if(this.isVisible()){
            initStatusBar();
        }
    }
}
