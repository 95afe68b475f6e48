/*
 * Opens a book from the intent's Book and chapter list. If that list is empty it falls back to the
 * locally stored list, and it asks MyReadHelper for the server's list when the chapters are
 * missing or fewer than totalChapter. showContentList turns the chapters into TxtChapter entries
 * for both the chapter menu and the PageLoader, then opens the chapter and page from the Book's
 * record. The loader calls back through requestChapter, onPageChange and onPageDrawn, and chapter
 * loads end in finishChapter or errorChapter.
 */
package com.dornerel.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornerel.app.adapters.read.CategoryAdapter;
import com.dornerel.app.advert.PageAdItem;
import com.dornerel.app.advert.PlaceholderAdView;
import com.dornerel.app.model.Book;
import com.dornerel.app.model.ContentItem;
import com.dornerel.app.model.bean.BookChapterBean;
import com.dornerel.app.model.bean.BookRecordBean;
import com.dornerel.app.model.bean.CollBookBean;
import com.dornerel.app.util.BookManager;
import com.dornerel.app.util.BookRepository;
import com.dornerel.app.util.MyDatabaseHelper;
import com.dornerel.app.util.MyReadHelper;
import com.dornerel.app.widget.PageLoader;
import com.dornerel.app.widget.PageView;
import com.dornerel.app.widget.TxtChapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The reading screen. It is started with "book" (Book) and "contentList" (its chapters, possibly
 * empty) and opens the book at its reading chapter and page; leaving saves where the reader was
 * and returns the Book under BookDetailNativeActivity.RESULT_IS_ON_BOOKSHELF.
 */
public class ReadNewActivity extends BaseActivity implements PageLoader.Listener {
    /**
     * finish writes the last chapter, page and chapter title into this Book before saving it and
     * returning it as the result.
     */
    public Book mBook;
    /**
     * Its indexes are the chapter positions that the loader reports; finish uses one of those
     * positions to look up the chapter title. Only the local fallback is sorted by chapterId.
     */
    public List<ContentItem> mContentList;

    private final MyReadHelper mReadHelper = new MyReadHelper();
    private PageView mPageView;
    private PageLoader mPageLoader;
    private RelativeLayout mAdLayout;
    private TextView mStatus;
    private View mMenu;
    private CategoryAdapter mCategoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_new);
        mPageView = findViewById(R.id.page_view_read);
        mAdLayout = findViewById(R.id.rl_read_ad);
        mStatus = findViewById(R.id.text_read_status);
        mMenu = findViewById(R.id.ll_read_menu);
        ListView category = findViewById(R.id.list_read_category);
        mCategoryAdapter = new CategoryAdapter();
        category.setAdapter(mCategoryAdapter);
        // Picking a chapter opens it at page 0 and marks the loader as moved. If a full list
        // arrives later, showContentList then keeps this position instead of the saved one.
        category.setOnItemClickListener((parent, view, position, id) -> {
            mMenu.setVisibility(View.GONE);
            mPageLoader.moved = true;
            mPageLoader.openChapter(position, 0);
            mPageView.invalidate();
        });
        // Tapping the status text, for example after a failed load, makes the loader reload.
        mStatus.setOnClickListener(v -> mPageLoader.reload());

        mBook = getIntent().getParcelableExtra("book");
        mContentList = getIntent().getParcelableArrayListExtra("contentList");
        // The flag is set to 1 first, so the record saved in finish carries it.
        mBook.isShownInHistory = 1;
        // Starts counting today's reading time; finish calls the same method with false.
        MyApp.user.updateUserTodayReadTime(true);
        mReadHelper.attachView(this);
        mPageLoader = new PageLoader(getResources().getDisplayMetrics().density, this);
        // A tap that the page view passes up toggles the menu between visible and gone.
        mPageView.setPageLoader(mPageLoader, () ->
                mMenu.setVisibility(mMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));

        List<ContentItem> local = mReadHelper.getContentListFromLocal(this);
        // Each local chapter that has text and is not yet cached under this book id and chapter
        // name is copied into the repository. This happens whichever list ends up being shown.
        for (ContentItem item : local) {
            // A chapter cached by 缓存 or 下载 keeps its text in book_content.
            if (item.contentText != null && !BookManager.isChapterCached(mBook.bookId, item.chapterName)) {
                BookRepository.getInstance().saveChapterInfo(mBook.bookId, item.chapterName, item.contentText);
            }
        }
        // The intent's list wins whenever it has entries; otherwise the local list is used, sorted
        // by chapterId.
        if (mContentList == null || mContentList.isEmpty()) {
            mContentList = local;
            Collections.sort(mContentList);
        }
        if (mContentList.isEmpty()) {
            showStatus("正在获取目录…");
        } else {
            showContentList();
        }
        // A list shorter than the book (such as the detail page's first page) is completed from the server.
        if (mContentList.isEmpty() || mContentList.size() < mBook.totalChapter) {
            mReadHelper.getContentListFromServer();
        }
    }

    /** Lays the placeholder ad out at the page's width so that its picture can be drawn. */
    private PageAdItem createAdItem() {
        PlaceholderAdView adView = new PlaceholderAdView(this);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The ad is 200 dp tall; at density 3 that is 600 px.
        int height = (int) (200 * getResources().getDisplayMetrics().density);
        adView.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        // Measure and layout are run by hand with exact sizes, so the view has a real size without
        // waiting for a parent to lay it out.
        adView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        adView.layout(0, 0, width, height);
        return new PageAdItem(adView);
    }

    public void showContentList() {
        CollBookBean collBookBean = mReadHelper.convertBookToCollBookBean(mBook, mContentList);
        BookRecordBean record = mReadHelper.convertBookToBookRecord(mBook);
        // The loader's current position replaces the saved one only when the menu already holds
        // chapters and the reader has moved. The first showing always opens at the Book's record.
        if (!mCategoryAdapter.isEmpty() && mPageLoader.moved) {
            // The whole list arriving after the reader moved keeps the chapter and page it went to.
            record.setChapter(mPageLoader.getChapterPos());
            record.setPagePos(mPageLoader.getPagePos());
        }
        List<TxtChapter> chapters = new ArrayList<>();
        for (BookChapterBean chapter : collBookBean.bookChapterList) {
            chapters.add(new TxtChapter(chapter.getBookId(), chapter.getLink(), chapter.getTitle()));
        }
        // The menu and the loader get the same list, so a menu position can be passed straight to
        // openChapter.
        mCategoryAdapter.setChapters(chapters);
        mPageLoader.setAd(MyApp.user, createAdItem());
        mPageLoader.setChapters(chapters);
        mPageLoader.openChapter(record.getChapter(), record.getPagePos());
        mPageView.invalidate();
    }

    @Override
    public void requestChapter(TxtChapter chapter) {
        // The status text stays visible until onPageChange hides it or errorChapter replaces it.
        showStatus("正在加载…");
        List<TxtChapter> chapters = new ArrayList<>();
        chapters.add(chapter);
        mReadHelper.loadChapter(mBook.bookId, chapters);
    }

    @Override
    public void onPageChange() {
        mStatus.setVisibility(View.GONE);
        mCategoryAdapter.setSelectedChapter(mPageLoader.getChapterPos());
        mPageView.invalidate();
    }

    @Override
    public void onPageDrawn() {
        // The ad layout is handed to the loader every time a page is drawn.
        mPageLoader.showAd(mAdLayout);
    }

    public void finishChapter() {
        // Once a requested chapter has loaded, the loader reloads its current position.
        mPageLoader.reload();
    }

    public void errorChapter() {
        showStatus("加载失败，点击重试");
    }

    private void showStatus(String text) {
        mStatus.setText(text);
        mStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void finish() {
        // With no chapters there is no position to save, so the Book keeps its earlier reading
        // values.
        if (!mContentList.isEmpty()) {
            mBook.readingChapter = mPageLoader.getChapterPos();
            // A negative page position is stored as 0.
            mBook.readingProgress = Math.max(0, mPageLoader.getPagePos());
            mBook.readingChapterTitle = mContentList.get(mBook.readingChapter).chapterName;
        }
        // The Book and the user are saved, and the Book is returned, even when no chapters were
        // ever shown.
        MyDatabaseHelper.updateUserViewRecord(this, mBook, MyApp.user, false);
        MyApp.user.updateUserTodayReadTime(false);
        MyApp.user.saveDB(this);
        setResult(RESULT_OK, new Intent().putExtra(BookDetailNativeActivity.RESULT_IS_ON_BOOKSHELF, mBook));
        super.finish();
    }
}
