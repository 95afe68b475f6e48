/*
 * Lets the user pick books from the shelf list handed over in the intent and, after a confirmation
 * screen, marks them as off the shelf in the local database. onCreate reads the list, an optional
 * preselected book id and the caller's scroll position, then builds the three-column grid and the
 * buttons. Taps on cells and the select-all button both edit mBookSelected, which holds book ids
 * and drives the select-all flag and the delete label. The delete button starts
 * BookShelfManageAlertActivity for a result; only result 1 runs deleteFromBookShelf. That method
 * updates the database, trims the in-memory list, and then either rebuilds the grid or closes the
 * screen when the shelf is empty.
 */
package com.dornerel.app;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dornerel.app.adapters.GridViewAdapterBookShelfManage;
import com.dornerel.app.model.Book;
import com.dornerel.app.util.AppManager;
import com.dornerel.app.util.MySQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class BookShelfManageActivity extends BaseActivity
{
    /**
     * Its order matches the adapter positions; deleteFromBookShelf removes entries from it in
     * place.
     */
    private List<Book> mBookListOnShelf;    //书架上的图书
    /**
     * Holds bookId strings rather than Book objects; its size feeds the delete label and the
     * select-all check.
     */
    private List<String> mBookSelected;    //已选中的图书

    //按钮等控件
    private ImageView mBack;
    private TextView mCancel;
    private TextView mSelectAll;
    private TextView mDelete;

    private GridLayoutManager layoutManager;
    private GridViewAdapterBookShelfManage adapter;
    private RecyclerView recyclerViewList;

    /**
     * Adapter position and pixel offset of the caller's first visible item, applied once in
     * initRecyclerViewList.
     */
    private int firstPosition, firstOffset;  //RecyclerView滚动位置信息

    private boolean isAllSelected;  //是否全选，初始值在onCreate中更新

    //处理删除操作的请求码
    private static final int requestCode = 1;

    //数据库变量
    private SQLiteDatabase db;
    /**
     * A new helper and database handle are created on every deletion and closed at the end of it.
     */
    private MySQLiteOpenHelper mySQLiteOpenHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_shelf_manage);

        Log.d("BookShelfManage", "OnCreate");

        // Created before the intent is read, because an incoming book id is added to it straight
        // away.
        mBookSelected = new ArrayList<>();  //初始化用于存放已选中图书标识的List

        Intent intent = getIntent();
        // The caller must supply this extra, since size() is called on it a few lines below.
        mBookListOnShelf = intent.getParcelableArrayListExtra("booklist_on_shelf");
        // Optional; when present, this book starts out selected.
        String bookId = intent.getStringExtra("book_id");
        firstPosition = intent.getIntExtra("first_visible_position", 0);
        firstOffset = intent.getIntExtra("first_visible_offset", 0);

        if (bookId != null)
            mBookSelected.add(bookId);
        // For example, a shelf of one book with a preselected id gives 1 == 1, so the button
        // starts as select-none; with three books it stays false.
        isAllSelected = mBookListOnShelf.size() == mBookSelected.size();
        Log.d("BookShelfManage", mBookSelected.toString());

        // The grid is built first so the adapter exists before the select-all listener can use it.
        initRecyclerViewList();
        initOtherView();
        // Registers with AppManager, whose finishActivity is what the back, cancel and empty-shelf
        // paths call to close this screen.
        AppManager.getAppManager().addActivity(this);
    }

    private void initOtherView()
    {
        mBack = findViewById(R.id.img_bookshelf_manage_back);
        mCancel = findViewById(R.id.txt_bookshelf_manage_cancel);
        mSelectAll = findViewById(R.id.txt_bookshelf_manage_select_all);
        mDelete = findViewById(R.id.txt_bookshelf_manage_delete);

        // Sets the labels once so they already reflect any preselected book.
        setSelectAllText();
        setDeleteText();

        mBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppManager.getAppManager().finishActivity();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppManager.getAppManager().finishActivity();
            }
        });
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is cleared before refilling, so a partial selection does not leave
                // duplicates; for example, 2 of 5 selected becomes exactly 5 ids.
                isAllSelected = !isAllSelected;
                if (isAllSelected)
                {
                    mBookSelected.clear();
                    for (int i = 0; i < mBookListOnShelf.size(); i++)
                    {
                        mBookSelected.add(mBookListOnShelf.get(i).bookId);
                    }
                }
                else
                {
                    mBookSelected.clear();
                }

                // The existing adapter gets the new selection and every cell is redrawn, unlike
                // single taps, which only touch the clicked cell.
                adapter.updateData(mBookListOnShelf, mBookSelected);
                adapter.notifyDataSetChanged();

                setSelectAllText();
                setDeleteText();
            }
        });
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, only a toast is shown and no confirmation screen is
                // opened.
                if (mBookSelected.size() > 0)
                {
                    Intent i = new Intent(BookShelfManageActivity.this, BookShelfManageAlertActivity.class);
                    i.putExtra("prompt", "确定要删除选中的书籍？");
                    // The answer comes back through onActivityResult under this request code.
                    startActivityForResult(i, requestCode);
                }
                else
                {
                    Toast.makeText(getBaseContext(), "您未选中书籍", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case BookShelfManageActivity.requestCode:
                // The alert returns 1 for OK and 0 for No; leaving it with Back gives
                // RESULT_CANCELED, which is also 0, so nothing is deleted.
                if (resultCode == 1)
                {
                    deleteFromBookShelf();
                    setSelectAllText();
                }
                break;
        }
    }

    /**
     * Works in three stages that depend on mBookSelected still being filled: the database rows,
     * then the in-memory list, then the UI.
     */
    private void deleteFromBookShelf()
    {
        ContentValues cv;
        mySQLiteOpenHelper = new MySQLiteOpenHelper(this);
        db = mySQLiteOpenHelper.getWritableDatabase();

        //更新数据库
        for (int i = 0; i < mBookSelected.size(); i++)
        {
            cv = new ContentValues();
            cv.put("is_on_bookshelf", 0);
            // Clears the shelf flag instead of deleting the row, limited to the current user; an
            // id with no matching row updates nothing.
            db.update("book_detail", cv, "book_id = ? and user_id = ?",
                    new String[]{mBookSelected.get(i), MyApp.user.userId});
        }
        db.close();

        //更新mBookListOnShelf;
        for (int i = mBookListOnShelf.size() - 1; i >= 0; i--)
        {
            // Walking from the end means each removal only shifts entries that were already
            // checked, so no book is skipped.
            Book book = mBookListOnShelf.get(i);
            if (mBookSelected.contains(book.bookId))
            {
                mBookListOnShelf.remove(book);
            }
        }

        // Cleared only after the trimming loop, because that loop reads the selection.
        mBookSelected.clear();
        Log.d("删除", mBookSelected.toString());
        Log.d("删除", String.valueOf(mBookListOnShelf.size()));

        if (mBookListOnShelf.size() > 0)
        {
            // A new adapter is built so positions line up with the shortened list.
            updateRecyclerViewList();
            setSelectAllText();
            setDeleteText();
        }
        else
        {
            // An empty shelf leaves nothing to manage, so the screen closes.
            AppManager.getAppManager().finishActivity();
        }

    }

    private void setSelectAllText()
    {
        // When every book is selected, the button offers to clear the selection instead.
        if (isAllSelected)
            mSelectAll.setText(getString(R.string.select_none));
        else
            mSelectAll.setText(getString(R.string.select_all));
    }
    private void setDeleteText()
    {
        // For example, three selected books give the label 删除(3).
        mDelete.setText("删除(" + mBookSelected.size() + ")");
    }

    private void initRecyclerViewList()
    {
        recyclerViewList = findViewById(R.id.recycler_view_bookshelf_manage);

        layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        layoutManager.setReverseLayout(false);

        recyclerViewList.setLayoutManager(layoutManager);
        // The adapter is attached before the scroll call below, so the restored position refers to
        // loaded items.
        updateRecyclerViewList();

        layoutManager.scrollToPositionWithOffset(firstPosition, firstOffset);   //刷新RecyclerView的滚动位置为原来位置

        Log.d("BookShelfManageActivity", "第一次创建RecyclerView");

    }

    private void updateRecyclerViewList()
    {
        // The adapter gets this activity's own lists, so the click handler below indexes the same
        // data the grid shows.
        adapter = new GridViewAdapterBookShelfManage(mBookListOnShelf, mBookSelected, getBaseContext());
        recyclerViewList.setAdapter(adapter);
        adapter.setOnItemClickListener(new GridViewAdapterBookShelfManage.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view)
            {
                // The position indexes mBookListOnShelf directly.
                Book book = mBookListOnShelf.get(position);

                // The selector and cover states are flipped here rather than through a notify, so
                // only the tapped cell changes.
                ImageView imageViewSelector = view.findViewById(R.id.item_bookshelf_manage_selector);
                FrameLayout frameCover = view.findViewById(R.id.item_bookshelf_manage_cover_frame);

                // Membership is checked by bookId string, and remove(Object) drops that id from
                // the list.
                if (mBookSelected.indexOf(book.bookId) >= 0)    //原来已选中
                {
                    mBookSelected.remove(book.bookId);
                    imageViewSelector.setSelected(false);
                    frameCover.setSelected(false);
                }
                else    //原来未选中
                {
                    mBookSelected.add(book.bookId);
                    imageViewSelector.setSelected(true);
                    frameCover.setSelected(true);
                }

                Log.d("单选", mBookSelected.toString());
                Log.d("单选", String.valueOf(mBookListOnShelf.size()));

                //更新是否全选和删除
                isAllSelected = mBookSelected.size() == mBookListOnShelf.size();
                setSelectAllText();
                setDeleteText();
            }
        });
    }
}
