/*
 * Fetches a card's book list from the server page by page through Retrofit and shows each page as
 * its own RecyclerView, stacked in a LinearLayout. The first load runs from initViews with no
 * refresh layout. Pull-to-refresh asks for page 0 again and replaces the content, and load-more
 * asks for mLoadTimes + 1 and appends it. mLoadTimes advances only when a page succeeds or the
 * server reports no more data, so a failed load-more asks for the same page next time. Every path
 * finishes the refresh or load-more state of the layout it was given.
 */
package com.dornerel.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dornerel.app.adapters.ListViewAdapterForCardItem1;
import com.dornerel.app.model.Book;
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

public class CardListNativeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * The detail URL for a book is this base followed by its bookId.
     */
    private static final String bookInfoBaseUrl = "http://www.reader-api.example/webapi/bookinfo/";

    private ImageView imgBack;
    private TextView tvTitle;
    private LinearLayout llBookList;

    private RefreshLayout refreshLayout;
    /**
     * Index of the last page that loaded; 0 is the first page.
     */
    private int mLoadTimes;     //刷新次数

    private String cardID, cardTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list_native);

        AppManager.getAppManager().addActivity(this);

        Intent intent = getIntent();
        cardID = intent.getStringExtra("cardID");
        cardTitle = intent.getStringExtra("cardTitle");

        // Falls back to card "1"; the id is later passed through Integer.parseInt, so it must be
        // numeric.
        if (cardID == null)
            cardID = "1";

        mLoadTimes = 0;

        bindViews();
        initViews();
    }

    private void initViews()
    {
        if (cardTitle != null)
            tvTitle.setText(cardTitle);

        initRefreshLayout();
        // The first load passes no layout, so none of the finish calls run for it.
        getBookListFromServer(0, null);
    }

    private void initRefreshLayout()
    {
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getBookListFromServer(0, refreshLayout);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // For example, after pages 0 and 1 have loaded, the next scroll to the bottom
                // requests page 2.
                getBookListFromServer(mLoadTimes + 1, refreshLayout);
            }
        });
    }



    /**
     * loadTimes is the page index, and it picks between finishRefresh (0) and finishLoadMore
     * (above 0); refreshLayout is null only for the first load.
     */
    private void getBookListFromServer(final int loadTimes, @Nullable final RefreshLayout refreshLayout)
    {
        if (!NetworkUtil.isNetworkAvailable(this))
        {
            Toast.makeText(this, "网络开小差，请您检查网络设置", Toast.LENGTH_SHORT).show();
            // Offline with no layout (the first load), only the toast is shown.
            if (refreshLayout != null && loadTimes == 0)    //关闭刷新状态
            {
                // Ends the refresh as failed after a 2000 ms delay.
                refreshLayout.finishRefresh(2000, false);
            }
            else if (refreshLayout != null)
            {
                refreshLayout.finishLoadMore(false);
            }
        }
        else
        {
            Call<BookListReturn> bookListReturnCall = MyCardHelper.getHttpService()
                    .getBookList("card", Integer.parseInt(cardID), loadTimes);

            bookListReturnCall.enqueue(new Callback<BookListReturn>() {
                @Override
                public void onResponse(Call<BookListReturn> call, Response<BookListReturn> response) {
                    if (response != null && response.body() != null)
                    {
                        BookListReturn bookListReturn = response.body();
                        Log.d("获取数据", "onResponse, 返回code = " + bookListReturn.code);
                        if (bookListReturn.code.equals("0") && bookListReturn.books != null)  //返回成功
                        {
                            Log.d("获取数据", "body.books.size() = " + bookListReturn.books.size());
                            // The page index is committed only on success here and in the
                            // no-more-data branch.
                            mLoadTimes = loadTimes;
                            // Page 0 clears the existing cards; later pages append below them.
                            createBookListCard(bookListReturn.books, mLoadTimes == 0);
                            if (refreshLayout != null)    //关闭刷新状态
                            {
                                if (mLoadTimes == 0)
                                    refreshLayout.finishRefresh(true);
                                else
                                    refreshLayout.finishLoadMore(true);
                            }
                        }
                        else if (response.body().code.equals("8011") && loadTimes > 0) //没有更多数据
                        {
                            // Only load-more requests reach this branch; page 0 with this code
                            // falls through to the generic branch below.
                            mLoadTimes = loadTimes;
                            if (refreshLayout != null)    //关闭刷新状态
                            {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                        else
                        {
                            if (refreshLayout != null)    //关闭刷新状态
                            {
                                // Any other code still ends the spinner as a success, and the list
                                // is left unchanged.
                                if (loadTimes == 0)
                                    refreshLayout.finishRefresh(true);
                                else
                                    refreshLayout.finishLoadMore(true);
                            }
                        }

                    }
                    else
                    {
                        if (refreshLayout != null)    //关闭刷新状态
                        {
                            // A missing response or body ends the spinner as a failure.
                            if (loadTimes == 0)
                                refreshLayout.finishRefresh(false);
                            else
                                refreshLayout.finishLoadMore(false);
                        }
                        Log.d("获取数据", "onResponse, response == null or response.body() == null");
                    }
                }

                @Override
                public void onFailure(Call<BookListReturn> call, Throwable t) {
                    Log.d("获取数据", "onFailure");
                    if (refreshLayout != null)    //关闭刷新状态
                    {
                        if (loadTimes == 0)
                            refreshLayout.finishRefresh(false);
                        else
                            refreshLayout.finishLoadMore(false);
                    }
                }

            });
        }
    }


    /**
     *
     * @param bookList  需要显示的图书列表
     * @param isClear   是否需要清除已有的列表（即重新创建）
     */
    private void createBookListCard(final List<Book> bookList, boolean isClear)
    {
        // Cleared before the empty check, so a refresh returning no books leaves the list blank.
        if (isClear)
        {
            llBookList.removeAllViews();
        }

        if (bookList == null || bookList.size() == 0)
            return;

        // Each page gets its own inflated card and RecyclerView added below the earlier ones.
        LinearLayout item = (LinearLayout) getLayoutInflater()
                .inflate(R.layout.card_type_simple_recycler_view, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        llBookList.addView(item, layoutParams);

        RecyclerView recyclerView = item.findViewById(R.id.recycler_view_card_type_simple_recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ListViewAdapterForCardItem1 adapter = new ListViewAdapterForCardItem1(bookList, this);
        recyclerView.setAdapter(adapter);
        // With nested scrolling off, the outer layout does the scrolling across all stacked pages.
        recyclerView.setNestedScrollingEnabled(false);       //让RecyclerView内部不再处理滑动事件
        adapter.setOnItemClickListener(new ListViewAdapterForCardItem1.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //点击书籍后打开新的webView加载书籍详细信息
                Intent intent = new Intent(CardListNativeActivity.this, BookDetailWebActivity.class);
                // bookList is this page's list, so the position indexes within the page and not
                // across the whole screen.
                intent.putExtra("urlBookInfo", bookInfoBaseUrl + bookList.get(position).bookId);
                startActivity(intent);
            }
        });
    }

    private void bindViews()
    {
        imgBack = findViewById(R.id.img_card_list_native_back);
        tvTitle = findViewById(R.id.text_card_list_native_title);

        refreshLayout = findViewById(R.id.refresh_card_list_native);
        llBookList = findViewById(R.id.ll_card_list_native_book_list);

        imgBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.img_card_list_native_back)
        {
            AppManager.getAppManager().finishActivity();
        }
    }
}
