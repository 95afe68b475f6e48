/*
 * Shows a book's table of contents passed in through the intent and lets the user extend it by
 * pull-up loading and open the reader at a tapped chapter. onCreate reads the "book" and
 * "contentList" extras, then sets up the load-more layout and the list. Each load-more request
 * fetches the next page for mBook.bookId and appends it to mContentList, the same list the adapter
 * and the click handler read. Tapping an entry adjusts mBook's reading position and hands the book
 * and the whole list to the reader.
 */
package com.dornerel.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornerel.app.adapters.ListViewAdapter;
import com.dornerel.app.model.Book;
import com.dornerel.app.model.ContentItem;
import com.dornerel.app.util.AppManager;
import com.dornerel.app.util.HttpReturn.ContentListReturn;
import com.dornerel.app.util.MyCardHelper;
import com.dornerel.app.util.NetworkUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentListActivity extends BaseActivity implements View.OnClickListener {
    private static final String Tag = "ContentListActivity";
    private RecyclerView recyclerViewContentList;
    private ImageView tvBack;
    private TextView tvTitle;
    private SmartRefreshLayout refreshLayout;
    private ListViewAdapter mAdapter;
    private List<ContentItem> mContentList;
    /**
     * Counts only accepted, non-empty pages; the next request always asks for page loadTimes + 1.
     */
    private int loadTimes = 0; // 上滑加载的次数（不包括首次传入的目录）

    private Book mBook;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_list);
        AppManager.getAppManager().addActivity(this);
        initViews();
    }

    private void initViews() {
        Intent intent = getIntent();
        mBook = intent.getParcelableExtra("book");
        mContentList = intent.getParcelableArrayListExtra("contentList");
        // These logs dereference mBook and mContentList, so both extras must be present or the
        // activity throws a NullPointerException here.
        Log.d("目录mBook.bookId", mBook.bookId);
        Log.d("目录chapterId", String.valueOf(mBook.readingChapter));
        Log.d("目录mBook.readingProgress", String.valueOf(mBook.readingProgress));
        Log.d("目录contentList", mContentList.toString());
        bindViews();

        initRefresh();
        initRecyclerView();
    }

    private void bindViews() {
        tvBack = findViewById(R.id.txt_content_list_back);
        tvTitle = findViewById(R.id.txt_content_list_title);
        refreshLayout = findViewById(R.id.refresh_content_list);
        recyclerViewContentList = findViewById(R.id.recycler_view_contentlist);

        tvBack.setOnClickListener((View.OnClickListener) this);
    }

    private void loadMoreContentList(final RefreshLayout refreshLayout) {
        if(!NetworkUtil.isNetworkAvailable(ContentListActivity.this)) {
            Toast.makeText(ContentListActivity.this, "网络开小差，请您检查网络设置", Toast.LENGTH_SHORT).show();
            refreshLayout.finishLoadMore(false);
            return;
        }
        // Page number example: with loadTimes 0 page 1 is requested; loadTimes rises only after a
        // non-empty success, so a failed or empty reply asks for the same page again.
        Call<ContentListReturn> contentListReturn = MyCardHelper.getHttpService().getContentList(mBook.bookId, loadTimes+1);
        contentListReturn.enqueue(new Callback<ContentListReturn>() {
            @Override
            public void onResponse(Call<ContentListReturn> call, Response<ContentListReturn> response) {
                if(response != null && response.body() != null) {
                    if(response.body().code.equals("0")
                            && response.body().contentList != null
                            && response.body().contentList.size() > 0) {
                        // Appends to the list shared with the adapter and click handler, so
                        // positions from taps keep matching entries after more chapters load.
                        mContentList.addAll(response.body().contentList);
                        mAdapter.updateData(mContentList);
                        mAdapter.notifyDataSetChanged();
                        loadTimes ++;
                        refreshLayout.finishLoadMore(true);
                    } else if(response.body().code.equals("8011")) { // 上拉加载更多时，已没有更多数据
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        // Code "0" with an empty or null list also lands here and counts as a
                        // failed load, not as the end of data.
                        refreshLayout.finishLoadMore(false);
                    }
                } else {
                    refreshLayout.finishLoadMore(false);
                }
            }

            @Override
            public void onFailure(Call<ContentListReturn> call, Throwable t) {
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    private void initRefresh() {
        // Only pull-up loading is offered; the initial list comes from the intent, so there is
        // nothing to refresh.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadMoreContentList(refreshLayout);
            }
        });
    }

    private void initRecyclerView() {
        // 初始化布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewContentList.setLayoutManager(layoutManager);

        // 初始化adapter
        mAdapter = new ListViewAdapter(mContentList);
        recyclerViewContentList.setAdapter(mAdapter);

        // 设置adapter的点击事件
        mAdapter.setOnItemClickListener(new ListViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                int clickedChapterId = mContentList.get(position).chapterId;
                Log.d(Tag, "点击的章节Id：" + clickedChapterId);
                // chapterId is stored one higher than readingChapter: tapping chapterId 5 sets
                // readingChapter 4, and progress resets to 0 only when that differs from the
                // current chapter, so reopening the current chapter keeps the saved position.
                if(clickedChapterId - 1 != mBook.readingChapter) {
                    mBook.readingChapter = clickedChapterId - 1;
                    mBook.readingProgress = 0;
                }

                // Passes the whole, possibly extended, list along with the updated book.
                MyCardHelper.goToReadActivityForNoResult(ContentListActivity.this, mBook, mContentList);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.txt_content_list_back) {
            // Closing goes through AppManager, where onCreate registered this activity.
            AppManager.getAppManager().finishActivity();
        }
    }
}
