/*
 * Robolectric tests that run the news, sports and article screens against a stub HTTP server,
 * which is started before each test and stopped after it. They check tab labels, list sizes after
 * load more and refresh, what is still shown when the server is down, and that answers arriving
 * after the screens are destroyed raise no RxJava errors. Several tests edit server.data, the
 * stub's JSON, between requests so that the next load returns different content. The helpers find
 * lists by fragment type, tag or view id. pagerController hosts a SportsViewPager in a bare
 * activity after clearing SportsFragmentFactory's static maps.
 */
package com.app.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.TestSupport;
import com.app.base.type.SportsTypeEnum;
import com.app.bean.NewsItem;
import com.app.bean.R;
import com.app.ui.abapter.NewsItemAdapter;
import com.app.ui.abapter.SportsViewPager;
import com.app.ui.activity.BottomTabPictureActivity;
import com.app.ui.activity.NewTabActivity;
import com.app.ui.activity.SportsNewsActivity;
import com.app.ui.activity.WebViewActivity;
import com.app.ui.fragment.NewsFragment;
import com.app.ui.fragment.SportsFragmentFactory;
import com.app.ui.view.xRecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsAndSportsTest {
    /**
     * One stub server per test, assigned in setUp and stopped in tearDown; tests that call
     * server.stop() partway through use it to put the screens offline.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }


    /**
     * Returns the xrecycler of the first NewsFragment, in fragment manager order, whose view
     * exists; it is null until one is created, so poll conditions check for null before counting
     * rows.
     */
    private static xRecyclerView firstNewsList(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.xrecycler);
            }
        }
        return null;
    }

    /**
     * The channel list holds 5 rows on first load and 8 after load more; the test expects the
     * refresh to add exactly one row, 8 to 9, the replaced first item being the only one not
     * already shown.
     */
    @Test
    public void channelTabsAndAPageThatLoadsMoreAndRefreshes() {
        NewTabActivity activity = Robolectric.buildActivity(NewTabActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tlMainTop);
        TestSupport.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("国际", tabs.getTabAt(1).getText().toString());
        TestSupport.waitFor(() -> firstNewsList(activity) != null && TestSupport.count(firstNewsList(activity).getRecyclerView()) == 5);
        xRecyclerView news = firstNewsList(activity);

        // 5000 pixels goes well past the 5 rows, so the list reaches its end and asks for the next
        // page.
        news.getRecyclerView().scrollBy(0, 5000);
        TestSupport.waitFor(() -> TestSupport.count(news.getRecyclerView()) == 8);

        JsonObject fresh = new JsonObject();
        fresh.addProperty("title", "国内快讯");
        fresh.addProperty("html", "<p>快讯</p>");
        // The items array for this channel key; replacing element 0 gives the next refresh one
        // title the list has not seen.
        JsonArray items = server.data.getAsJsonObject("news").getAsJsonObject("items").getAsJsonArray("5572a108b3cdc86cf39001cd");
        items.set(0, fresh);
        news.onRefresh();
        TestSupport.waitFor(() -> TestSupport.count(news.getRecyclerView()) == 9);
        // Once the row has arrived, the refresh state must also be cleared, not left spinning.
        assertFalse(news.isRefreshing());
    }

    /**
     * The first activity must finish loading its 3 tabs before the server stops, so the second
     * launch has something to fall back on; the third label is then checked on the offline screen.
     */
    @Test
    public void cachedChannelsShownWhenServerIsDown() {
        NewTabActivity first = Robolectric.buildActivity(NewTabActivity.class).setup().get();
        TestSupport.waitFor(() -> ((TabLayout) first.findViewById(R.id.tlMainTop)).getTabCount() == 3);
        server.stop();
        NewTabActivity second = Robolectric.buildActivity(NewTabActivity.class).setup().get();
        TabLayout tabs = second.findViewById(R.id.tlMainTop);
        TestSupport.waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("财经", tabs.getTabAt(2).getText().toString());
    }

    /**
     * a and sameAsA have equal content and noHtml has no html field. Starting from an empty
     * adapter, [a, noHtml] adds 1 row and [sameAsA] adds none, so the count stays 1. The activity
     * is built without setup and serves only as a context.
     */
    @Test
    public void itemsWithoutHtmlAndDuplicatesAreDropped() {
        Gson gson = new Gson();
        NewsItem.ShowapiResBodyBean.PagebeanBean.ContentlistBean a = gson.fromJson("{\"title\":\"甲\",\"html\":\"<p>甲</p>\"}", NewsItem.ShowapiResBodyBean.PagebeanBean.ContentlistBean.class);
        NewsItem.ShowapiResBodyBean.PagebeanBean.ContentlistBean sameAsA = gson.fromJson("{\"title\":\"甲\",\"html\":\"<p>甲</p>\"}", NewsItem.ShowapiResBodyBean.PagebeanBean.ContentlistBean.class);
        NewsItem.ShowapiResBodyBean.PagebeanBean.ContentlistBean noHtml = gson.fromJson("{\"title\":\"乙\"}", NewsItem.ShowapiResBodyBean.PagebeanBean.ContentlistBean.class);
        NewsItemAdapter adapter = new NewsItemAdapter(Robolectric.buildActivity(FragmentActivity.class).get(), new ArrayList<>());
        adapter.addData(Arrays.asList(a, noHtml));
        adapter.addData(Arrays.asList(sameAsA));
        assertEquals(1, adapter.getItemCount());
    }

    @Test
    public void tappedArticleOpensAndBackWalksItsHistory() {
        NewTabActivity activity = Robolectric.buildActivity(NewTabActivity.class).setup().get();
        TestSupport.waitFor(() -> firstNewsList(activity) != null && TestSupport.count(firstNewsList(activity).getRecyclerView()) == 5);
        RecyclerView list = firstNewsList(activity).getRecyclerView();
        // A click on the first row is expected to start an activity whose HTML extra holds that
        // article's body.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getStringExtra(WebViewActivity.HTML).contains("国内新闻第1条的正文"));

        // The article screen loads the HTML with a base URL, and the test expects images in it to
        // be rewritten with a width-limiting inline style.
        WebViewActivity article = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = article.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<img style='max-width:100%;height:auto;'"));

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class,
                WebViewActivity.getNewInstanceUrl(activity, "http://a.example/1.html")).setup().get();
        WebView pageWeb = page.findViewById(R.id.webView);
        assertEquals("http://a.example/1.html", shadowOf(pageWeb).getLastLoadedUrl());
        // With two history entries, the first back goes back a page and the activity stays open;
        // the second back has nowhere to go and finishes it.
        shadowOf(pageWeb).pushEntryToHistory("http://a.example/1.html");
        shadowOf(pageWeb).pushEntryToHistory("http://a.example/2.html");
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    /**
     * Each league fragment is tagged with its league name. Clicking tv2 selects the second league
     * and hides the first fragment rather than removing it, and the new list shows its own first
     * message.
     */
    @Test
    public void leagueTabsSwitchNewsLists() {
        SportsNewsActivity activity = Robolectric.buildActivity(SportsNewsActivity.class).setup().get();
        TestSupport.waitFor(() -> listOf(activity, "中超") == 3);
        activity.findViewById(R.id.tv2).performClick();
        TestSupport.waitFor(() -> listOf(activity, "英超") == 3);
        assertTrue(activity.findViewById(R.id.tv2).isSelected());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("中超").isHidden());
        RecyclerView list = ((xRecyclerView) activity.getSupportFragmentManager().findFragmentByTag("英超")
                .getView().findViewById(R.id.xrecycler)).getRecyclerView();
        assertEquals("英超第1条消息", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tvTicketName)).getText().toString());
    }

    /**
     * After switching to the second league and recreating the activity, the restored fragment
     * manager must show exactly one fragment, not both leagues.
     */
    @Test
    public void aRecreatedSportsScreenShowsOneLeague() {
        ActivityController<SportsNewsActivity> controller = Robolectric.buildActivity(SportsNewsActivity.class).setup();
        controller.get().findViewById(R.id.tv2).performClick();
        controller.recreate();
        assertEquals(1, TestSupport.shown(controller.get().getSupportFragmentManager()));
    }

    @Test
    public void answersThatComeAfterTheScreensAreLeftReachNoneOfThem() {
        // Errors that RxJava would route to its global handler are collected here; the finally
        // block resets the plugins so the handler does not carry over into other tests.
        List<Throwable> errors = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            ActivityController<NewTabActivity> news = Robolectric.buildActivity(NewTabActivity.class).setup();
            TestSupport.waitFor(() -> firstNewsList(news.get()) != null && TestSupport.count(firstNewsList(news.get()).getRecyclerView()) == 5);
            // The sports controller is only built here; it is set up inside the synchronized block
            // so its first request also starts while the lock is held.
            List<ActivityController<? extends FragmentActivity>> left = new ArrayList<>(Arrays.asList(news,
                    Robolectric.buildActivity(SportsNewsActivity.class), Robolectric.buildActivity(BottomTabPictureActivity.class)));
            // Every request below is started, and every screen destroyed, while this thread holds
            // server.data's monitor. Any stub code that synchronizes on the same object cannot go
            // on until the block ends.
            synchronized (server.data) {
                firstNewsList(news.get()).onRefresh();
                left.get(1).setup();
                // Clicking this tab makes the bottom-tab screen start loading its pictures before
                // it is torn down.
                left.get(2).setup().get().findViewById(R.id.tab_mntp).performClick();
                left.add(pagerController(SportsTypeEnum.RANK));
                left.add(pagerController(SportsTypeEnum.SCORER));
                // Runs the posted main-thread work so the refresh and first loads are actually
                // sent before the screens are destroyed.
                ShadowLooper.idleMainLooper();
                for (ActivityController<? extends FragmentActivity> c : left) {
                    c.pause().stop().destroy();
                }
            }
            // After settling, the answers have come back to destroyed screens; the test passes
            // only if none of them reached an error handler.
            TestSupport.settle();
            assertEquals(new ArrayList<>(), errors);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /**
     * Appending a fourth item to the league's array should make a refresh add that one row, 3 to
     * 4, without repeating the 3 already shown.
     */
    @Test
    public void sportsNewsRefreshAddsOnlyWhatIsNew() {
        SportsNewsActivity activity = Robolectric.buildActivity(SportsNewsActivity.class).setup().get();
        TestSupport.waitFor(() -> listOf(activity, "中超") == 3);
        JsonObject fresh = new JsonObject();
        fresh.addProperty("title", "中超快讯");
        fresh.addProperty("url", "http://sports.newsapi.example/中超/9.html");
        server.data.getAsJsonObject("sports").getAsJsonArray("25").add(fresh);
        ((xRecyclerView) activity.getSupportFragmentManager().findFragmentByTag("中超").getView().findViewById(R.id.xrecycler)).onRefresh();
        TestSupport.waitFor(() -> listOf(activity, "中超") == 4);
    }

    /** A pull down that ends once the list's request has been answered. */
    private static void pullDown(xRecyclerView list) {
        // The flag is set first so the wait below ends only when the list clears it after the
        // request is answered; without it the wait could pass at once.
        list.setRefreshing(true);
        list.onRefresh();
        TestSupport.waitFor(() -> !list.isRefreshing());
    }

    /**
     * The test has no assertion; it passes only if both pulls end. Removing "items" makes the news
     * request fail, and stopping the server makes the sports request fail while nothing is cached
     * yet.
     */
    @Test
    public void failedListsWithNothingCachedEndTheirPull() {
        server.data.getAsJsonObject("news").remove("items");
        NewTabActivity news = Robolectric.buildActivity(NewTabActivity.class).setup().get();
        TestSupport.waitFor(() -> firstNewsList(news) != null);
        pullDown(firstNewsList(news));

        server.stop();
        SportsNewsActivity sports = Robolectric.buildActivity(SportsNewsActivity.class).setup().get();
        TestSupport.waitFor(() -> sports.getSupportFragmentManager().findFragmentByTag("中超").getView() != null);
        pullDown(sports.getSupportFragmentManager().findFragmentByTag("中超").getView().findViewById(R.id.xrecycler));
    }

    /**
     * Gives 0 while the tagged fragment or its view does not exist yet, so it can be polled from
     * the moment the activity starts.
     */
    private static int listOf(FragmentActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null || f.getView() == null ? 0 : TestSupport.count(((xRecyclerView) f.getView().findViewById(R.id.xrecycler)).getRecyclerView());
    }

    /**
     * Returns the first fragment view that contains listId, cast to RecyclerView, or null while
     * none has been created.
     */
    private static RecyclerView pagerList(FragmentActivity activity, int listId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            View list = f.getView() == null ? null : f.getView().findViewById(listId);
            if (list != null) {
                return (RecyclerView) list;
            }
        }
        return null;
    }

    private FragmentActivity pager(SportsTypeEnum type) {
        return pagerController(type).get();
    }

    /** A pager of the given type in a new activity, its fragments made anew as in a new process. */
    private ActivityController<FragmentActivity> pagerController(SportsTypeEnum type) {
        // Each map is cleared by name through reflection before the adapter is built, so the new
        // adapter cannot reuse fragments from an earlier pager.
        for (String map : new String[]{"RankMap", "AssistMap", "ScorerMap"}) {
            ((Map<?, ?>) ReflectionHelpers.getStaticField(SportsFragmentFactory.class, map)).clear();
        }
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        ViewPager pager = new ViewPager(activity);
        // Fragment transactions place fragments into a container by its id, so the pager needs one
        // before the adapter adds pages.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        SportsViewPager adapter = new SportsViewPager(activity, activity.getSupportFragmentManager(), type);
        pager.setAdapter(adapter);
        // The adapter is expected to have 5 pages, the second titled with that league's name.
        assertEquals(5, adapter.getCount());
        assertEquals("英超", adapter.getPageTitle(1));
        return controller;
    }

    /**
     * The table is expected to have 3 rows, and the first row shows its club name and points.
     */
    @Test
    public void leagueTableFilledFromItsUrl() {
        FragmentActivity activity = pager(SportsTypeEnum.RANK);
        TestSupport.waitFor(() -> pagerList(activity, R.id.lv_rank) != null && TestSupport.count(pagerList(activity, R.id.lv_rank)) == 3);
        View row = pagerList(activity, R.id.lv_rank).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("山东泰山", ((TextView) row.findViewById(R.id.club_name)).getText().toString());
        assertEquals("65", ((TextView) row.findViewById(R.id.points)).getText().toString());
    }

    /** The first row's text of a league's list, once the list shows it. */
    private static String firstRow(FragmentActivity activity, int page, int listId, int textId) {
        // The page number indexes the fragment manager's fragment list, so 0 and 1 are the first
        // two fragments it holds; the wait ends when that fragment's list has at least one row.
        Fragment f = activity.getSupportFragmentManager().getFragments().get(page);
        TestSupport.waitFor(() -> f.getView() != null && TestSupport.count(f.getView().findViewById(listId)) > 0);
        return ((TextView) TestSupport.row(f.getView().findViewById(listId), 0).itemView.findViewById(textId)).getText().toString();
    }

    /** The first rows of the first two leagues' tables and scorer lists, in new pagers. */
    private List<String> firstRows() {
        // Each call to pager clears the static maps, so the scorer pager builds its own fragments
        // instead of sharing the rank pager's.
        FragmentActivity ranks = pager(SportsTypeEnum.RANK);
        FragmentActivity scorers = pager(SportsTypeEnum.SCORER);
        // The rows come in a fixed order: league 1 table, league 2 table, league 1 scorers, league
        // 2 scorers.
        return Arrays.asList(firstRow(ranks, 0, R.id.lv_rank, R.id.club_name), firstRow(ranks, 1, R.id.lv_rank, R.id.club_name),
                firstRow(scorers, 0, R.id.lv_assist, R.id.name), firstRow(scorers, 1, R.id.lv_assist, R.id.name));
    }

    @Test
    public void offlineEachLeagueShowsItsOwnLastTable() {
        // The four rows are compared in order, so a cache that gave one league the other league's
        // table would fail whenever those first rows differ.
        List<String> online = firstRows();
        server.stop();
        assertEquals(online, firstRows());
    }

    /**
     * The scorer list is expected to have 4 rows, and the second row shows rank 2 with its
     * player's name.
     */
    @Test
    public void scorerListFilledFromItsUrl() {
        FragmentActivity activity = pager(SportsTypeEnum.SCORER);
        TestSupport.waitFor(() -> pagerList(activity, R.id.lv_assist) != null && TestSupport.count(pagerList(activity, R.id.lv_assist)) == 4);
        View row = pagerList(activity, R.id.lv_assist).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("2", ((TextView) row.findViewById(R.id.rank)).getText().toString());
        assertEquals("山东泰山射手2号", ((TextView) row.findViewById(R.id.name)).getText().toString());
    }
}
