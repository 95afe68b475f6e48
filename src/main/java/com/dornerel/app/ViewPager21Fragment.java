/*
 * Shows a two-column grid of book categories for categoryID and opens a detail screen when one is
 * tapped. When the view is created it requests the category list through getCategoryList("data",
 * categoryID). Pull-down refresh sends the same request through refreshData. Both successful paths
 * store the list in mCategoryData and call updateRecyclerViewCategory. That method creates the
 * layout manager and adapter on first use and afterwards gives the new list to the existing
 * adapter. Tapping an item starts CategoryDetailActivity with the chosen BookCategoryInfo under
 * the extra "category".
 */
package com.dornerel.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dornerel.app.adapters.GridViewAdapterForCategoryItem;
import com.dornerel.app.model.BookCategoryInfo;
import com.dornerel.app.util.HttpReturn.BookCategoryInfoReturn;
import com.dornerel.app.util.MyCardHelper;
import com.dornerel.app.util.NetworkUtil;
import com.dornerel.app.util.remote.HttpService;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewPager21Fragment extends Fragment{
    /**
     * Defaults to 3 and is overwritten from the "categoryID" argument. Bundle.getInt yields 0 if
     * that key is absent.
     */
    private int categoryID = 3;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerViewCategory;
    /**
     * Last category list received from the server. The click listener indexes into it at tap time,
     * so positions always refer to the list the adapter was last given.
     */
    private List<BookCategoryInfo> mCategoryData;
    public ViewPager21Fragment(){

    }

    @Override
    public void setArguments( @Nullable Bundle bundle) {
        super.setArguments(bundle);
        if(bundle != null)
        {
            categoryID = bundle.getInt("categoryID");
        }
    }

    @Override// 创建视图
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_view_pager21, container, false);
    }

    @Override// 绑定控件
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        initRefresh();
        // The first fetch runs once the refresh layout is bound, because its callbacks finish the
        // refresh on that layout.
        getCategoryDataFromServer();
    }

    private void bindViews(View view)
    {
        refreshLayout = view.findViewById(R.id.refresh_view_pager21);
        recyclerViewCategory = view.findViewById(R.id.recycler_view_pager21_category);
    }

    private void getCategoryDataFromServer()
    {
        // When offline the grid stays empty until a later pull-down refresh succeeds.
        if(!NetworkUtil.isNetworkAvailable(getContext()))
        {
            Toast toast = Toast.makeText(getContext(), "网络开小差，请您检查网络设置", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        HttpService httpService = MyCardHelper.getHttpService();
        Call<BookCategoryInfoReturn> call = httpService.getCategoryList("data",categoryID);

        call.enqueue(new Callback<BookCategoryInfoReturn>() {
            @Override//响应
            public void onResponse(Call<BookCategoryInfoReturn> call, Response<BookCategoryInfoReturn> response) {
                if (response == null || response.body() == null) {
                    Log.d("获取数据", "onResponse, response == null or response.body() == null");
                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh(false);
                    }
                    return;
                }
                BookCategoryInfoReturn infoReturn = response.body();
                Log.d("获取数据", "onResponse, code = " + infoReturn.code);
                // With an error code or an empty list the data and grid are left unchanged. The
                // finishRefresh(true) below runs in both branches.
                if (!infoReturn.code.equals("0") || infoReturn.listBookCategoryInfo == null || infoReturn.listBookCategoryInfo.size() <= 0) {
                }
                else
                {
                    // 刷新成功，更新分类
                    mCategoryData = infoReturn.listBookCategoryInfo;
                    // Runs on the main thread because Retrofit delivers enqueue callbacks there on
                    // Android, which allows the RecyclerView to be changed directly.
                    updateRecyclerViewCategory();
                }
                if (refreshLayout != null)
                {
                    refreshLayout.finishRefresh(true);
                }
            }

            @Override// 失败
            public void onFailure(Call<BookCategoryInfoReturn> call, Throwable t) {
                Log.d("获取数据", "onFailure");
                if (refreshLayout != null){
                    refreshLayout.finishRefresh(false);
                }
            }

        });
    }

    private void initRecyclerViewCategory()
    {
        getCategoryDataFromLocalDB();
        updateRecyclerViewCategory();
    }

    private void getCategoryDataFromLocalDB() {
    }

    private void updateRecyclerViewCategory()
    {
        // 初始化布局
        if(recyclerViewCategory.getLayoutManager() == null)
        {
            Log.d("初始RecyclerView", "布局管理器");
            // 布局管理器
            RecyclerView.LayoutManager  layoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
            recyclerViewCategory.setLayoutManager(layoutManager);
        }
        // 初始化适配器
        if(recyclerViewCategory.getAdapter() == null)
        {
            Log.d("初始RecyclerView", "适配器");
            // The adapter is created on the first successful response, and the click listener is
            // attached only then.
            GridViewAdapterForCategoryItem gridViewAdapterForCategoryItem = new GridViewAdapterForCategoryItem(mCategoryData,getContext());
            recyclerViewCategory.setAdapter(gridViewAdapterForCategoryItem);
            gridViewAdapterForCategoryItem.setOnItemClickListener(new GridViewAdapterForCategoryItem.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The selected object is put in the intent whole, so BookCategoryInfo must be
                    // Serializable or Parcelable for this putExtra overload to compile.
                    BookCategoryInfo newCategoryID = mCategoryData.get(position);
                    Intent intent = new Intent(getContext(), CategoryDetailActivity.class);
                    intent.putExtra("category", newCategoryID);
                    startActivity(intent);
                }
            });
        }
        else // 更新数据
        {
            // Later responses replace the adapter's data and redraw every item with
            // notifyDataSetChanged.
            GridViewAdapterForCategoryItem gridViewAdapterForCategoryItem = (GridViewAdapterForCategoryItem) recyclerViewCategory.getAdapter();
            gridViewAdapterForCategoryItem.updateData(mCategoryData);
            gridViewAdapterForCategoryItem.notifyDataSetChanged();
        }
    }

    private void initRefresh()
    {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                Log.d("下拉刷新", "onRefresh");
                if(!NetworkUtil.isNetworkAvailable(getContext()))
                {
                    Toast toast = Toast.makeText(getContext(), "网络开小差，请您检查网络设置", Toast.LENGTH_SHORT);
                    toast.show();
                    // The failed refresh animation ends after a 2000 ms delay, so the user sees
                    // that the pull was handled.
                    refreshLayout.finishRefresh(2000, false);
                    return;
                }
                refreshData(refreshLayout);
            }
        });
    }

    /***
     * 刷新分类数据
     */
    private void refreshData(RefreshLayout refreshLayout)
    {
        if(!NetworkUtil.isNetworkAvailable(getContext()))
        {
            Toast toast = Toast.makeText(getContext(), "网络开小差，请您检查网络设置", Toast.LENGTH_SHORT);
            toast.show();
            // Unlike the offline branch in the listener, this return does not finish the refresh.
            return;
        }
        HttpService httpService = MyCardHelper.getHttpService();
        final Call<BookCategoryInfoReturn> call = httpService.getCategoryList("data",categoryID);
        call.enqueue(new Callback<BookCategoryInfoReturn>() {
            @Override
            public void onResponse(Call<BookCategoryInfoReturn> call, Response<BookCategoryInfoReturn> response) {
                Log.d("获取数据", "onResponse");
                if(response == null)
                {
                    Log.d("获取数据", "onResponse, null");
                    return;
                }
                BookCategoryInfoReturn infoReturn = response.body();
                if(infoReturn == null)
                {
                    if (refreshLayout != null){
                        // A missing body ends the refresh as failed and keeps the current grid.
                        refreshLayout.finishRefresh(false);
                    }
                    return;
                }
                Log.d("获取数据", "onResponse, code = " + infoReturn.code);
                // Unlike the first load, an error code or an empty list ends the refresh as a
                // failure and keeps the previous categories.
                if(! infoReturn.code.equals("0") || infoReturn.listBookCategoryInfo == null || infoReturn.listBookCategoryInfo.size() <= 0)
                {
                    if (refreshLayout != null){
                        refreshLayout.finishRefresh(false);
                    }
                }
                else
                {
                    // 刷新成功，更新分类
                    mCategoryData = infoReturn.listBookCategoryInfo;
                    updateRecyclerViewCategory();
                    if (refreshLayout != null){
                        refreshLayout.finishRefresh(true);
                    }
                }
            }

            @Override
            public void onFailure(Call<BookCategoryInfoReturn> call, Throwable t) {
                Log.d("获取数据", "onFailure");

                if (refreshLayout != null){
                    refreshLayout.finishRefresh(false);
                }
            }

        });
    }

}
