/*
 * Robolectric tests of the featured tab of MainActivity and of the category, card list, rank and
 * category detail screens, each run against a StubServer that setUp starts and tearDown stops for
 * every test. Most tests edit server.data, the server's JSON tree, before building an activity, so
 * the app reads the changed answers. Others stop the server or switch TestSupport.online to reach
 * the offline and cached paths. The helpers find the tab strip, a tab's label and the card
 * container of ViewPager11Fragment, and featured() builds MainActivity and waits until the
 * server's five cards are shown.
 */
package com.dornerel.app;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.TestSupport;
import com.app.api.ServerSetting;
import com.dornerel.app.model.Book;
import com.dornerel.app.util.MyCardHelper;
import com.dornerel.app.util.MyDatabaseHelper;
import com.dornerel.app.util.TabInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeaturedTest {
    /**
     * Book id that the featured page's type-1 top book and the card list's first row are both
     * expected to carry.
     */
    private static final String FIRST_BOOK = "Bk7yL2mQa01";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    private static TabLayout tabs(MainActivity main) {
        return main.findViewById(R.id.tab_layout_fragment_tab_selected);
    }

    private static String tabText(MainActivity main, int i) {
        // Reads the label from the tab's custom view, so tab i must exist and have that view
        // inflated, or this throws a NullPointerException.
        return ((TextView) tabs(main).getTabAt(i).getCustomView().findViewById(R.id.text_item_tab_layout_text_only)).getText().toString();
    }

    private static LinearLayout cards(MainActivity main) {
        // Yields null until ViewPager11Fragment is attached, which is why every wait condition
        // checks cards(main) for null before using it.
        ViewPager11Fragment page = TestSupport.find(main.getSupportFragmentManager(), ViewPager11Fragment.class);
        return page == null ? null : page.getView().findViewById(R.id.ll_view_pager11_content);
    }

    /** The featured page once the server's cards have replaced the cached ones. */
    private MainActivity featured() {
        return featured(Robolectric.buildActivity(MainActivity.class).setup());
    }

    private MainActivity featured(ActivityController<MainActivity> controller) {
        MainActivity main = controller.get();
        // The container is looked up again on each check rather than kept, because it only exists
        // once the fragment's view does; besides the child count, the title of the type-1 card
        // must have arrived.
        TestSupport.waitFor(() -> cards(main) != null && cards(main).getChildCount() == 5
                && cards(main).findViewById(R.id.text_card_type1_title) != null
                && "今日必看".equals(((TextView) cards(main).findViewById(R.id.text_card_type1_title)).getText().toString()));
        return main;
    }

    @Test
    public void serverTabsReplaceCachedOnesAndAreSaved() {
        // A fourth tab is appended to the server's tab list; the wait below for four tabs relies
        // on the server serving three by default.
        JsonObject tab = new JsonObject();
        tab.addProperty("tabID", 10004);
        tab.addProperty("tabTitle", "出版");
        server.data.getAsJsonObject("reader").getAsJsonArray("tabs").add(tab);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> tabs(main).getTabCount() == 4);
        assertEquals("出版", tabText(main, 3));
        // Page 1's tab info is read back from local storage: four entries means the server's list,
        // not the earlier cache, was saved.
        List<TabInfo> saved = MyCardHelper.getPageInfoFromLocal(main, 1);
        assertEquals(4, saved.size());
    }

    @Test
    public void cachedTabsShownWhenServerIsDown() {
        // Two tabs are put in the page-1 cache before the server stops, so the two tabs then shown
        // can only come from that cache.
        MyCardHelper.savePageInfoToLocal(org.robolectric.RuntimeEnvironment.getApplication(), 1, "精选",
                new ArrayList<>(Arrays.asList(new TabInfo(10001, "推荐"), new TabInfo(10003, "女生"))));
        server.stop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> tabs(main).getTabCount() == 2);
        assertEquals("女生", tabText(main, 1));
    }

    @Test
    public void aCardWithoutBooksIsNeitherDrawnNorKeptOnlineOrFromTheCache() {
        JsonObject empty = new JsonObject();
        empty.addProperty("cardId", "15");
        empty.addProperty("cardType", 0);
        empty.addProperty("cardTitle", "轮播");
        empty.add("books", new JsonArray());
        // Appends a type-0 card with an empty books array to the first group of tab 10001's cards.
        server.data.getAsJsonObject("reader").getAsJsonObject("tabCards").getAsJsonArray("10001").get(0).getAsJsonArray().add(empty);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // featured() waits for exactly five children, so the empty card added no view of its own.
        featured(controller);
        controller.pause().stop();

        server.stop();
        // With the server down, this second activity can only draw cards from its cache; five
        // again shows the empty card was not stored either.
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> cards(offline) != null && cards(offline).getChildCount() > 0);
        assertEquals(5, cards(offline).getChildCount());
    }

    @Test
    public void featuredPageLoadsMoreAndRefreshes() {
        MainActivity main = featured();
        SmartRefreshLayout refresh = main.findViewById(R.id.refresh_in_view_pager11);
        // An unconsumed downward scroll of 100 at the list's end acts as a pull-up, which loads
        // one more card (5 becomes 6).
        refresh.onNestedScroll(cards(main), 0, 0, 0, 100);
        TestSupport.waitFor(() -> cards(main).getChildCount() == 6);
        refresh.onNestedScroll(cards(main), 0, 0, 0, 100);
        // A refresh after a second pull-up replaces the loaded extras, so the count falls back to
        // the first page's five.
        refresh.onRefresh();
        TestSupport.waitFor(() -> cards(main).getChildCount() == 5 && !refresh.isRefreshing());

        TestSupport.online(false);
        refresh.setRefreshing(true);
        refresh.onRefresh();
        // Checked straight after onRefresh with no wait: offline, the pull has already ended when
        // the call returns.
        assertFalse(refresh.isRefreshing());
        TestSupport.online(true);

        // An answer with an HTTP error status ends the pull too.
        System.setProperty(ServerSetting.PROPERTY, server.url() + "error/");
        refresh.setRefreshing(true);
        refresh.onRefresh();
        TestSupport.waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void cardsOpenBooksListsAndScreens() {
        MainActivity main = featured();
        // Each getNextStartedActivity below takes the latest started intent off Robolectric's
        // queue, so every assertion sees the start caused by the click just before it.
        cards(main).findViewById(R.id.ll_card_type1_top_book).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(BookDetailNativeActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(FIRST_BOOK, ((Book) detail.getParcelableExtra("book")).bookId);

        cards(main).findViewById(R.id.ll_card_type2_more).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(CardListNativeActivity.class.getName(), more.getComponent().getClassName());
        // The type-2 card's more button passes the card's id as a string extra.
        assertEquals("2", more.getStringExtra("cardID"));

        // On the type-10 card the second button opens the rank screen and the first the category
        // screen, as does the tab page's own category entry below.
        cards(main).findViewById(R.id.ll_card_type10_bt2).performClick();
        assertEquals(RankActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        cards(main).findViewById(R.id.ll_card_type10_bt1).performClick();
        assertEquals(CategoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_fragment_tab_selected_category).performClick();
        assertEquals(CategoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addToBookshelfMarksTheBook() {
        MainActivity main = featured();
        RecyclerView list = cards(main).findViewById(R.id.recycler_view_card_type2);
        // First row of the type-2 card; its add button text changes once the shelf request
        // succeeds.
        TextView add = TestSupport.row(list, 0).itemView.findViewById(R.id.text_card_item2_add_to_bookshelf);
        add.performClick();
        TestSupport.waitFor(() -> "已加入书架".equals(add.getText().toString()));
        // The book must land both in the server's guest shelf and in the local shelf table for
        // MyApp.user.
        assertEquals("Bk7yL2mQa02", server.data.getAsJsonObject("reader").getAsJsonObject("state")
                .getAsJsonObject("shelves").getAsJsonArray("guest").get(0).getAsString());
        List<Book> shelf = MyDatabaseHelper.getUserBookShelfList(main, MyApp.user);
        assertEquals("Bk7yL2mQa02", shelf.get(0).bookId);
    }


    @Test
    public void categoryTabListsCategoriesAndOpensTheirBooks() {
        JsonObject published = new JsonObject();
        published.addProperty("categoryID", 3);
        published.addProperty("categoryName", "出版");
        // Adds a third level-1 category, expected as the third tab (index 2) of the category tab
        // strip.
        server.data.getAsJsonObject("reader").getAsJsonArray("level1").add(published);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.txt_category).performClick();
        // The category grid shows four entries for the first category before any click is made.
        TestSupport.waitFor(() -> {
            ViewPager21Fragment page = TestSupport.find(main.getSupportFragmentManager(), ViewPager21Fragment.class);
            return page != null && TestSupport.count(page.getView().findViewById(R.id.recycler_view_pager21_category)) == 4;
        });
        TabLayout categories = main.findViewById(R.id.tab_layout_fragment_tab_category);
        assertEquals(3, categories.getTabCount());
        assertEquals("出版", ((TextView) categories.getTabAt(2).getCustomView().findViewById(R.id.text_item_tab_layout_text_only)).getText().toString());
        RecyclerView grid = TestSupport.find(main.getSupportFragmentManager(), ViewPager21Fragment.class)
                .getView().findViewById(R.id.recycler_view_pager21_category);
        TestSupport.row(grid, 0).itemView.findViewById(R.id.ll_item_category).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), intent.getComponent().getClassName());

        // The detail screen is built from the intent the grid click produced, so its title comes
        // from that click's extras.
        CategoryDetailActivity detail = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
        assertEquals("玄幻", ((TextView) detail.findViewById(R.id.text_category_detail_title)).getText().toString());
        TestSupport.waitFor(() -> bookRows(detail.findViewById(R.id.ll_category_detail_book_list)) == 5);
        SmartRefreshLayout refresh = detail.findViewById(R.id.refresh_category_detail);
        // A pull-up that fails and one made offline each end, so the next one loads.
        JsonElement pageSize = server.data.getAsJsonObject("reader").remove("pageSize");
        refresh.onNestedScroll(grid, 0, 0, 0, 100);
        TestSupport.settle();
        server.data.getAsJsonObject("reader").add("pageSize", pageSize);
        TestSupport.online(false);
        refresh.onNestedScroll(grid, 0, 0, 0, 100);
        assertEquals("网络开小差，请您检查网络设置", ShadowToast.getTextOfLatestToast());
        TestSupport.online(true);
        // After one failed and one offline pull-up, this third one must still load, adding a
        // second card (children 1 to 2).
        refresh.onNestedScroll(grid, 0, 0, 0, 100);
        LinearLayout books = detail.findViewById(R.id.ll_category_detail_book_list);
        TestSupport.waitFor(() -> books.getChildCount() == 2);
        RecyclerView next = books.getChildAt(1).findViewById(R.id.recycler_view_card_type_simple_recycler_view);
        assertEquals("深海来信", ((TextView) TestSupport.row(next, 0).itemView
                .findViewById(R.id.text_card_item1_book_name)).getText().toString());
    }

    /** The books in a list of type-3 cards. */
    private static int bookRows(LinearLayout list) {
        // Sums the rows of the simple recycler view in every child card, so a list of several
        // type-3 cards counts all its books.
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            rows += TestSupport.count(list.getChildAt(i).findViewById(R.id.recycler_view_card_type_simple_recycler_view));
        }
        return rows;
    }

    @Test
    public void cardListPagesTheCardAndOpensWebDetail() {
        // Started directly with the extras the type-2 card's more button would send, card id "2".
        CardListNativeActivity list = Robolectric.buildActivity(CardListNativeActivity.class,
                new Intent().putExtra("cardID", "2").putExtra("cardTitle", "本周热门")).setup().get();
        LinearLayout books = list.findViewById(R.id.ll_card_list_native_book_list);
        TestSupport.waitFor(() -> bookRows(books) == 5);
        // The offline pull-up must not block the next one: only the online pull-up after it brings
        // the count from five to six.
        TestSupport.online(false);
        ((SmartRefreshLayout) list.findViewById(R.id.refresh_card_list_native)).onNestedScroll(books, 0, 0, 0, 100);
        TestSupport.online(true);
        ((SmartRefreshLayout) list.findViewById(R.id.refresh_card_list_native)).onNestedScroll(books, 0, 0, 0, 100);
        TestSupport.waitFor(() -> bookRows(books) == 6);
        RecyclerView first = books.getChildAt(0).findViewById(R.id.recycler_view_card_type_simple_recycler_view);
        TestSupport.row(first, 0).itemView.performClick();
        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(BookDetailWebActivity.class.getName(), web.getComponent().getClassName());
        // A row on this screen opens the web detail page, whose book info URL ends with the first
        // book's id.
        assertTrue(web.getStringExtra("urlBookInfo").endsWith(FIRST_BOOK));
    }

    @Test
    public void categoryAndRankScreensShowTheirLists() {
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        TabLayout tabs = category.findViewById(R.id.tab_layout_category);
        TestSupport.waitFor(() -> tabs.getTabCount() == 2);
        // Here the tab label is read with getText, unlike the custom-view tabs of the home screen.
        assertEquals("女频", tabs.getTabAt(1).getText().toString());
        TestSupport.waitFor(() -> {
            ViewPager21Fragment page = TestSupport.find(category.getSupportFragmentManager(), ViewPager21Fragment.class);
            return page != null && TestSupport.count(page.getView().findViewById(R.id.recycler_view_pager21_category)) == 4;
        });

        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        assertEquals("排行榜", ((TextView) rank.findViewById(R.id.text_card_list_native_title)).getText().toString());
        // The rank screen reuses the card list layout, its title view and book list ids included.
        TestSupport.waitFor(() -> bookRows(rank.findViewById(R.id.ll_card_list_native_book_list)) == 5);
        View firstRow = ((RecyclerView) ((LinearLayout) rank.findViewById(R.id.ll_card_list_native_book_list)).getChildAt(0)
                .findViewById(R.id.recycler_view_card_type_simple_recycler_view)).getChildAt(0);
        assertEquals("云岭纪事", ((TextView) firstRow.findViewById(R.id.text_card_item1_book_name)).getText().toString());
    }
}
