/*
 * Robolectric tests of DefaultFormat.getTimeFormatText and ToastUtils. The time text is checked at
 * points on each unit's scale, and the toast through Robolectric's toast shadow.
 */
package com.app.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void timeTextPicksTheLargestUnit() {
        DefaultFormat format = DefaultFormat.getInstance();
        long now = System.currentTimeMillis();
        // A time of 0 gives null rather than any text.
        assertNull(format.getTimeFormatText(context, 0));
        assertEquals("刚刚", format.getTimeFormatText(context, now - 30 * 1000L));
        assertEquals("5分钟前", format.getTimeFormatText(context, now - 5 * 60 * 1000L - 10));
        assertEquals("3小时前", format.getTimeFormatText(context, now - 3 * 3600 * 1000L - 10));
        assertEquals("2天前", format.getTimeFormatText(context, now - 2 * 86400 * 1000L - 10));
        // Sixty-three days back reads in months as "2个月前". Four hundred days back falls through to
        // the full date that DefaultFormat.dateToString gives.
        assertEquals("2个月前", format.getTimeFormatText(context, now - 63 * 86400 * 1000L));
        long old = now - 400 * 86400 * 1000L;
        assertEquals(DefaultFormat.dateToString(new Date(old)), format.getTimeFormatText(context, old));
    }

    @Test
    public void shortToastShowsText() {
        ToastUtils.showShortToast(context, "已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }
}
