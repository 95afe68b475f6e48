/*
 * Robolectric tests for the static initWeb methods of the start-gate utils and for UpdateActivity,
 * run against the stub server's gate data. Each gate is passed as a method reference through the
 * Gate interface. run() calls a gate, then waits until an activity has been started and the caller
 * is finishing. assertGate checks two app ids in turn: "YOUR_APP_ID" must lead to Home, and
 * "wap-app" must lead to the gate's web screen with the expected "URL" extra. setUp starts a fresh
 * server for each test and tearDown stops it, so data edits in one test do not reach the next.
 */
package com.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.app.TestSupport;
import com.app.ui.activity.HuaYingUpdateActivity;
import com.app.ui.activity.Update1Activity;
import com.app.ui.activity.UpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartGateTest {
    /**
     * Tests edit server.data to change what the gates are told, for example the shuzi entry for
     * "YOUR_APP_ID".
     */
    private StubServer server;
    /**
     * After one run this activity is finishing and its started intent has been taken, so a test
     * builds a new one before a second run.
     */
    private Activity activity;

    /** The screen a gate hands on to when there is no web page. */
    public static class Home extends Activity {
    }

    /**
     * The signature matches the utils' static initWeb(Activity, Class, String), so
     * ShuZiUtil::initWeb and the others fit it directly.
     */
    interface Gate {
        void initWeb(Activity context, Class main, String appId);
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /**
     * peekNextStartedActivity leaves the intent queued while the wait polls.
     * getNextStartedActivity then takes it, so the same intent is not seen twice. The wait needs
     * both conditions so the gate has fully handed over before the caller asserts.
     */
    private Intent run(Gate gate, String appId) {
        ShadowActivity shadow = shadowOf(activity);
        gate.initWeb(activity, Home.class, appId);
        TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null && activity.isFinishing());
        return shadow.getNextStartedActivity();
    }

    /**
     * With the stub data, "YOUR_APP_ID" goes to Home, and "wap-app" goes to the given web activity
     * with the given URL extra.
     */
    private void assertGate(Gate gate, Class<?> web, String url) {
        assertEquals(Home.class.getName(), run(gate, "YOUR_APP_ID").getComponent().getClassName());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = run(gate, "wap-app");
        assertEquals(web.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("URL"));
    }

    @Test
    public void shuZiGate() {
        assertGate(ShuZiUtil::initWeb, UpdateActivity.class, "http://h5.shuzi.example/index.html");
    }

    @Test
    public void shuZiGateFollowsItsData() {
        // Setting is_update to "1" and giving an update_url turns the id that normally reaches
        // Home into one that opens UpdateActivity with that download URL.
        server.data.getAsJsonObject("gates").getAsJsonObject("shuzi").getAsJsonObject("YOUR_APP_ID")
                .addProperty("is_update", "1");
        server.data.getAsJsonObject("gates").getAsJsonObject("shuzi").getAsJsonObject("YOUR_APP_ID")
                .addProperty("update_url", "http://files.update.example/download/new.apk");
        Intent intent = run(ShuZiUtil::initWeb, "YOUR_APP_ID");
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://files.update.example/download/new.apk", intent.getStringExtra("URL"));
    }

    @Test
    public void huaYingGate() {
        assertGate(HuaYingUtil::initWeb, HuaYingUpdateActivity.class, "http://h5.huaying.example/index.html");
    }

    @Test
    public void xunYingGate() {
        assertGate(XunYingUtil::initWeb, Update1Activity.class, "http://h5.xunying.example/index.html");
    }

    @Test
    public void yiFaGate() {
        assertGate(YiFaActivityUtil::initWeb, UpdateActivity.class, "http://h5.yifa.example/index.html");
    }

    @Test
    public void huanLeGate() {
        assertGate(HuanLeActivityUtil::initWeb, UpdateActivity.class, "http://h5.kongbai.example/index.html");
    }

    @Test
    public void unknownAppAndServerDownStartMain() {
        // An id the server has no entry for falls back to the main class passed in, here Home.
        assertEquals(Home.class.getName(), run(XunYingUtil::initWeb, "no-such-app").getComponent().getClassName());
        // With the server stopped, even "wap-app", which reaches a web screen while the server
        // runs, must fall back to Home.
        server.stop();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(Home.class.getName(), run(ShuZiUtil::initWeb, "wap-app").getComponent().getClassName());
    }

    @Test
    public void updateScreenShowsPageAndInstallsItsDownload() {
        Intent start = new Intent().putExtra("URL", "http://h5.shuzi.example/index.html");
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, start).setup().get();
        // The WebView is taken as the first child of android.R.id.content, so this expects
        // UpdateActivity to set a WebView as its content view directly.
        WebView web = (WebView) ((android.view.ViewGroup) update.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://h5.shuzi.example/index.html", shadowOf(web).getLastLoadedUrl());
        // Taken before the download starts, so the "time" preference saved while handling the
        // download must be at or after this moment.
        long before = System.currentTimeMillis();
        // The download listener gets an APK link with the package-archive MIME type and zero
        // length. It is expected to lead to an ACTION_VIEW intent with that type.
        shadowOf(web).getDownloadListener().onDownloadStart(
                "http://files.update.example/download/app-release.apk", "", "", "application/vnd.android.package-archive", 0);
        ShadowActivity shadow = shadowOf(update);
        TestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent install = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((long) SharedPreferencesUtil.getData(update, "time", 0L) >= before);

        // A second download, of a file the server does not have, must show the "下载失败" toast and
        // start nothing.
        shadowOf(web).getDownloadListener().onDownloadStart(
                "http://files.update.example/download/missing.apk", "", "", "application/vnd.android.package-archive", 0);
        TestSupport.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadow.getNextStartedActivity());
    }
}
