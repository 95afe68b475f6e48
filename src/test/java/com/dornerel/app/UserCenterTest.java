/*
 * Robolectric tests that drive the app's user-centre screens (login, binding, membership,
 * feedback, reading taste, web pages, version update) against a stub HTTP server that TestSupport
 * starts before each test and stops after it. Each test builds its activities with Robolectric,
 * clicks their views and uses TestSupport.waitFor for work that finishes asynchronously. It then
 * checks the views, the latest toast, the intents that were started and the shared static
 * MyApp.user. The server's JSON data is shared with the app: tests read it through state() to see
 * what the app sent (codes, advice, tastes) and write to it to seed users and version info.
 */
package com.dornerel.app;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.TestSupport;
import com.dornerel.app.model.FeeService;
import com.dornerel.app.model.User;
import com.dornerel.app.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.Date;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    private static final String PHONE = "13800000000";
    /**
     * A new server is started for every test, so data recorded by one test's requests is not seen
     * by the next.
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

    private JsonObject state() {
        // The live "state" object inside the server's "reader" data, not a copy, so reads see what
        // requests have recorded since and additions are visible to the server.
        return server.data.getAsJsonObject("reader").getAsJsonObject("state");
    }

    private static MainActivity userCentre() {
        // Each call builds a fresh MainActivity, so the centre shows MyApp.user as it is at that
        // moment; the guest/member test relies on this to see three states.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.txt_user).performClick();
        // The null check comes first because the name row may not be in the hierarchy until the
        // user tab's view exists; waiting for it to be shown makes sure the tab switch is done.
        TestSupport.waitFor(() -> main.findViewById(R.id.ll_user_name) != null && main.findViewById(R.id.ll_user_name).isShown());
        return main;
    }

    private static String text(Activity activity, int id) {
        // Casts the view, so the id must name a TextView or a subclass such as EditText or Button.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The login screen asks for a code, which the stub server keeps (in place of an SMS). */
    private String requestCode(LoginActivity login) {
        ((EditText) login.findViewById(R.id.edit_login_phone_number)).setText(PHONE);
        // The phone number must already be filled in, because the click sends the code request for
        // the number in the field.
        login.findViewById(R.id.text_login_get_verify_code).performClick();
        // Waits until the server has stored a code keyed by the phone number; reading it earlier
        // would fail with a null entry.
        TestSupport.waitFor(() -> state().getAsJsonObject("codes").has(PHONE));
        return state().getAsJsonObject("codes").get(PHONE).getAsString();
    }

    @Test
    public void phoneLoginWithTheIssuedCodeMakesTheUserAndRefreshesTheCentre() {
        MainActivity main = userCentre();
        main.findViewById(R.id.ll_user_name).performClick();
        // Consumes the recorded start-for-result, which also gives the intent that is later handed
        // back through receiveResult.
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), open.intent.getComponent().getClassName());

        // Built with the centre's own intent so any extras the centre put on it reach the login
        // screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open.intent).setup().get();
        String code = requestCode(login);
        // A changed button label shows the code request was accepted, so the login below is not
        // sent before the server has issued the code.
        TestSupport.waitFor(() -> !text(login, R.id.text_login_get_verify_code).equals("获取验证码"));
        ((EditText) login.findViewById(R.id.edit_login_verify_code)).setText(code);
        login.findViewById(R.id.bt_login_login_phone).performClick();
        TestSupport.waitFor(login::isFinishing);
        // 101 is the result code the login screen reports on success, and the same value is fed
        // back to the centre below.
        assertEquals(101, shadowOf(login).getResultCode());
        assertEquals(PHONE, MyApp.user.phoneNumber);
        User saved = new User();
        // Loading a new User from the database and comparing ids proves the login persisted the
        // user and did not only set the in-memory one.
        saved.getUserInfoFromDataBase(login);
        assertEquals(MyApp.user.userId, saved.userId);

        // Delivers the login result to the centre's onActivityResult, which must redraw the phone
        // number and name from MyApp.user.
        shadowOf(main).receiveResult(open.intent, 101, null);
        assertEquals("手机号: " + PHONE, text(main, R.id.text_user_phone_number));
        assertEquals(MyApp.user.userName, text(main, R.id.text_user_name_main));
    }

    @Test
    public void guestsAndNonMembersAreOfferedMembershipAndMembersSeeTheirs() {
        MainActivity guest = userCentre();
        assertEquals("点击登录", text(guest, R.id.text_user_name_main));
        assertNull(((ImageView) guest.findViewById(R.id.img_user_is_vip)).getDrawable());
        assertEquals("立即开通", text(guest, R.id.text_user_vip_enter));

        // Sets only the in-memory user, with no server record, which is enough for the centre to
        // show the name as a signed-in non-member.
        MyApp.user.userId = "p1";
        MyApp.user.userName = "书友0001";
        MainActivity nonMember = userCentre();
        assertEquals("书友0001", text(nonMember, R.id.text_user_name_main));
        assertNull(((ImageView) nonMember.findViewById(R.id.img_user_is_vip)).getDrawable());
        assertEquals("立即开通", text(nonMember, R.id.text_user_vip_enter));

        MyApp.user.isMembership = true;
        // The chained assignment gives all three fields the same Date object at time zero, which
        // the centre shows as the expiry date.
        MyApp.user.lastLoginTime = MyApp.user.validityTime = MyApp.user.membershipEndTime = new Date(0);
        MainActivity member = userCentre();
        assertNotNull(((ImageView) member.findViewById(R.id.img_user_is_vip)).getDrawable());
        assertTrue(text(member, R.id.text_user_vip_title_sub).startsWith("有效期至: 1970-01-01"));
        assertEquals("立即续期", text(member, R.id.text_user_vip_enter));
    }

    /** A signed-in user of the stub server, as a login left it. */
    private void signIn(String userId, String phone, String weChat) {
        // Gson stores a null phone or WeChat name as JSON null, so the record shows that field as
        // not bound.
        JsonObject user = new JsonObject();
        user.addProperty("userId", userId);
        user.addProperty("accessToken", "token-" + userId);
        user.addProperty("phoneNumber", phone);
        user.addProperty("weChat", weChat);
        // The record is keyed by the access token, e.g. signIn("w1", ...) stores it under
        // "token-w1", the token MyApp.user carries below.
        state().getAsJsonObject("users").add("token-" + userId, user);
        MyApp.user.userId = userId;
        MyApp.user.accessToken = "token-" + userId;
        MyApp.user.phoneNumber = phone;
        MyApp.user.weChat = weChat;
    }

    @Test
    public void bindingAddsThePhoneOrWeChatToTheSignedInAccount() {
        // A WeChat-only user binding a phone: the login screen is reached from the bind row and
        // sends a code login.
        signIn("w1", null, "微信用户");
        MainActivity main = userCentre();
        main.findViewById(R.id.text_user_phone_bind).performClick();
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open.intent).setup().get();
        ((EditText) login.findViewById(R.id.edit_login_verify_code)).setText(requestCode(login));
        login.findViewById(R.id.bt_login_login_phone).performClick();
        TestSupport.waitFor(login::isFinishing);
        shadowOf(main).receiveResult(open.intent, 101, null);
        // The id stays "w1", so the code login added the phone to the signed-in account instead of
        // making a new one.
        assertEquals("w1", MyApp.user.userId);
        assertEquals("已绑定", text(main, R.id.text_user_phone_bind));
        assertEquals("已绑定", text(main, R.id.text_user_wechat_bind));

        // The reverse case: a phone-only user "p2" binds WeChat.
        signIn("p2", PHONE, null);
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "wx-code-2";
        // The WeChat SDK is answered by calling onResp directly on the entry activity; the login
        // screen picks the response up only when it resumes.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(ok);
        // Pausing and resuming the login screen is what makes it handle the response that was just
        // delivered.
        controller.pause().resume();
        TestSupport.waitFor(controller.get()::isFinishing);
        // Same id and phone as before, with the WeChat name from the server added to the account.
        assertEquals("p2", MyApp.user.userId);
        assertEquals(PHONE, MyApp.user.phoneNumber);
        assertEquals("微信用户", MyApp.user.weChat);
    }

    @Test
    public void aWrongCodeIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String code = requestCode(login);
        ((EditText) login.findViewById(R.id.edit_login_verify_code)).setText(code.equals("123456") ? "654321" : "123456");
        login.findViewById(R.id.bt_login_login_phone).performClick();
        TestSupport.waitFor(() -> "请输入正确验证码".equals(ShadowToast.getTextOfLatestToast()));
        // The refused login leaves the screen open and nobody signed in.
        assertFalse(login.isFinishing());
        assertFalse(MyApp.user.isLogin());
    }

    @Test
    public void weChatResponseLogsInAndACancelIsSaid() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        // No WeChat client exists under Robolectric, so the click only shows the warning toast.
        login.findViewById(R.id.img_login_login_wechat).performClick();
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());

        SendAuth.Resp cancel = new SendAuth.Resp();
        cancel.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(cancel);
        // The cancel is reported on the next resume, not when onResp is called.
        controller.pause().resume();
        assertEquals("微信登录取消", ShadowToast.getTextOfLatestToast());
        // After the toast record is reset, another resume shows nothing, so a response is handled
        // once.
        ShadowToast.reset();
        controller.pause().resume();
        assertNull(ShadowToast.getTextOfLatestToast());

        SendAuth.Resp ok = new SendAuth.Resp();
        ok.errCode = BaseResp.ErrCode.ERR_OK;
        ok.code = "wx-code-1";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(ok);
        // The entry activity finishes itself as soon as it has handed on the response.
        assertTrue(entry.isFinishing());
        controller.pause().resume();
        TestSupport.waitFor(login::isFinishing);
        assertEquals("微信用户", MyApp.user.weChat);
        assertTrue(MyApp.user.isLogin());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // With empty content the submit is refused with a toast before anything is sent.
        feedback.findViewById(R.id.text_feedback_submit).performClick();
        assertEquals("(*^▽^*)请给些建议吧", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.edit_text_feedback_content)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.text_feedback_choice_reader).performClick();
        ((EditText) feedback.findViewById(R.id.edit_text_feedback_contact)).setText("qq 10001");
        feedback.findViewById(R.id.text_feedback_submit).performClick();
        // Waits until the server has recorded exactly one advice entry, so one submit produced one
        // request.
        TestSupport.waitFor(() -> state().getAsJsonArray("advice").size() == 1);
        JsonObject advice = state().getAsJsonArray("advice").get(0).getAsJsonObject();
        assertEquals("希望增加夜间模式", advice.get("advice").getAsString());
        assertEquals("qq 10001", advice.get("contact").getAsString());
        // The screen closes only after the server has answered, and then thanks the user.
        TestSupport.waitFor(feedback::isFinishing);
        assertEquals("提交成功，非常感谢您的反馈！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readingTasteIsSavedAndSent() {
        MyApp.user.userId = "p1";
        MyApp.user.accessToken = "token-taste";
        ReadFlavorActivity flavor = Robolectric.buildActivity(ReadFlavorActivity.class).setup().get();
        RecyclerView man = flavor.findViewById(R.id.recycler_view_read_flavor_man);
        // Eight rows are tapped but the counter stops at 6/6, so taps beyond the sixth selection
        // are not taken.
        for (int i = 0; i < 8; i++) {
            TestSupport.row(man, i).itemView.performClick();
        }
        assertEquals("确认口味(6/6)", text(flavor, R.id.text_read_flavor_submit));
        flavor.findViewById(R.id.text_read_flavor_submit).performClick();
        // The six selected ids, joined with commas, are stored on MyApp.user when submit is
        // clicked, before the request completes.
        assertEquals("100001,100002,100003,100004,100005,100006", MyApp.user.readFlavor);
        // The server stores the taste under the access token, here "token-taste".
        TestSupport.waitFor(() -> state().getAsJsonObject("flavors").has("token-taste"));
        assertEquals(MyApp.user.readFlavor, state().getAsJsonObject("flavors").get("token-taste").getAsString());
        TestSupport.waitFor(() -> "已成功为您定制内容，到精选页挑书吧".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void helpAndWebPagesLoadShowTheErrorPageAndReload() {
        UserHelpActivity help = Robolectric.buildActivity(UserHelpActivity.class).setup().get();
        WebView helpWeb = help.findViewById(R.id.webview_user_help);
        String helpUrl = "http://www.bookserver.example/webapi/help/0";
        // The help page is loaded when the activity is created.
        assertEquals(helpUrl, shadowOf(helpWeb).getLastLoadedUrl());
        // A picture of the page that fails leaves the page; the page's own failure shows the error page.
        shadowOf(helpWeb).getWebViewClient().onReceivedError(helpWeb, request(false), null);
        shadowOf(helpWeb).getWebViewClient().onPageFinished(helpWeb, helpUrl);
        assertEquals(helpUrl, shadowOf(helpWeb).getLastLoadedUrl());
        // A failure of the page's own document makes the next onPageFinished load the bundled
        // error page.
        shadowOf(helpWeb).getWebViewClient().onReceivedError(helpWeb, request(true), null);
        shadowOf(helpWeb).getWebViewClient().onPageFinished(helpWeb, helpUrl);
        assertEquals("file:///android_asset/web_error.html", shadowOf(helpWeb).getLastLoadedUrl());
        // The error page's reload link is caught by the client and loads the original help URL
        // again.
        shadowOf(helpWeb).getWebViewClient().shouldOverrideUrlLoading(helpWeb, "file:///error_reload");
        assertEquals(helpUrl, shadowOf(helpWeb).getLastLoadedUrl());

        String pageUrl = "http://www.reader.example/webapi/activity";
        SimpleWebviewActivity page = Robolectric.buildActivity(SimpleWebviewActivity.class,
                new Intent().putExtra("title", "活动说明").putExtra("url", pageUrl)).setup().get();
        WebView web = page.findViewById(R.id.webview_simple_webview);
        assertEquals("活动说明", text(page, R.id.text_simple_webview_title));
        // The plain web screen reloads the URL from its intent extra the same way.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///error_reload");
        assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());

        MyApp.user.accessToken = "token-orders";
        RechargeHistoryActivity orders = Robolectric.buildActivity(RechargeHistoryActivity.class).setup().get();
        // The order history URL is the server's order list with the access token appended after
        // "?".
        assertEquals("https://www.bookserver.example/webapi/orderlist?token-orders",
                shadowOf((WebView) orders.findViewById(R.id.webview_recharge_history)).getLastLoadedUrl());
    }

    /** A failed request of a page's own document or of one of its parts. */
    private static WebResourceRequest request(boolean mainFrame) {
        // Every call on the proxy returns the boolean mainFrame, so it suits only boolean methods
        // such as isForMainFrame; a method with another return type would fail on the cast.
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void membershipListsPlansAndTheRechargeScreenAnswersUnpaid() {
        MembershipActivity membership = Robolectric.buildActivity(MembershipActivity.class).setup().get();
        ListView plans = membership.findViewById(R.id.list_membership_services);
        // The stub server offers three plans.
        assertEquals(3, plans.getAdapter().getCount());
        // Clicking the first plan starts the payment screen with that plan as the parcelable extra
        // "service".
        plans.performItemClick(plans.getAdapter().getView(0, null, plans), 0, 0);
        Intent pay = shadowOf(membership).getNextStartedActivity();
        assertEquals("月度会员", ((FeeService) pay.getParcelableExtra("service")).serviceName);
        membership.findViewById(R.id.text_membership_history).performClick();
        assertEquals(RechargeHistoryActivity.class.getName(), shadowOf(membership).getNextStartedActivity().getComponent().getClassName());

        // Building the payment screen from that same intent passes it the chosen plan.
        RechargeForMembershipActivity recharge = Robolectric.buildActivity(RechargeForMembershipActivity.class, pay).setup().get();
        assertEquals("¥15.00元", text(recharge, R.id.text_recharge_for_membership_amount));
        recharge.findViewById(R.id.text_recharge_for_membership_submit).performClick();
        // With no WeChat client the payment is refused, so membership stays off.
        assertEquals("您还未安装微信客户端，无法支付", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApp.user.isMembership);
    }

    /** The update dialog, once the version check has shown it. */
    private static AlertDialog updateDialog() {
        // The version check answers asynchronously, so the dialog is waited for; its title carries
        // the server's version name, here "1.1".
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级到最新版：V1.1", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /** 立即更新 downloads the update and opens the installer on it. */
    private static void update(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The installer is started from the application context, so it is looked for on the
        // application's shadow, not on an activity's.
        TestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the installer intent, so the second update call waits
        // for a new one; the type is the standard MIME type of an Android package.
        assertEquals("application/vnd.android.package-archive", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void versionChecksOfferANewerVersionAndSayWhenItIsTheNewest() {
        // The permission is granted before MainActivity starts, so the update path finds it
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JsonObject appInfo = server.data.getAsJsonObject("reader").getAsJsonObject("appInfo");
        // Version code 2 is treated as newer than the app, so starting MainActivity opens the
        // update dialog by itself, and the centre's version row opens it again.
        appInfo.addProperty("serverVersionCode", 2);
        appInfo.addProperty("serverVersionName", "1.1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        update(updateDialog());
        main.findViewById(R.id.txt_user).performClick();
        TestSupport.waitFor(() -> main.findViewById(R.id.ll_user_card_item_version_update) != null);
        main.findViewById(R.id.ll_user_card_item_version_update).performClick();
        update(updateDialog());

        // With version code 1 the server's version is no longer newer, so the row click answers
        // with a toast instead of the dialog.
        appInfo.addProperty("serverVersionCode", 1);
        ShadowToast.reset();
        main.findViewById(R.id.ll_user_card_item_version_update).performClick();
        // No toast yet right after the click, because the answer comes only when the check's
        // request completes.
        assertNull(ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> "已经为最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void centreOpensItsScreensFadesItsBarAndAboutShowsTheVersion() {
        MainActivity main = userCentre();
        // Each entry holds one view id; screens is a parallel array with the activity that id must
        // start.
        int[][] entries = {{R.id.ll_user_card_item_user_help}, {R.id.ll_user_card_item_feedback}, {R.id.ll_user_card_item_about_us},
                {R.id.ll_user_card_item_read_flavor}};
        Class<?>[] screens = {UserHelpActivity.class, FeedbackActivity.class, AboutUsActivity.class, LoginActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i][0]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.ll_user_card_item_read_history).performClick();
        assertEquals(ReadHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        NestedScrollView scroll = main.findViewById(R.id.scroll_user);
        // The top bar is hidden while the scroll view is at its top and shown once it is scrolled
        // down, here by 200 pixels.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ll_user_hidden_top_bar).getVisibility());
        scroll.scrollTo(0, 200);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_user_hidden_top_bar).getVisibility());

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("版本 V1.0", text(about, R.id.text_about_us_version));
    }
}
