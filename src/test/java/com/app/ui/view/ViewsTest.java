/*
 * Robolectric tests of custom views: the title bar, two alert dialogs, a download progress dialog
 * and a click listener that drops repeats. A fresh activity with an AppCompat theme is built for
 * each test, and listeners append names to calls, which is compared in order as the list's string
 * form, such as "[right, title]".
 */
package com.app.ui.view;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.bean.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private Activity activity;
    /**
     * JUnit makes a new instance for each test, so the list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before any layout is inflated or dialog created, so their views resolve
        // AppCompat attributes.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
    }

    @Test
    public void titleBarBackFinishesHostWithoutListenerAndClicksReachListeners() {
        activity.setContentView(R.layout.activity_webview);
        TitleBar bar = activity.findViewById(R.id.title_bar);
        bar.setTitle("详情");
        assertEquals("详情", ((TextView) activity.findViewById(R.id.tv_title_text)).getText().toString());
        bar.setRightOnClickListener(() -> calls.add("right"));
        bar.setTitleOnClick(() -> calls.add("title"));
        // Right and title clicks go to their listeners and leave the activity open; back with no
        // listener set finishes the host.
        bar.mRight.performClick();
        bar.mTitle.performClick();
        assertFalse(activity.isFinishing());
        bar.mBack.performClick();
        assertTrue(activity.isFinishing());
        assertEquals("[right, title]", calls.toString());
    }

    @Test
    public void titleBarBackGoesToListenerWhenSet() {
        activity.setContentView(R.layout.activity_webview);
        TitleBar bar = activity.findViewById(R.id.title_bar);
        // Once a back listener is set, back calls it instead of finishing the activity.
        bar.setBackOnClick(() -> calls.add("back"));
        bar.mBack.performClick();
        assertFalse(activity.isFinishing());
        assertEquals("[back]", calls.toString());
    }

    @Test
    public void normalDialogButtonsDismissAndCallTheirListeners() {
        NormalAlertDialog dialog = new NormalAlertDialog(activity);
        dialog.setPositiveView(() -> calls.add("ok"));
        dialog.setNegativeView(() -> calls.add("cancel"));
        dialog.show();
        // The text is set after show, so it is written into the dialog's created views; the dialog
        // is shown again before the negative button is tested.
        dialog.setContentViewText("确定删除吗");
        assertEquals("确定删除吗", dialog.mTextViewContent.getText().toString());
        dialog.mTextViewPositive.performClick();
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.mTextViewNegative.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[ok, cancel]", calls.toString());
    }

    @Test
    public void alertMessageDialogShowsTitleAndMessage() {
        AlertMessageDialog dialog = new AlertMessageDialog(activity);
        dialog.setPositiveView(() -> calls.add("ok"));
        dialog.show();
        dialog.setTitleText("提示");
        dialog.setContentViewText("新版本可用");
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("新版本可用", ((TextView) dialog.findViewById(R.id.tv_message_tip)).getText().toString());
        dialog.mTextViewPositive.performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[ok]", calls.toString());
    }

    @Test
    public void downloadDialogShowsProgress() {
        DownloadProgressDialog dialog = new DownloadProgressDialog();
        // The values set before show are replaced after it, and the bar must show the later 200
        // and 50.
        dialog.setMax(100, 10);
        dialog.show(activity.getFragmentManager(), "download");
        activity.getFragmentManager().executePendingTransactions();
        dialog.setMax(200, 50);
        ProgressBar bar = dialog.getView().findViewById(R.id.pro_download);
        assertEquals(200, bar.getMax());
        assertEquals(50, bar.getProgress());
    }

    @Test
    public void doubleClickWithinHalfSecondIsDropped() throws Exception {
        View view = new View(activity);
        view.setOnClickListener(new CheckDoubleClickListener(v -> calls.add("click")));
        // The second click comes within CheckDoubleClickListener's minimum delay of the first, so
        // only one call is recorded.
        view.performClick();
        view.performClick();
        assertEquals(1, calls.size());
        // Sleeping 50 ms past the minimum delay lets real time pass, and the looper is idled, so
        // the third click counts and calls reaches 2.
        Thread.sleep(CheckDoubleClickListener.MIN_CLICK_DELAY_TIME + 50);
        ShadowLooper.idleMainLooper();
        view.performClick();
        assertEquals(2, calls.size());
    }
}
