/*
 * Robolectric tests of the bookshelf tab in MainActivity and of the screens it opens: shelf
 * management, read history, banner, flipper and membership. setUp records two shelved books
 * through updateUserViewRecord, and shelve with onShelf 0 adds a book that is only in the history.
 * bookshelf() opens MainActivity, taps the shelf tab and waits for three rows: the two books and
 * the add cell. Confirmation dialogs are answered through receiveResult, where result code 1
 * confirms and 0 cancels.
 */
package com.dornerel.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.app.TestSupport;
import com.app.api.ServerSetting;
import com.dornerel.app.model.Book;
import com.dornerel.app.util.MyDatabaseHelper;
import com.stx.xhb.xbanner.XBanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookshelfTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        shelve("Bk7yL2mQa01", "云岭纪事", 1);
        shelve("Bk7yL2mQa03", "星海远航", 1);
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /**
     * Each book gets 4 chapters and readingChapter 1 titled "第2章", with readingProgress 1. The
     * history test below expects this record to read "已读50%  第2章".
     */
    private static void shelve(String id, String name, int onShelf) {
        Book book = new Book();
        book.bookId = id;
        book.bookName = name;
        book.totalChapter = 4;
        book.readingChapter = 1;
        book.readingChapterTitle = "第2章";
        book.readingProgress = 1;
        book.isOnBookShelf = onShelf;
        book.isShownInHistory = 1;
        MyDatabaseHelper.updateUserViewRecord(RuntimeEnvironment.getApplication(), book, MyApp.user, false);
    }

    private static MainActivity bookshelf() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.txt_bookshelf).performClick();
        // The shelf view is looked up in the loop because it may not exist until the tab has
        // switched.
        TestSupport.waitFor(() -> main.findViewById(R.id.recycler_view_bookshelf) != null
                && TestSupport.count(main.findViewById(R.id.recycler_view_bookshelf)) == 3);
        return main;
    }


    @Test
    public void cardsAnsweredWithAnHttpErrorLeaveTheShelfAsItIs() {
        // Pointing ServerSetting.PROPERTY at the server's error/ path makes card requests get HTTP
        // errors. The test passes if the shelf opens and settles without a crash.
        System.setProperty(ServerSetting.PROPERTY, server.url() + "error/");
        bookshelf();
        TestSupport.settle();
    }

    /**
     * Takes the next started intent from the queue. It throws if nothing was started, so each call
     * must follow a tap that starts an activity.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void shelfShowsItsBooksTheAddCellAndTodaysMinutes() {
        // The shelf shows this value as plain text, so 12 appears as "12".
        MyApp.user.todayReadDuration = 12;
        MainActivity main = bookshelf();
        RecyclerView shelf = main.findViewById(R.id.recycler_view_bookshelf);
        // Row 2 follows the two books, so it is the add cell.
        assertEquals("添加喜欢的小说", ((TextView) TestSupport.row(shelf, 2).itemView.findViewById(R.id.item_bookshelf_book_name)).getText().toString());
        assertEquals("12", ((TextView) main.findViewById(R.id.txt_bookshelf_read_duration_today)).getText().toString());
        TestSupport.waitFor(() -> ((LinearLayout) main.findViewById(R.id.ll_bookshelf_cards)).getChildCount() == 1);

        TestSupport.row(shelf, 0).itemView.performClick();
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadNewActivity.class.getName(), read.getComponent().getClassName());
        // Only the id prefix shared by both shelved books is checked, since this test does not fix
        // the shelf order.
        assertTrue(((Book) read.getParcelableExtra("book")).bookId.startsWith("Bk7yL2mQa0"));

        // Tapping the add cell switches MainActivity to the selection tab.
        TestSupport.row(shelf, 2).itemView.performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.txt_selection).isSelected());
    }

    @Test
    public void bannerAndFlipperRouteByTargetType() {
        MainActivity main = bookshelf();
        XBanner banner = main.findViewById(R.id.banner_bookshelf);
        // The banner has two pages from the stub data. Page 0 routes to the native detail page and
        // page 1 to membership.
        TestSupport.waitFor(() -> banner.getViewPager().getAdapter() != null && banner.getViewPager().getChildCount() == 2);
        ViewPager pages = banner.getViewPager();
        pages.getChildAt(0).performClick();
        assertEquals(BookDetailNativeActivity.class.getName(), started(main));
        pages.getChildAt(1).performClick();
        assertEquals(MembershipActivity.class.getName(), started(main));

        ViewFlipper flipper = main.findViewById(R.id.view_flipper_bookshelf);
        TestSupport.waitFor(() -> flipper.getChildCount() == 2);
        // Flipper child 1 opens the web activity with the activity page URL.
        flipper.getChildAt(1).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleWebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.reader.example/webapi/activity", web.getStringExtra("url"));
        main.findViewById(R.id.ll_bookshelf_membership).performClick();
        assertEquals(MembershipActivity.class.getName(), started(main));
    }

    @Test
    public void managementDeletesTheConfirmedSelectionOnly() {
        MainActivity main = bookshelf();
        RecyclerView shelf = main.findViewById(R.id.recycler_view_bookshelf);
        String first = ((TextView) TestSupport.row(shelf, 0).itemView.findViewById(R.id.item_bookshelf_book_name)).getText().toString();
        // A long press opens the management screen, which is then built from the started intent.
        TestSupport.row(shelf, 0).itemView.performLongClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        BookShelfManageActivity manage = Robolectric.buildActivity(BookShelfManageActivity.class, intent).setup().get();

        TextView selectAll = manage.findViewById(R.id.txt_bookshelf_manage_select_all);
        selectAll.performClick();
        assertEquals("取消全选", selectAll.getText().toString());
        // Selecting all marks both shelved books, so the delete button reads "删除(2)". A second tap
        // clears the selection.
        assertEquals("删除(2)", ((TextView) manage.findViewById(R.id.txt_bookshelf_manage_delete)).getText().toString());
        selectAll.performClick();
        assertEquals("全选", selectAll.getText().toString());
        RecyclerView books = manage.findViewById(R.id.recycler_view_bookshelf_manage);
        // Only row 0 is selected before delete.
        TestSupport.row(books, 0).itemView.performClick();

        manage.findViewById(R.id.txt_bookshelf_manage_delete).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(BookShelfManageAlertActivity.class.getName(), ask.intent.getComponent().getClassName());
        // Result code 0 cancels, so both books stay. Code 1 confirms and removes only the selected
        // first book.
        shadowOf(manage).receiveResult(ask.intent, 0, null);
        assertEquals(2, MyDatabaseHelper.getUserBookShelfList(manage, MyApp.user).size());
        shadowOf(manage).receiveResult(ask.intent, 1, null);
        List<Book> left = MyDatabaseHelper.getUserBookShelfList(manage, MyApp.user);
        assertEquals(1, left.size());
        assertFalse(first.equals(left.get(0).bookName));

        // Deleting every remaining book leaves the shelf empty, and the manage screen must then
        // finish.
        selectAll.performClick();
        manage.findViewById(R.id.txt_bookshelf_manage_delete).performClick();
        shadowOf(manage).receiveResult(shadowOf(manage).getNextStartedActivityForResult().intent, 1, null);
        assertTrue(manage.isFinishing());
    }

    /** The history row of the given book. */
    private static View historyRow(RecyclerView list, String name) {
        // The loop ends only by returning, so the name must be present in the list.
        for (int i = 0; ; i++) {
            View row = TestSupport.row(list, i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.txt_item_read_history_book_title)).getText().toString())) {
                return row;
            }
        }
    }

    @Test
    public void aShelvedBookReadFromTheHistoryStaysShelvedAndReopensWhereItWasLeft() {
        // The controller is kept so the same history screen can later be taken through stop and
        // restart.
        ActivityController<ReadHistoryActivity> controller = Robolectric.buildActivity(ReadHistoryActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view_read_history);
        historyRow(list, "云岭纪事").performClick();
        Intent read = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(1, ((Book) read.getParcelableExtra("book")).readingProgress);
        ReadNewActivity reader = Robolectric.buildActivity(ReadNewActivity.class, read).setup().get();
        ListView chapters = reader.findViewById(R.id.list_read_category);
        // The reader loads the server's 8 chapters although the record said 4.
        TestSupport.waitFor(() -> chapters.getAdapter().getCount() == 8);
        // Index 3 is chapter 4, "第4章 消失的溪流".
        chapters.performItemClick(chapters.getAdapter().getView(3, null, chapters), 3, 3);
        TestSupport.waitFor(() -> reader.findViewById(R.id.text_read_status).getVisibility() == View.GONE);
        reader.finish();
        // Reading from the history must not take the book off the shelf, so both books remain
        // shelved.
        assertEquals(2, MyDatabaseHelper.getUserBookShelfList(reader, MyApp.user).size());

        // Moving through pause, stop, restart and resume makes the history screen show the
        // progress saved while reading.
        controller.pause().stop().restart().resume();
        View row = historyRow(list, "云岭纪事");
        assertTrue(((TextView) row.findViewById(R.id.txt_item_read_history_reading_progress)).getText().toString().endsWith("第4章 消失的溪流"));
        row.performClick();
        // The row now opens the reader at readingChapter 3, the chapter left in the reader.
        assertEquals(3, ((Book) shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra("book")).readingChapter);
    }

    @Test
    public void readHistoryListsOpensClearsAndItsEmptyLinkGoesToFeatured() {
        shelve("Bk7yL2mQa05", "时光书简", 0);
        MainActivity main = bookshelf();
        main.findViewById(R.id.ll_bookshelf_read_history).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        ReadHistoryActivity history = Robolectric.buildActivity(ReadHistoryActivity.class, open.intent).setup().get();
        RecyclerView list = history.findViewById(R.id.recycler_view_read_history);
        // The three rows are the two shelved books plus the history-only one, and the test expects
        // the last recorded book at row 0.
        assertEquals(3, TestSupport.count(list));
        assertEquals("时光书简", ((TextView) TestSupport.row(list, 0).itemView.findViewById(R.id.txt_item_read_history_book_title)).getText().toString());
        assertEquals("已读50%  第2章", ((TextView) TestSupport.row(list, 0).itemView.findViewById(R.id.txt_item_read_history_reading_progress)).getText().toString());
        TestSupport.row(list, 0).itemView.performClick();
        assertEquals(ReadNewActivity.class.getName(), started(history));

        history.findViewById(R.id.txt_read_history_clear).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(history).getNextStartedActivityForResult();
        // Code 1 confirms clearing, so the no-record frame shows. The shelf still holds 2 books,
        // since clearing the history does not unshelve them.
        shadowOf(history).receiveResult(ask.intent, 1, null);
        assertEquals(View.VISIBLE, history.findViewById(R.id.frame_read_history_no_record).getVisibility());
        assertEquals(2, MyDatabaseHelper.getUserBookShelfList(history, MyApp.user).size());

        // The empty screen's link sets result code 1. Passing that result back to MainActivity for
        // the history request must select the selection tab.
        history.findViewById(R.id.txt_read_history_to_find_book).performClick();
        assertEquals(1, shadowOf(history).getResultCode());
        shadowOf(main).receiveResult(open.intent, 1, null);
        TestSupport.waitFor(() -> main.findViewById(R.id.txt_selection).isSelected());
    }
}
