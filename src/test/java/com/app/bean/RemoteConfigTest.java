/*
 * Robolectric tests for two remote-config beans and for the install receivers. The first test
 * checks that each bean's getter decodes a Base64 JSON payload, and returns null when the data is
 * unset, empty or the payload the test treats as a sentinel. The second test saves a download time
 * under the "time" preference, sends a package-added broadcast, and checks which activity the
 * receiver starts.
 */
package com.app.bean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.app.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void payloadsDecodeExceptEmptyAndSentinel() {
        // A new bean has no data, so its getter returns null without decoding anything.
        HaoCai haoCai = new HaoCai();
        assertNull(haoCai.getData());
        // The test expects this payload to read as no data.
        haoCai.setData("IiI=");
        assertNull(haoCai.getData());
        haoCai.setData(Base64.encodeToString("{\"code\":200,\"is_wap\":\"1\",\"wap_url\":\"http://a.example/\"}".getBytes(), Base64.DEFAULT));
        assertEquals("http://a.example/", haoCai.getData().getWap_url());

        XunYing xunYing = new XunYing();
        xunYing.setData("");
        assertNull(xunYing.getData());
        xunYing.setData("IiI=");
        assertNull(xunYing.getData());
        xunYing.setData(Base64.encodeToString("{\"show_url\":\"1\",\"url\":\"http://b.example/\"}".getBytes(), Base64.DEFAULT));
        assertEquals("1", xunYing.getData().getShow_url());
    }

    /**
     * Saves the download time, announces that another package was installed, and returns the next
     * activity started from the application, or null if none was started.
     */
    private Intent receive(long savedTime) {
        SharedPreferencesUtil.saveData(context, "time", savedTime);
        new PackageReceiver().onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void installWithinTenMinutesOfADownloadOpensUninstallAndOtherwiseNothing() {
        // With no time saved yet, an install starts nothing.
        new PackageReceiver().onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A download time nine minutes ago falls inside the window, so the receiver starts an
        // ACTION_DELETE for this app's own package.
        Intent intent = receive(System.currentTimeMillis() - 9 * 60 * 1000L);
        assertEquals(Intent.ACTION_DELETE, intent.getAction());
        assertEquals("package:" + context.getPackageName(), intent.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
        // The receiver class in com.app.utils reuses the time still saved by the call above, nine
        // minutes old. The activity it starts must carry exactly the new-task flag.
        new com.app.utils.PackageReceiver().onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getFlags());
        // Eleven minutes is past the window, so nothing is started.
        assertNull(receive(System.currentTimeMillis() - 11 * 60 * 1000L));
    }
}
