/*
 * Shows one book category: its title, a four-column grid of sub-categories and a card-built list
 * of that sub-category's books, paged by pull-to-refresh and pull-up loading. Every fetch goes
 * through getBookListFromServer, which is called from three places: once at start for sub-category
 * 0 page 0, from grid taps with no refresh layout, and from the refresh and load-more listeners.
 * Selection and page count live in mSelectedPosition and mLoadTimes and change only when a
 * response is accepted. After that, the grid is redrawn and the book list is replaced or extended.
 */
package com.dornerel.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornerel.app.adapters.GridViewAdapterForSubCategory;
import com.dornerel.app.model.Book;
import com.dornerel.app.model.BookCategoryInfo;
import com.dornerel.app.model.Card;
import com.dornerel.app.util.AppManager;
import com.dornerel.app.util.HttpReturn.BookListReturn;
import com.dornerel.app.util.MyCardHelper;
import com.dornerel.app.util.NetworkUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CategoryDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack; // 返回按钮
    private TextView tvTitle; // 页面标题
    private RefreshLayout refreshLayout; // 下拉刷新容器
    private RecyclerView recyclerViewSubCategory; // 子分类列表容器
    private LinearLayout llBookList; // 该分类书籍列表容器

    /**
     * Read from the "category" extra in onCreate; when absent it stays null and initViews returns
     * before any listener or request is set up.
     */
    private BookCategoryInfo mCategoryInfo = null; // 当前分类信息
    /**
     * Index into mCategoryInfo.listBookCategoryInfo; starts at 0 and is overwritten only by a
     * successful fetch, so a failed tap on another sub-category keeps the old selection
     * highlighted.
     */
    private int mSelectedPosition; // 当前选择的子分类下标
    /**
     * Last page index shown for the selected sub-category; 0 means only the first page is on
     * screen, and load-more asks for mLoadTimes + 1.
     */
    private int mLoadTimes; // 当前子分类下的书籍列表的上滑加载次数

    private static final String bookInfoBaseUrl = "http://www.books.example/webapi/bookinfo/"; // bookInfo的url前缀


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_detail);
        AppManager.getAppManager().addActivity(this);
        Intent intent = getIntent();
        mCategoryInfo = intent.getParcelableExtra("category");
        mSelectedPosition = 0;
        mLoadTimes = 0;

        bindViews();
        initViews();
    }

    private void bindViews() {
        imgBack = findViewById(R.id.img_category_detail_back);
        tvTitle = findViewById(R.id.text_category_detail_title);
        refreshLayout = findViewById(R.id.refresh_category_detail);
        recyclerViewSubCategory = findViewById(R.id.recycler_view_category_detail_sub_category);
        llBookList = findViewById(R.id.ll_category_detail_book_list);

        imgBack.setOnClickListener(this);
    }

    private void initViews() {
        // 设置顶部标题
        if(mCategoryInfo == null) {
            // With no category there is nothing to title, list or fetch, so the screen stays
            // empty.
            return;
        }
        if(mCategoryInfo.categoryName != null && mCategoryInfo.categoryName.length() > 0) {
            tvTitle.setText(mCategoryInfo.categoryName);
        }

        // 初始化子分类GridView
        updateSubCategoryRecyclerView();

        // 初始化下拉刷新容器
        initRefreshLayout();

        // 初始化书籍列表
        getBookListFromServer(0, 0, null);
    }

    /**
     * 获取书籍列表
     * @param selectedPosition 子分类下标
     */
    private void getBookListFromServer(int selectedPosition, final int loadTimes, @Nullable final RefreshLayout refreshLayout) {
        // Offline: a toast is shown and whichever animation the caller started (refresh for page
        // 0, load-more otherwise) is ended as failed; a null layout means a grid tap or the first
        // load, with nothing to end.
        if(!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络开小差，请您检查网络设置", Toast.LENGTH_SHORT).show();
            if(refreshLayout != null && loadTimes == 0) {
                // Uses the two-argument finishRefresh, which ends the failed refresh after a 2000
                // ms delay rather than at once.
                refreshLayout.finishRefresh(2000, false);
            } else if(refreshLayout != null) {
                refreshLayout.finishLoadMore(false);
            }
            return;
        }
        // Without a category or sub-category list, no request is sent and a pull ends.
        if(mCategoryInfo == null
                || mCategoryInfo.listBookCategoryInfo == null
                || mCategoryInfo.listBookCategoryInfo.size() <= mSelectedPosition) {
            if(refreshLayout != null && loadTimes == 0) {
                refreshLayout.finishRefresh(false);
            } else if(refreshLayout != null) {
                refreshLayout.finishLoadMore(false);
            }
            return;
        }
        // selectedPosition, not the stored selection, picks the categoryID sent with the page
        // index loadTimes.
        Log.d("获取数据", "选择的子类型ID：" + mCategoryInfo.listBookCategoryInfo.get(selectedPosition).categoryID);
        Log.d("获取数据", "加载次数：" + loadTimes);
        Call<BookListReturn> bookListReturnCall = MyCardHelper.getHttpService().getBookList(
                "category", mCategoryInfo.listBookCategoryInfo.get(selectedPosition).categoryID, loadTimes);
        bookListReturnCall.enqueue(new Callback<BookListReturn>() {
            @Override
            public void onResponse(Call<BookListReturn> call, Response<BookListReturn> response) {
                if(response != null && response.body() != null) {
                    Log.d("获取数据", "onResponse, code = " + response.body().code);
                    BookListReturn result = response.body();
                    // Accepted responses are code "0" with a book list, or "8011" on page 0,
                    // meaning the sub-category is empty; that second case still commits the
                    // selection and clears the list because books is null there.
                    if((result.code.equals("0") && result.books != null)
                            || (result.code.equals("8011") && loadTimes == 0)) {
                        if(result.books == null) {
                            Log.d("获取数据", "body.books == null");
                        } else {
                            Log.d("获取数据", "body.books.size() = " + result.books.size());
                        }

                        // Committing only here keeps the stored position and page in step with
                        // what is displayed; e.g. load-more from mLoadTimes 2 requests 3, and only
                        // on success does mLoadTimes become 3, so a failure retries page 3 next
                        // time.
                        mSelectedPosition = selectedPosition;
                        mLoadTimes = loadTimes;
                        updateSubCategoryRecyclerView();
                        // Page 0 replaces the whole list (isClear true); later pages are appended
                        // after the existing cards.
                        createBookListCard(result.books, (mLoadTimes == 0 ? true : false));
                        if(refreshLayout != null) {
                            if (mLoadTimes == 0) { // 刷新
                                refreshLayout.finishRefresh(true);
                            } else { // 上拉加载
                                refreshLayout.finishLoadMore(true);
                            }
                        }

                    } else if(response.body().code.equals("8011")) { // 上拉加载更多时，已没有更多图书
                        // On a later page, 8011 ends loading and tells the layout there is no more
                        // data, leaving the stored page unchanged.
                        Log.d("上滑加载", "返回code = 8011，无更多书籍");
                        if(refreshLayout != null) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    } else {
                        if(refreshLayout != null) {
                            if (loadTimes == 0) { // 刷新
                                refreshLayout.finishRefresh(false);
                            } else { // 上拉加载
                                refreshLayout.finishLoadMore(false);
                            }
                        }
                    }
                } else {
                    if (refreshLayout != null) {
                        if (loadTimes == 0) { // 刷新
                            refreshLayout.finishRefresh(false);
                        } else { // 上拉加载
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                    Log.d("获取数据", "onResponse, response == null or response.body() == null");
                }
            }

            @Override
            public void onFailure(Call<BookListReturn> call, Throwable t) {
                Log.d("获取数据", "onFailure");
                if (refreshLayout != null) {
                    if (loadTimes == 0) { // 刷新
                    refreshLayout.finishRefresh(false);
                } else { // 上拉加载
                    refreshLayout.finishLoadMore(false);
                }
                }
            }
        });
    }

    /**
     * Clears first when asked, so even an empty or null page 0 leaves a blank list instead of the
     * previous sub-category's books.
     */
    private void createBookListCard(List<Book> bookList, boolean isClear) {
        if(isClear) {
            llBookList.removeAllViews();
        }

        if(bookList == null || bookList.size() == 0) {
            return;
        }

        // Each call wraps only this page's books in a new Card, so every loaded page becomes its
        // own card view under llBookList.
        Card bookListCard = new Card(3, null, null, bookList, null);
        // 将新加载的书籍列表插入LinearLayout容器最后
        MyCardHelper.createCardView(bookListCard, this, llBookList);
        // Runs after createCardView, so the card's view already exists in llBookList when its data
        // is filled in.
        MyCardHelper.updateCardData(bookListCard, this);
    }


    private void initRefreshLayout() {
        // Lets load-more start automatically when the list is scrolled to its end.
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-down always restarts at page 0 of the current sub-category.
                getBookListFromServer(
                        mSelectedPosition, 0, refreshLayout
                );
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the page after the last accepted one; mLoadTimes is only advanced in
                // the response handler.
                getBookListFromServer(
                        mSelectedPosition, mLoadTimes + 1, refreshLayout
                );
            }
        });
    }


    private void updateSubCategoryRecyclerView() {
        // 初始化GridView布局管理器
        if(recyclerViewSubCategory.getLayoutManager() == null) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 4); // 单行列数
            layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            layoutManager.setReverseLayout(false);
            recyclerViewSubCategory.setLayoutManager(layoutManager);
        }

        // 首次加载Adapter
        if (recyclerViewSubCategory.getAdapter() == null) {
            GridViewAdapterForSubCategory adapter
                    = new GridViewAdapterForSubCategory(mCategoryInfo, mSelectedPosition, getBaseContext());
            recyclerViewSubCategory.setAdapter(adapter);
            adapter.setOnClickListener(new GridViewAdapterForSubCategory.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // A tap loads page 0 of the tapped sub-category with no refresh animation to
                    // end; the grid highlight moves only if that fetch succeeds.
                    getBookListFromServer(position, 0, null);
                }
            });

        } else { // 更新Adapter数据
            GridViewAdapterForSubCategory adapter
                    = (GridViewAdapterForSubCategory) recyclerViewSubCategory.getAdapter();
            adapter.updateData(mCategoryInfo, mSelectedPosition);
            adapter.notifyDataSetChanged();
            Log.d("updateAdapterData", "done");
        }
    }



    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.img_category_detail_back) {
            // Closing goes through AppManager, where onCreate registered this activity.
            AppManager.getAppManager().finishActivity();
        }
    }
}
