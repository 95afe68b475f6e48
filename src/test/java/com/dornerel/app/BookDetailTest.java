/*
 * Robolectric tests of the book detail page, the reader, chapter caching and the web detail page
 * for one stub book. setUp starts the stub server and gives the connectivity service a connected
 * Wi-Fi network, which the web detail test relies on to download at once. detail() opens the
 * native page with a Book that has only its id and waits for the server's name. cachedChapters and
 * downloadMaxChapter read the app's SQLite tables directly. Tests change server.data to break
 * chapters, hold its monitor to delay answers, or stop the server to force reading from the cache.
 */
package com.dornerel.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.TestSupport;
import com.dornerel.app.model.Book;
import com.dornerel.app.model.ContentItem;
import com.dornerel.app.util.BookManager;
import com.dornerel.app.util.Constant;
import com.dornerel.app.util.MyDatabaseHelper;
import com.dornerel.app.util.MySQLiteOpenHelper;
import com.google.gson.JsonElement;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookDetailTest {
    /**
     * The stub server's data for this id has eight chapters, as the counts asserted below show.
     */
    private static final String BOOK = "Bk7yL2mQa01";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Arguments: detailed state, network type Wi-Fi, subtype 0, available, state. The shadow
        // then reports this as the active network.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /** The detail page as a card starts it: with a Book that holds little more than its id. */
    private BookDetailNativeActivity detail() {
        Book book = new Book();
        book.bookId = BOOK;
        BookDetailNativeActivity detail = Robolectric.buildActivity(BookDetailNativeActivity.class,
                new Intent().putExtra("book", book)).setup().get();
        // Waiting for the server's book name makes sure the details have loaded before any button
        // is tapped.
        TestSupport.waitFor(() -> "云岭纪事".equals(text(detail, R.id.text_book_detail_native_book_name)));
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<Integer> cachedChapters() {
        List<Integer> chapters = new ArrayList<>();
        SQLiteDatabase db = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // Only rows that have content count as cached. Ordering by rowid gives the order of
        // insertion, so the list shows the order in which chapters were saved.
        try (Cursor cursor = db.rawQuery("select chapter_id from book_content where book_id = ? and content is not null order by rowid",
                new String[]{BOOK})) {
            while (cursor.moveToNext()) {
                chapters.add(cursor.getInt(0));
            }
        }
        return chapters;
    }

    private static int downloadMaxChapter() {
        SQLiteDatabase db = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor cursor = db.rawQuery("select download_max_chapter from book_detail where book_id = ?", new String[]{BOOK})) {
            // Returns -1 when the book has no book_detail row yet.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    @Test
    public void detailShowsTheServersBookAndAddsItToTheShelf() {
        BookDetailNativeActivity detail = detail();
        assertTrue(text(detail, R.id.text_book_detail_native_book_author).contains("白石"));
        // The detail page shows the chapter count from the server, 8, which is more than the bare
        // Book passed in carries.
        assertTrue(text(detail, R.id.text_book_detail_native_book_chapter_number).contains("8"));
        assertTrue(((LinearLayout) detail.findViewById(R.id.ll_book_detail_native_recommendation)).getChildCount() > 0);

        detail.findViewById(R.id.txt_book_detail_native_bookshelf).performClick();
        TestSupport.waitFor(() -> "已加入书架".equals(text(detail, R.id.txt_book_detail_native_bookshelf)));
        // The shelf is read back from the database for MyApp.user, and the only shelved book is
        // expected at index 0.
        assertEquals(BOOK, MyDatabaseHelper.getUserBookShelfList(detail, MyApp.user).get(0).bookId);
    }

    @Test
    public void aBookTheServerDoesNotHaveShowsTheLoadError() {
        Book book = new Book();
        // An id the stub data has no entry for.
        book.bookId = "Bk0000000";
        BookDetailNativeActivity detail = Robolectric.buildActivity(BookDetailNativeActivity.class,
                new Intent().putExtra("book", book)).setup().get();
        TestSupport.waitFor(() -> detail.findViewById(R.id.ll_book_detail_native_load_error).getVisibility() == View.VISIBLE);
    }

    @Test
    public void cacheFetchesEveryChapterOnceInOrder() {
        BookDetailNativeActivity detail = detail();
        detail.findViewById(R.id.txt_book_detail_native_download).performClick();
        TestSupport.waitFor(() -> cachedChapters().size() == 8);
        // Eight rows saved in chapter order 1 to 8 show that the chapters were fetched in
        // sequence.
        assertEquals("[1, 2, 3, 4, 5, 6, 7, 8]", cachedChapters().toString());
    }

    @Test
    public void cacheStopsAtAFailedChapter() {
        // Removing "text" from the third chapter (index 2) makes its fetch fail. Chapters 1 and 2
        // should stay cached, and 2 should be stored as download_max_chapter.
        server.data.getAsJsonObject("reader").getAsJsonObject("books").getAsJsonObject(BOOK)
                .getAsJsonArray("chapters").get(2).getAsJsonObject().remove("text");
        BookDetailNativeActivity detail = detail();
        detail.findViewById(R.id.txt_book_detail_native_download).performClick();
        TestSupport.waitFor(() -> cachedChapters().size() == 2);
        // The app saves how far the download got.
        TestSupport.waitFor(() -> downloadMaxChapter() == 2);
        assertEquals("[1, 2]", cachedChapters().toString());
    }

    @Test
    public void readerCompletesTheDetailsFirstPageOfChapters() {
        BookDetailNativeActivity detail = detail();
        detail.findViewById(R.id.txt_book_detail_native_read).performClick();
        Intent read = shadowOf(detail).getNextStartedActivityForResult().intent;
        // The detail page hands the reader its first page of 5 chapters, and the reader must
        // complete the list to 8 by itself.
        assertEquals(5, read.getParcelableArrayListExtra("contentList").size());
        ListView chapters = Robolectric.buildActivity(ReadNewActivity.class, read).setup().get().findViewById(R.id.list_read_category);
        TestSupport.waitFor(() -> chapters.getAdapter().getCount() == 8);
    }

    /**
     * Opens the reader from the detail page and chapter 3 from its chapter list. The server answers
     * nothing while its data is held, so the whole list arrives after the tap.
     */
    private ReadNewActivity readChapter3(BookDetailNativeActivity detail) {
        // Clearing the file cache makes the reader fetch the chapter instead of finding it on
        // disk.
        TestSupport.delete(new File(Constant.BOOK_CACHE_PATH));
        detail.findViewById(R.id.txt_book_detail_native_read).performClick();
        Intent read = shadowOf(detail).getNextStartedActivityForResult().intent;
        ReadNewActivity reader;
        ListView list;
        // The reader is built and row index 2 (chapter 3) is tapped while server.data's monitor is
        // held. The tap therefore lands on the 5-item first page before any answer.
        synchronized (server.data) {
            reader = Robolectric.buildActivity(ReadNewActivity.class, read).setup().get();
            list = reader.findViewById(R.id.list_read_category);
            // performItemClick takes the row view, its position and its id, and here both are 2.
            list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        }
        // Both a full list of 8 and a hidden status view must hold, meaning the list arrived and
        // the chapter load ended.
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 8
                && reader.findViewById(R.id.text_read_status).getVisibility() == View.GONE);
        return reader;
    }

    @Test
    public void readerKeepsItsChapterWhenTheWholeListArrives() {
        ReadNewActivity reader = readChapter3(detail());
        reader.finish();
        // The reader returns its book in the "is_on_bookshelf" extra when it finishes.
        // readingChapterTitle there shows which chapter it ended on.
        Book left = shadowOf(reader).getResultIntent().getParcelableExtra("is_on_bookshelf");
        assertEquals("第3章 洞壁上的画", left.readingChapterTitle);
    }

    @Test
    public void readerReopensAtTheSavedChapterWhenTheWholeListArrives() {
        ReadNewActivity first = readChapter3(detail());
        ListView list = first.findViewById(R.id.list_read_category);
        // Index 6 is chapter 7, whose title the cache check below uses.
        list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
        TestSupport.waitFor(() -> BookManager.isChapterCached(BOOK, "第7章 归途")
                && first.findViewById(R.id.text_read_status).getVisibility() == View.GONE);
        first.finish();

        BookDetailNativeActivity again = detail();
        again.findViewById(R.id.txt_book_detail_native_read).performClick();
        Intent read = shadowOf(again).getNextStartedActivityForResult().intent;
        // Reopening from the detail page carries the saved chapter as readingChapter 6, the
        // zero-based index of chapter 7.
        assertEquals(6, ((Book) read.getParcelableExtra("book")).readingChapter);
        ReadNewActivity reader = Robolectric.buildActivity(ReadNewActivity.class, read).setup().get();
        ListView chapters = reader.findViewById(R.id.list_read_category);
        TestSupport.waitFor(() -> chapters.getAdapter().getCount() == 8
                && reader.findViewById(R.id.text_read_status).getVisibility() == View.GONE);
        reader.finish();
        Book left = shadowOf(reader).getResultIntent().getParcelableExtra("is_on_bookshelf");
        assertEquals("第7章 归途", left.readingChapterTitle);
    }

    @Test
    public void historyKeepsTheChapterTitleAfterTheDetailPageOpensAgain() {
        // Reading chapter 3 records a history entry. The detail page reopened afterwards must not
        // overwrite that entry's chapter title when the book is shelved.
        readChapter3(detail()).finish();
        BookDetailNativeActivity again = detail();
        again.findViewById(R.id.txt_book_detail_native_bookshelf).performClick();
        TestSupport.waitFor(() -> "已加入书架".equals(text(again, R.id.txt_book_detail_native_bookshelf)));
        ReadHistoryActivity history = Robolectric.buildActivity(ReadHistoryActivity.class).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_view_read_history);
        TextView progress = TestSupport.row(list, 0).itemView.findViewById(R.id.txt_item_read_history_reading_progress);
        assertEquals("已读38%  第3章 洞壁上的画", progress.getText().toString());
    }

    /** Caches the whole book from its detail page. */
    private BookDetailNativeActivity cacheAll() {
        // Clearing the file cache first means the chapters come only from the download that
        // follows.
        TestSupport.delete(new File(Constant.BOOK_CACHE_PATH));
        BookDetailNativeActivity detail = detail();
        detail.findViewById(R.id.txt_book_detail_native_download).performClick();
        TestSupport.waitFor(() -> cachedChapters().size() == 8);
        return detail;
    }

    @Test
    public void cachedChaptersKeepTheirNamesForTheReaderWhichReadsThemOffline() {
        BookDetailNativeActivity detail = cacheAll();
        // With the server stopped, the reader can only use what the cache step stored.
        server.stop();
        detail.findViewById(R.id.txt_book_detail_native_read).performClick();
        Intent read = shadowOf(detail).getNextStartedActivityForResult().intent;
        // Index 5 is chapter 6. The list item keeps its chapter name but carries no text, so the
        // reader must load that text from the cache.
        ContentItem sixth = (ContentItem) read.getParcelableArrayListExtra("contentList").get(5);
        assertEquals("第6章 石阶", sixth.chapterName);
        assertNull(sixth.contentText);
        ReadNewActivity reader = Robolectric.buildActivity(ReadNewActivity.class, read).setup().get();
        ListView list = reader.findViewById(R.id.list_read_category);
        list.performItemClick(list.getAdapter().getView(5, null, list), 5, 5);
        TestSupport.waitFor(() -> BookManager.isChapterCached(BOOK, "第6章 石阶")
                && reader.findViewById(R.id.text_read_status).getVisibility() == View.GONE);
        reader.finish();
        Book left = shadowOf(reader).getResultIntent().getParcelableExtra("is_on_bookshelf");
        assertEquals("第6章 石阶", left.readingChapterTitle);
    }

    @Test
    public void cachedChaptersAreReadFromTheDatabaseWithoutARequest() {
        BookDetailNativeActivity detail = cacheAll();
        // Every chapter loses its text on the server, so the first chapter can only appear if the
        // reader takes it from the database.
        for (JsonElement chapter : server.data.getAsJsonObject("reader").getAsJsonObject("books").getAsJsonObject(BOOK).getAsJsonArray("chapters")) {
            chapter.getAsJsonObject().remove("text");
        }
        // As the bookshelf opens it: the shelf's book and no chapters.
        Book shelved = MyDatabaseHelper.getUserBookShelfList(detail, MyApp.user).get(0);
        ReadNewActivity reader = Robolectric.buildActivity(ReadNewActivity.class, new Intent().putExtra("book", shelved)
                .putParcelableArrayListExtra("contentList", new ArrayList<ContentItem>())).setup().get();
        TestSupport.waitFor(() -> BookManager.isChapterCached(BOOK, "第1章 雾中出发")
                && reader.findViewById(R.id.text_read_status).getVisibility() == View.GONE);
    }

    @Test
    public void readerOpensForResultAndItsBookIsTakenBack() {
        BookDetailNativeActivity detail = detail();
        detail.findViewById(R.id.txt_book_detail_native_read).performClick();
        Intent read = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(ReadNewActivity.class.getName(), read.getComponent().getClassName());
        Book returned = read.getParcelableExtra("book");
        returned.isOnBookShelf = 1;
        // This simulates the reader returning a book with isOnBookShelf set to 1. The detail page
        // must switch its shelf button to "已加入书架" from the result alone.
        shadowOf(detail).receiveResult(read, Activity.RESULT_OK, new Intent().putExtra("is_on_bookshelf", returned));
        assertEquals("已加入书架", text(detail, R.id.txt_book_detail_native_bookshelf));
    }


    @Test
    public void chapterListLoadsMoreAndOpensTheReaderAtTheTappedChapter() {
        BookDetailNativeActivity detail = detail();
        detail.findViewById(R.id.ll_book_detail_native_content_list).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ContentListActivity.class.getName(), intent.getComponent().getClassName());

        ContentListActivity list = Robolectric.buildActivity(ContentListActivity.class, intent).setup().get();
        RecyclerView chapters = list.findViewById(R.id.recycler_view_contentlist);
        assertEquals(5, TestSupport.count(chapters));
        // A pull-up made offline ends, so the next one loads.
        TestSupport.online(false);
        ((SmartRefreshLayout) list.findViewById(R.id.refresh_content_list)).onNestedScroll(chapters, 0, 0, 0, 100);
        TestSupport.online(true);
        ((SmartRefreshLayout) list.findViewById(R.id.refresh_content_list)).onNestedScroll(chapters, 0, 0, 0, 100);
        // The second pull-up, made online, must bring the list from 5 to 8 rows.
        TestSupport.waitFor(() -> TestSupport.count(chapters) == 8);
        // The list is scrolled first so that row 6 is laid out before TestSupport.row reads it.
        chapters.scrollToPosition(6);
        TestSupport.row(chapters, 6).itemView.performClick();
        Intent read = shadowOf(list).getNextStartedActivity();
        assertEquals(ReadNewActivity.class.getName(), read.getComponent().getClassName());
        // Position 6 is passed as readingChapter, and the reader gets all 8 loaded chapters.
        assertEquals(6, ((Book) read.getParcelableExtra("book")).readingChapter);
        List<ContentItem> given = read.getParcelableArrayListExtra("contentList");
        assertEquals(8, given.size());
    }

    @Test
    public void webDetailStoresTheBookItsPageHandsOver() throws Exception {
        String url = "http://www.reader-api.example/webapi/bookinfo/" + BOOK;
        BookDetailWebActivity web = Robolectric.buildActivity(BookDetailWebActivity.class,
                new Intent().putExtra("urlBookInfo", url)).setup().get();
        WebView view = web.findViewById(R.id.webview_bookinfo);
        // At the top of the page the title is drawn white.
        view.scrollTo(0, 5);
        // 0xffffffff is opaque white, read after scrolling 5 pixels from the top.
        assertEquals(0xffffffff, ((TextView) web.findViewById(R.id.txt_book_detail_title)).getCurrentTextColor());
        // Finishing the page load makes the activity run the page's add_to_bookshelf() through
        // evaluateJavascript.
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        assertEquals("javascript:add_to_bookshelf()", shadowOf(view).getLastEvaluatedJavascript());

        // What the page's add_to_bookshelf() does: hand its book to the addToBookShelf bridge.
        String page = new OkHttpClient.Builder().build().newCall(new Request.Builder()
                .url(server.url() + "www.reader-api.example/webapi/bookinfo/" + BOOK).build()).execute().body().string();
        // The offset 15 is the length of "JSON.stringify(", so this takes the argument's text up
        // to the "));}</script>" that closes the call.
        String bookData = page.substring(page.indexOf("JSON.stringify(") + 15, page.indexOf("));}</script>"));
        Object bridge = shadowOf(view).getJavascriptInterface("addToBookShelf");
        // getDeclaredMethod with setAccessible reaches getBookData whatever its visibility on the
        // bridge object.
        Method getBookData = bridge.getClass().getDeclaredMethod("getBookData", String.class);
        getBookData.setAccessible(true);
        getBookData.invoke(bridge, bookData);
        // Answering the evaluation's callback with "null" completes the script call as a real
        // WebView would.
        shadowOf(view).getLastEvaluatedJavascriptCallback().onReceiveValue("null");

        // The shelf tap stores the book the bridge received, which includes the server's name and
        // chapter count.
        web.findViewById(R.id.txt_book_detail_bookshelf).performClick();
        Book shelved = MyDatabaseHelper.getUserBookShelfList(web, MyApp.user).get(0);
        assertEquals("云岭纪事", shelved.bookName);
        assertEquals(8, shelved.totalChapter);
        // On Wi-Fi the shelved book downloads at once.
        TestSupport.waitFor(() -> "已下载".equals(text(web, R.id.txt_book_detail_download)));
    }
}
