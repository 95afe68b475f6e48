/*
 * Robolectric tests with native graphics of ReadNewActivity: opening at a saved chapter and page,
 * turning pages by taps, the chapter list, where ads appear, counting reading minutes and a
 * chapter that fails to load. setUp clears the book cache directory so every chapter starts
 * uncached. open() builds the intent the bookshelf sends, with eight content items, and waits
 * until the opening chapter is cached and the status text hidden; left() finishes the reader and
 * reads back the Book it returns.
 */
package com.dornerel.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.TestSupport;
import com.dornerel.app.model.Book;
import com.dornerel.app.model.ContentItem;
import com.dornerel.app.util.BookManager;
import com.dornerel.app.util.Constant;
import com.dornerel.app.widget.PageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {
    private static final String BOOK = "Bk7yL2mQa01";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.delete(new File(Constant.BOOK_CACHE_PATH));
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /**
     * Titles by zero-based chapter index; an index outside 0..7 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String title(int chapter) {
        return new String[]{"第1章 雾中出发", "第2章 受伤的狐狸", "第3章 洞壁上的画", "第4章 消失的溪流",
                "第5章 崖壁", "第6章 石阶", "第7章 归途", "第8章 开花的季节"}[chapter];
    }

    /** The reader as the bookshelf starts it, at the given chapter and page. */
    private ActivityController<ReadNewActivity> open(int chapter, int page) {
        Book book = new Book();
        book.bookId = BOOK;
        book.bookName = "云岭纪事";
        book.totalChapter = 8;
        // readingChapter is the zero-based index, matching title(chapter) in the wait below, while
        // chapterId and the URL are 1-based.
        book.readingChapter = chapter;
        book.readingProgress = page;
        ArrayList<ContentItem> contents = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            ContentItem item = new ContentItem();
            item.chapterId = i + 1;
            item.chapterName = title(i);
            item.contentUrl = "http://content.reader.example/chapter/" + BOOK + "/" + (i + 1);
            contents.add(item);
        }
        ActivityController<ReadNewActivity> controller = Robolectric.buildActivity(ReadNewActivity.class,
                new Intent().putExtra("book", book).putParcelableArrayListExtra("contentList", contents)).setup();
        TestSupport.waitFor(() -> BookManager.isChapterCached(BOOK, title(chapter))
                && controller.get().findViewById(R.id.text_read_status).getVisibility() == View.GONE);
        return controller;
    }

    /**
     * Sends only an ACTION_UP at the given fraction of the width, halfway down; the tests use 0.9
     * for the next page, 0.1 for the previous and 0.5 for the menu.
     */
    private static void tap(ReadNewActivity reader, float fraction) {
        PageView page = reader.findViewById(R.id.page_view_read);
        long now = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, page.getWidth() * fraction, page.getHeight() / 2f, 0));
        TestSupport.waitFor(() -> reader.findViewById(R.id.text_read_status).getVisibility() == View.GONE);
    }

    /** Where the reader leaves the book. */
    private static Book left(ActivityController<ReadNewActivity> controller) {
        // Finishing sets the result intent, whose extra under this key carries the book with its
        // reading position.
        controller.get().finish();
        return shadowOf(controller.get()).getResultIntent().getParcelableExtra("is_on_bookshelf");
    }

    @Test
    public void opensAtItsChapterAndPageFetchingTheChapterItHasNot() {
        ActivityController<ReadNewActivity> reader = open(1, 1);
        assertTrue(BookManager.getChapterFile(BOOK, title(1)).length() > 0);
        Book book = left(reader);
        assertEquals(1, book.readingChapter);
        assertEquals(1, book.readingProgress);
        assertEquals(title(1), book.readingChapterTitle);
    }

    @Test
    public void pagesTurnForwardBackAndIntoTheNextChapter() {
        ActivityController<ReadNewActivity> controller = open(0, 0);
        ReadNewActivity reader = controller.get();
        tap(reader, 0.9f);
        tap(reader, 0.1f);
        int pages = 1;
        // Taps forward until chapter index 1 is cached, with a cap of 10 taps so a reader that
        // never advances cannot loop forever.
        while (!BookManager.isChapterCached(BOOK, title(1)) && pages < 10) {
            tap(reader, 0.9f);
            pages++;
        }
        TestSupport.waitFor(() -> reader.findViewById(R.id.text_read_status).getVisibility() == View.GONE);
        // More than one tap means chapter 0 had several pages before the reader crossed into
        // chapter 1, which it leaves at page 0.
        assertTrue(pages > 1);
        Book book = left(controller);
        assertEquals(1, book.readingChapter);
        assertEquals(0, book.readingProgress);
    }

    @Test
    public void chapterListMarksCachedChaptersAndJumps() {
        ActivityController<ReadNewActivity> controller = open(0, 0);
        ReadNewActivity reader = controller.get();
        tap(reader, 0.5f);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.ll_read_menu).getVisibility());
        ListView list = reader.findViewById(R.id.list_read_category);
        // Row 0 is the open, cached chapter: it has the load icon and is selected; row 4 is not
        // cached yet and has the unload icon.
        TextView cached = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_chapter_content_list_in_read);
        TextView notCached = list.getAdapter().getView(4, null, list).findViewById(R.id.tv_chapter_content_list_in_read);
        assertEquals(R.drawable.selector_content_list_load, shadowOf(cached.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(R.drawable.selector_content_list_unload, shadowOf(notCached.getCompoundDrawables()[0]).getCreatedFromResId());
        assertTrue(cached.isSelected());

        // Choosing row 4 hides the menu and fetches chapter index 4, which becomes the reading
        // chapter.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        assertEquals(View.GONE, reader.findViewById(R.id.ll_read_menu).getVisibility());
        TestSupport.waitFor(() -> BookManager.isChapterCached(BOOK, title(4)));
        assertEquals(4, left(controller).readingChapter);
    }

    private int adViews(int chapter, boolean member) {
        MyApp.user.isMembership = member;
        // Members go through updateUserAdFrequency alone; non-members then get 2 free chapters and
        // an ad frequency of 3.
        MyApp.user.updateUserAdFrequency();
        if (!member) {
            MyApp.user.adFreeChapterNumber = 2;
            MyApp.user.adFrequency = 3;
        }
        ActivityController<ReadNewActivity> controller = open(chapter, 0);
        // A frame of the screen: Robolectric draws nothing by itself.
        View page = controller.get().findViewById(R.id.page_view_read);
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        return ((RelativeLayout) controller.get().findViewById(R.id.rl_read_ad)).getChildCount();
    }

    @Test
    public void nonMembersSeeAdsWhereTheRuleSaysAndMembersNone() {
        // With 2 free chapters and frequency 3, chapter indices 2 and 5, three apart, hold one ad
        // view and index 3 none; a member gets none even at index 2.
        assertEquals(1, adViews(2, false));
        assertEquals(0, adViews(3, false));
        assertEquals(1, adViews(5, false));
        assertEquals(0, adViews(2, true));
    }

    @Test
    public void leavingSavesProgressAndAddsReadingMinutes() {
        MyApp.user.todayReadDuration = 5;
        ActivityController<ReadNewActivity> controller = open(2, 0);
        // Five minutes already counted plus a session begun 10 minutes ago gives 15 after leaving.
        MyApp.user.lastReadTime = new Date(System.currentTimeMillis() - 10 * 60 * 1000L);
        Book book = left(controller);
        assertEquals(2, book.readingChapter);
        assertEquals(1, book.isShownInHistory);
        assertEquals(15, MyApp.user.todayReadDuration);
        // The view record written for this book keeps the chapter the reader left at.
        Book history = com.dornerel.app.util.MyDatabaseHelper.updateUserViewRecord(controller.get(), book, MyApp.user, true);
        assertEquals(2, history.readingChapter);

        // A session from 23:50 yesterday: today's minutes are those since midnight.
        ActivityController<ReadNewActivity> late = open(2, 0);
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        MyApp.user.lastReadTime = new Date(midnight.getTimeInMillis() - 10 * 60 * 1000L);
        // A one-minute tolerance absorbs rounding to whole minutes and the time that passes before
        // left() runs.
        long sinceMidnight = (System.currentTimeMillis() - midnight.getTimeInMillis()) / 60000;
        left(late);
        assertTrue(Math.abs(MyApp.user.todayReadDuration - sinceMidnight) <= 1);
    }

    @Test
    public void aFailedChapterShowsTheErrorState() {
        // Deletes the first chapter's text on the server, so fetching it fails.
        server.data.getAsJsonObject("reader").getAsJsonObject("books").getAsJsonObject(BOOK)
                .getAsJsonArray("chapters").get(0).getAsJsonObject().remove("text");
        // A bare book with an empty content list makes the reader start at chapter 0.
        Book book = new Book();
        book.bookId = BOOK;
        ReadNewActivity reader = Robolectric.buildActivity(ReadNewActivity.class, new Intent().putExtra("book", book)
                .putParcelableArrayListExtra("contentList", new ArrayList<ContentItem>())).setup().get();
        TextView status = reader.findViewById(R.id.text_read_status);
        TestSupport.waitFor(() -> "加载失败，点击重试".equals(status.getText().toString()));
        // The failed chapter must not be left in the cache.
        assertFalse(BookManager.isChapterCached(BOOK, title(0)));
    }
}
