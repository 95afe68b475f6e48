/*
 * Robolectric tests of the picture screens against a stub HTTP server started for each test. They
 * cover the drawer and its switch to chat, the bottom tabs and double-back exit, paging, refresh
 * and offline refresh of a picture list, pictures drawn from the stub, the big-picture viewer's
 * tap, long-press save and search actions, and the loading dialog's size. Fragments are found by
 * class through TestSupport.find, and several tests edit server.data or stop the server so the
 * next load behaves differently.
 */
package com.app.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.TestSupport;
import com.app.bean.R;
import com.app.ui.activity.BigPictureActivity;
import com.app.ui.activity.BottomTabPictureActivity;
import com.app.ui.activity.PictureActivity;
import com.app.ui.activity.WebViewActivity;
import com.app.ui.fragment.LoadingDialog;
import com.app.ui.fragment.PictureItemFragment;
import com.app.ui.fragment.PictureTabFragment;
import com.dornerel.app.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import cn.lemon.view.RefreshRecyclerView;
import stubserver.StubServer;
import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureTest {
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
     * Gives 0 until a PictureTabFragment exists, so it can be polled from launch; once the
     * fragment is found, its view is assumed to exist.
     */
    private static int tabCount(FragmentActivity activity) {
        PictureTabFragment tab = TestSupport.find(activity.getSupportFragmentManager(), PictureTabFragment.class);
        return tab == null ? 0 : ((TabLayout) tab.getView().findViewById(R.id.tlMainTop)).getTabCount();
    }

    private static String tabText(FragmentActivity activity, int i) {
        PictureTabFragment tab = TestSupport.find(activity.getSupportFragmentManager(), PictureTabFragment.class);
        return ((TabLayout) tab.getView().findViewById(R.id.tlMainTop)).getTabAt(i).getText().toString();
    }

    /**
     * The RefreshRecyclerView wraps the real RecyclerView; this returns null until a
     * PictureItemFragment is attached.
     */
    private static RecyclerView pictureList(FragmentActivity activity) {
        PictureItemFragment page = TestSupport.find(activity.getSupportFragmentManager(), PictureItemFragment.class);
        return page == null ? null : ((RefreshRecyclerView) page.getView().findViewById(R.id.recycler_view)).getRecyclerView();
    }


    @Test
    public void drawerOpensFromToolbarAndSwitchesToChat() {
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class).setup().get();
        TestSupport.waitFor(() -> tabCount(activity) == 2);
        assertEquals("内地明星", tabText(activity, 0));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is clicked; the navigation icon is one of them, and its
        // click opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Running a second of main-looper time lets the drawer's open animation run; computeScroll
        // then settles it, so isDrawerVisible reflects the end state.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.computeScroll();
        assertTrue(drawer.isDrawerVisible(Gravity.LEFT));

        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        // The ylbg menu item shows the fragment tagged "chat" and hides the one tagged "bottom";
        // mxxz below switches back.
        navigation.getMenu().performIdentifierAction(R.id.ylbg, 0);
        Fragment chat = activity.getSupportFragmentManager().findFragmentByTag("chat");
        assertTrue(chat.isVisible());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("bottom").isHidden());
        EditText input = chat.getView().findViewById(R.id.et_chat_input);
        input.setText("你好");
        chat.getView().findViewById(R.id.btn_chat_send).performClick();
        // The exact match assumes the message view starts empty and that sending appends only the
        // typed text.
        assertEquals("你好", ((TextView) chat.getView().findViewById(R.id.tv_chat_messages)).getText().toString());

        navigation.getMenu().performIdentifierAction(R.id.mxxz, 0);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("bottom").isVisible());
    }

    @Test
    public void bottomTabsOpenOnChatSwitchCategoriesAndExitOnDoubleBack() {
        BottomTabPictureActivity activity = Robolectric.buildActivity(BottomTabPictureActivity.class).setup().get();
        // This screen opens on chat; the tab_mntp click hides chat and shows the picture tabs.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("chat").isVisible());
        activity.findViewById(R.id.tab_mntp).performClick();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("chat").isHidden());
        TestSupport.waitFor(() -> tabCount(activity) == 2);
        assertEquals("街拍", tabText(activity, 1));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Both presses happen without advancing the clock, so the second falls inside the
        // double-back window: the first only warns, the second finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void picturePageLoadsMoreRefreshesHidesNonImagesAndOpensViewer() {
        // This is the first picture of the third album in category 1001. Its extension is changed
        // to upper case so that row 2 staying VISIBLE shows the image check ignores case.
        JsonObject capitals = server.data.getAsJsonObject("pictures").getAsJsonObject("items").getAsJsonArray("1001").get(2)
                .getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        capitals.addProperty("middle", capitals.get("middle").getAsString().replace(".png", ".PNG"));
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class).setup().get();
        TestSupport.waitFor(() -> TestSupport.count(pictureList(activity)) == 5);
        RecyclerView list = pictureList(activity);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_).getVisibility());
        // Row 1 is expected to have its image hidden because its entry is not a picture.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_).getVisibility());
        assertEquals(View.VISIBLE, TestSupport.row(list, 2).itemView.findViewById(R.id.img_).getVisibility());

        list.scrollBy(0, 5000);
        TestSupport.waitFor(() -> TestSupport.count(list) == 7);

        // Retitling the first album makes the refreshed first page differ from what is shown. The
        // count then drops from 7 to 5, so a refresh replaces the list instead of appending to it.
        JsonObject first = server.data.getAsJsonObject("pictures").getAsJsonObject("items").getAsJsonArray("1001").get(0).getAsJsonObject();
        first.addProperty("title", "新图集");
        ((RefreshRecyclerView) list.getParent()).onRefresh();
        TestSupport.waitFor(() -> TestSupport.count(list) == 5);
        list.scrollToPosition(0);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BigPictureActivity.class.getName(), intent.getComponent().getClassName());
        // The viewer receives the first album's large-image URLs, both prefixed with the stub
        // server's address.
        assertEquals(Arrays.asList(server.url() + "img.picture.example/images/1001-1-1-b.png", server.url() + "img.picture.example/images/1001-1-2-b.png"),
                intent.getStringArrayListExtra(BigPictureActivity.URLS));

        // Offline, a refresh shows the cached first page in place of what was shown.
        list.scrollBy(0, 5000);
        TestSupport.waitFor(() -> TestSupport.count(list) == 7);
        server.stop();
        ((RefreshRecyclerView) list.getParent()).onRefresh();
        TestSupport.waitFor(() -> TestSupport.count(list) == 5);
    }

    /** The stub server's placeholder picture, one colour throughout, as Glide drew it into the view. */
    private static boolean showsTheServersPicture(ImageView view) {
        Drawable drawable = view == null ? null : view.getDrawable();
        // Returns false for a null view, a missing drawable or a non-bitmap drawable, so it can be
        // polled before the image arrives; the pixel at (1, 1) is compared with one fixed ARGB
        // value.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getPixel(1, 1) == 0xff9ec5e8;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void coversAndGalleryPicturesComeFromTheStubServer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> showsTheServersPicture(main.findViewById(R.id.img_card_item1_cover)));
        PictureActivity gallery = Robolectric.buildActivity(PictureActivity.class).setup().get();
        TestSupport.waitFor(() -> TestSupport.count(pictureList(gallery)) == 5);
        TestSupport.waitFor(() -> showsTheServersPicture(pictureList(gallery).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_)));
    }

    @Test
    public void cachedCategoriesShownWhenServerIsDown() {
        // The categories must load once while online, so the second launch finds them cached after
        // the server stops.
        PictureActivity first = Robolectric.buildActivity(PictureActivity.class).setup().get();
        TestSupport.waitFor(() -> tabCount(first) == 2);
        server.stop();
        PictureActivity second = Robolectric.buildActivity(PictureActivity.class).setup().get();
        TestSupport.waitFor(() -> tabCount(second) == 2);
        assertEquals("港台明星", tabText(second, 1));
    }

    /** The big-picture viewer titled 风景, showing the given pictures. */
    private static BigPictureActivity viewer(String... urls) {
        // The host FragmentActivity is built without setup and used only as the context for the
        // viewer's intent.
        return Robolectric.buildActivity(BigPictureActivity.class, BigPictureActivity.getNewInstance(
                Robolectric.buildActivity(FragmentActivity.class).get(), "风景", new ArrayList<>(Arrays.asList(urls)))).setup().get();
    }

    /** The popup that a long press on the viewer's first picture opens. */
    private static PopupWindow longPress(BigPictureActivity activity) {
        View page = ((ViewPager) activity.findViewById(R.id.vp_big_picture)).getChildAt(0);
        long down = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent. Running two seconds of looper time lets the long-press timeout
        // expire with the finger still down, and the newest popup in the application is then taken
        // as the one it opened.
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        return shadowOf(activity.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void viewerTogglesTitleAndLongPressSavesPicture() {
        BigPictureActivity activity = viewer(server.url() + "img.picture.example/images/1001-1-1-b.png",
                server.url() + "img.picture.example/images/1001-1-2-b.png");
        ViewPager pager = activity.findViewById(R.id.vp_big_picture);
        assertEquals(2, pager.getAdapter().getCount());
        TextView title = activity.findViewById(R.id.tv_picture_disc);
        assertEquals("风景", title.getText().toString());

        PhotoView photo = pager.getChildAt(0).findViewById(R.id.img_big_picture);
        // Each tap on the photo toggles the title, VISIBLE to INVISIBLE and back.
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        assertEquals(View.INVISIBLE, title.getVisibility());
        photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
        assertEquals(View.VISIBLE, title.getVisibility());

        PopupWindow popup = longPress(activity);
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.img_save).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The saved file is named after the last path segment of the picture's URL and placed in
        // the public Pictures directory; the toast names that path and the file must not be empty.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "1001-1-1-b.png");
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved.getAbsolutePath()));
        assertTrue(saved.length() > 0);

        popup.getContentView().findViewById(R.id.search_pictures).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), search.getComponent().getClassName());
    }

    @Test
    public void aPictureTheServerHasNotIsNotSaved() {
        // This URL lacks the stub server's prefix, so the download fails: the toast reports
        // failure and no file is written.
        longPress(viewer("http://img.picture.example/none/c.png")).getContentView().findViewById(R.id.img_save).performClick();
        TestSupport.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "c.png").exists());
    }

    @Test
    public void loadingDialogShowsItsTip() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog();
        android.os.Bundle args = new android.os.Bundle();
        args.putString(LoadingDialog.TEXT_TIP, "正在保存");
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), "loading");
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        View root = dialog.getView();
        TextView tip = root.findViewById(R.id.tv_tip);
        assertEquals("正在保存", tip.getText().toString());
        float density = activity.getResources().getDisplayMetrics().density;
        // The dialog view is 200 by 45 dp, converted with the screen density and cast to int, so
        // fractional pixels are truncated.
        assertEquals((int) (200 * density), root.getWidth());
        assertEquals((int) (45 * density), root.getHeight());
        // Measured with no height limit, the tip's natural height must equal its laid-out height,
        // so the 45 dp dialog does not clip it.
        tip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(tip.getMeasuredHeight(), tip.getHeight());
    }
}
