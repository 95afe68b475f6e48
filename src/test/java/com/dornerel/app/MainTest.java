/*
 * Robolectric tests of the launch screen, of switching MainActivity's four bottom tabs, of
 * lifecycle edge cases, of exiting with back, of keeping the user across starts and of ad settings
 * sent by the server. Each test runs against a fresh StubServer and edits server.data to shape the
 * answers.
 */
package com.dornerel.app;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.app.TestSupport;
import com.app.ui.activity.UpdateActivity;
import com.dornerel.app.model.User;
import com.dornerel.app.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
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
     * Waits until StartActivity has started something, then takes that intent off the queue, so a
     * later call only sees a later start.
     */
    private Intent startedFrom(StartActivity start) {
        TestSupport.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void startGoesToMainOrToTheWebPageTheServerNames() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), startedFrom(start).getComponent().getClassName());
        TestSupport.waitFor(start::isFinishing);

        // Setting is_wap to "1" with a wap_url makes the next launch open UpdateActivity with that
        // URL instead of MainActivity.
        server.data.getAsJsonObject("gates").getAsJsonObject("shuzi").getAsJsonObject("YOUR_APP_ID").addProperty("is_wap", "1");
        server.data.getAsJsonObject("gates").getAsJsonObject("shuzi").getAsJsonObject("YOUR_APP_ID").addProperty("wap_url", "http://h5.shuzi.example/home.html");
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent web = startedFrom(again);
        assertEquals(UpdateActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.shuzi.example/home.html", web.getStringExtra("URL"));
    }

    /**
     * Returns the first visible fragment in manager order, or null when none is visible.
     */
    private static Fragment visible(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void tabsShowOneFragmentEachCreatedOnce() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(visible(main) instanceof FragmentTab1Selected);
        // Kept so the check below can prove that coming back to this tab shows the same instance
        // rather than a new one.
        Fragment selected = visible(main);
        main.findViewById(R.id.txt_bookshelf).performClick();
        TestSupport.waitFor(() -> visible(main) instanceof FragmentTab3BookShelf);
        assertTrue(main.findViewById(R.id.txt_bookshelf).isSelected());
        assertFalse(main.findViewById(R.id.txt_selection).isSelected());
        main.findViewById(R.id.txt_user).performClick();
        TestSupport.waitFor(() -> visible(main) instanceof FragmentTab4UserCenter);
        main.findViewById(R.id.txt_category).performClick();
        TestSupport.waitFor(() -> visible(main) instanceof FragmentTab2Category);
        main.findViewById(R.id.txt_selection).performClick();
        TestSupport.waitFor(() -> visible(main) == selected);
        // After every tab was visited, exactly four tab fragments exist, one per tab, so none was
        // created twice.
        int tabs = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            tabs += f instanceof FragmentTab1Selected || f instanceof FragmentTab2Category
                    || f instanceof FragmentTab3BookShelf || f instanceof FragmentTab4UserCenter ? 1 : 0;
        }
        assertEquals(4, tabs);
    }

    @Test
    public void aRecreatedHomeScreenShowsOneTab() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.txt_bookshelf).performClick();
        // Recreation happens with the bookshelf tab selected, yet the new activity must show only
        // the selected tab.
        controller.recreate();
        TestSupport.waitFor(() -> visible(controller.get()) instanceof FragmentTab1Selected);
        assertEquals(1, TestSupport.shown(controller.get().getSupportFragmentManager()));
    }

    @Test
    public void answersThatComeAfterTheHomeScreenIsLeftAreDropped() {
        // While this block holds server.data's monitor, any server code that synchronizes on the
        // same object cannot answer, so the replies to the tab clicks arrive only after the
        // activity is destroyed.
        synchronized (server.data) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            controller.get().findViewById(R.id.txt_category).performClick();
            controller.get().findViewById(R.id.txt_bookshelf).performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            controller.pause().stop().destroy();
        }
        // Passing means nothing throws when those late answers are handled after the block ends.
        TestSupport.settle();
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // Letting 2100 ms pass puts the next press outside the two-second window, so it counts as
        // a first press again.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void userIsAGuestAtFirstStartIsSavedOnStopAndLoadedAtTheNext() {
        // A fresh app starts with the guest user id.
        assertEquals(User.noLoginUserId, MyApp.user.userId);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MyApp.user.userId = "p13800000000";
        MyApp.user.accessToken = "token1";
        // The login time is set one second ahead of now.
        MyApp.user.lastLoginTime = new java.util.Date(System.currentTimeMillis() + 1000);
        // Stopping the activity saves the user; nulling MyApp.user and rerunning onCreate then
        // proves the values are read back from storage.
        controller.pause().stop();

        MyApp.user = null;
        ((MyApp) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals("p13800000000", MyApp.user.userId);
        assertEquals("token1", MyApp.user.accessToken);
    }

    @Test
    public void serverAdFrequencyReachesConstantAndUser() {
        // The defaults are static, so they are saved here and restored in finally to keep the
        // server's 7 and 9 from leaking into later tests.
        int free = Constant.DEFAULT_AD_FREE_CHAPTER_NUMBER;
        int frequency = Constant.DEFAULT_AD_FREQUENCY;
        try {
            server.data.getAsJsonObject("reader").getAsJsonObject("adFreq").addProperty("defaultAdFreeChapterNumber", 7);
            server.data.getAsJsonObject("reader").getAsJsonObject("adFreq").addProperty("defaultAdFrequency", 9);
            Robolectric.buildActivity(MainActivity.class).setup();
            // The wait is on the user's frequency; the two constants and the free chapter count
            // are then asserted as updated too.
            TestSupport.waitFor(() -> MyApp.user.adFrequency == 9);
            assertEquals(7, Constant.DEFAULT_AD_FREE_CHAPTER_NUMBER);
            assertEquals(9, Constant.DEFAULT_AD_FREQUENCY);
            assertEquals(7, MyApp.user.adFreeChapterNumber);
        } finally {
            Constant.DEFAULT_AD_FREE_CHAPTER_NUMBER = free;
            Constant.DEFAULT_AD_FREQUENCY = frequency;
        }
    }
}
