/*
 * Shows the current user's reading history from local SQLite tables and lets the user reopen a
 * book or clear the list. The list is reloaded from the database on create and on each restart.
 * updateViews then chooses between the list and an empty-state panel that can close the screen
 * with a result code. Clearing goes through a confirmation screen started for a result; on
 * confirmation, rows not on the bookshelf are deleted and the rest are hidden from history.
 */
package com.dornerel.app;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornerel.app.adapters.ListViewAdapterForReadHistory;
import com.dornerel.app.model.Book;
import com.dornerel.app.model.ContentItem;
import com.dornerel.app.util.AppManager;
import com.dornerel.app.util.MyDatabaseHelper;
import com.dornerel.app.util.MySQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ReadHistoryActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgBack;
    private TextView tvClear;
    private RecyclerView recyclerViewReadHistory;
    private List<Book> mReadHistoryBookList;
    private Context context;
    private MySQLiteOpenHelper mySQLiteOpenHelper;
    private FrameLayout frameLayoutNoBook;
    private TextView tvToFindBook;
    /**
     * Result set when the user taps the find-book link in the empty state, read by whichever
     * activity started this one.
     */
    public static final int resultCodeForToFindBook = 1;
    /**
     * Request code for the clear-history confirmation screen, matched in onActivityResult.
     */
    private static final int requestCode = 2;
    private ListViewAdapterForReadHistory mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_history);
        AppManager.getAppManager().addActivity(this);
        // The helper must exist before initReadHistoryBookList runs, and initViews must run before
        // updateViews, which touches the views.
        mySQLiteOpenHelper = new MySQLiteOpenHelper(this);
        initReadHistoryBookList();
        initViews();
        updateViews();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from the reader, each row names the chapter last read and opens there.
        initReadHistoryBookList();
        // The reload builds a new list object, so updateViews passes it to the existing adapter
        // through updateData.
        updateViews();
    }

    /**
     * 初始化历史记录图书列表
     */
    private void initReadHistoryBookList() {
        // A fresh list on every call; the adapter and the click handler reach this new object
        // through the field.
        mReadHistoryBookList = new ArrayList<>();
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        Cursor cursor = null;

        try {
            // Only rows flagged is_shown_in_history = 1 for the current user, newest update_time
            // first, at most 100. The user id comes from MyApp.user, which must be set.
            cursor = db.rawQuery("select * from book_detail where is_shown_in_history = 1 and user_id = ?" +
                    "order by update_time desc limit 100", new String[]{MyApp.user.userId});
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    mReadHistoryBookList.add(MyDatabaseHelper.getBookFromCursor(cursor));
                } while (cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // 获取 正在阅读的章节的标题
        Book book;
        for (int i = 0; i < mReadHistoryBookList.size(); i++) {
            book = mReadHistoryBookList.get(i);

            // Looks up each book's current chapter title by chapter id and book id, taking the
            // newest row. If there is no match, the title the reader saved stays.
            cursor = db.rawQuery("select chapter_name from book_content where chapter_id = ?" +
                            " and book_id = ? order by update_time desc limit 1",
                    new String[]{String.valueOf(book.readingChapter + 1), book.bookId});
            if (cursor != null && cursor.moveToFirst()) {
                book.readingChapterTitle = cursor.getString(cursor.getColumnIndexOrThrow("chapter_name"));
            }
            if (cursor != null) cursor.close();
        }
        // Closed after both queries; each reload and the clear step open the database again.
        db.close();
    }

    /**
     * 更新Views
     */
    private void updateViews() {
        // A non-empty list shows the recycler and hides the empty panel; an empty one does the
        // reverse and arms the find-book link.
        if (mReadHistoryBookList.size() > 0) {
            frameLayoutNoBook.setVisibility(View.GONE);
            recyclerViewReadHistory.setVisibility(View.VISIBLE);
            updateRecyclerView();
        } else {
            frameLayoutNoBook.setVisibility(View.VISIBLE);
            recyclerViewReadHistory.setVisibility(View.GONE);
            initTxtViewToFindBook();
        }
    }

    private void initTxtViewToFindBook() {
        tvToFindBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns resultCodeForToFindBook (1) to the starting activity, then closes this
                // screen.
                setResult(resultCodeForToFindBook);
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    /**
     * 更新 RecyclerView
     */
    private void updateRecyclerView() {
        // The adapter is built once; later calls hand it the new list and redraw every row.
        if (mAdapter == null) {
            initAdapter();
        } else {
            updateAdapterData();
        }
    }

    private void updateAdapterData() {
        mAdapter.updateData(mReadHistoryBookList);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化并设定适配器
     */
    private void initAdapter() {
        mAdapter = new ListViewAdapterForReadHistory(mReadHistoryBookList, this);
        recyclerViewReadHistory.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new ListViewAdapterForReadHistory.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Reads from the field, so after a reload the position maps into the current list.
                final Book book = mReadHistoryBookList.get(pos);
                // 立即跳转
                goToReadActivity(book);
            }
        });
    }

    private void goToReadActivity(Book book) {
        // An empty content list is passed with the book, so ReadNewActivity receives no preloaded
        // chapters.
        List<ContentItem> contentList = new ArrayList<>();
        Intent intent = new Intent(this, ReadNewActivity.class);
        intent.putExtra("book", book);
        intent.putParcelableArrayListExtra("contentList", (ArrayList) contentList);
        startActivity(intent);
    }

    private void initViews() {
        imgBack = findViewById(R.id.img_read_history_back);
        tvClear = findViewById(R.id.txt_read_history_clear);
        imgBack.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        recyclerViewReadHistory = findViewById(R.id.recycler_view_read_history);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerViewReadHistory.setLayoutManager(layoutManager);
        frameLayoutNoBook = findViewById(R.id.frame_read_history_no_record);
        tvToFindBook = findViewById(R.id.txt_read_history_to_find_book);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_read_history_back:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.txt_read_history_clear:
                // 跳转至，确认提示页
                onClearReadHistory();
                break;
        }
    }

    private void onClearReadHistory() {
        // With no history, the clear tap does nothing.
        if (mReadHistoryBookList.size() > 0) {
            Intent intent = new Intent(this, BookShelfManageAlertActivity.class);
            intent.putExtra("prompt", "确认清空全部阅读记录？");
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ReadHistoryActivity.requestCode:
                // Only result 1 from the confirmation screen clears; any other result, including a
                // back press that leaves the default result, keeps the history.
                if (resultCode == 1) {
                    // 清空历史记录
                    clearReadHistory();
                }
                break;
        }
    }

    /**
     * 清除历史记录
     */
    private void clearReadHistory() {
        // 删除未加入书架的记录，其余记录不再显示于历史中
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        try {
            // The delete runs before the update, so the update only reaches the rows left behind,
            // hiding them from history without removing them.
            db.delete("book_detail", "is_on_bookshelf != 1 and user_id = ?", new String[]{MyApp.user.userId});
            ContentValues values = new ContentValues();
            values.put("is_shown_in_history", 0);
            db.update("book_detail", values, "user_id = ?", new String[]{MyApp.user.userId});
        } catch (Exception e) {
        } finally {
            db.close();
        }
        // The list is cleared even if the database calls failed, because their exceptions are
        // caught silently, so the empty state shows either way.
        mReadHistoryBookList.clear();
        // 更新视图
        updateViews();
    }
}
