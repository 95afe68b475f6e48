package com.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;

import com.app.api.ServerSetting;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stub server started for a test with the app pointed at it, and a wait for the app's
 * background work.
 */
public class TestSupport {
    public static StubServer startServer() throws Exception {
        // Each test has new data folders while the process's static caches stay: FileProvider's
        // roots are found again for this test's folders.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        StubServer server = StubServer.start();
        System.setProperty(ServerSetting.PROPERTY, server.url());
        return server;
    }

    /** Stops the server once the app has handled every answer it asked for (see {@link #settle}). */
    public static void stopServer(StubServer server) {
        settle();
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    private static NetworkInfo network;

    /** Turns the device's network off or back on. */
    public static void online(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        network = on ? network : manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (System.nanoTime() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            sleep();
        }
        fail("timed out");
    }

    /**
     * Runs the main looper until no worker thread of the app's libraries (OkHttp, Retrofit, RxJava,
     * Glide, the app's own threads) is at work and the main thread has run all that they posted,
     * then stops RxJava's timers (such as a code countdown), so nothing of one test reaches the next.
     */
    public static void settle() {
        int quiet = 0;
        long end = System.nanoTime() + 10_000_000_000L;
        while (quiet < 2) {
            ShadowLooper.idleMainLooper();
            quiet = working() || !ShadowLooper.shadowMainLooper().isIdle() ? 0 : quiet + 1;
            if (System.nanoTime() > end) {
                fail("the app's background work did not end");
            }
            sleep();
        }
        Schedulers.shutdown();
        ShadowLooper.idleMainLooper();
        Schedulers.start();
    }

    /** Whether a thread runs the app's or its libraries' code, other than waiting for a task. */
    private static boolean working() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            String name = e.getKey().getName();
            if (e.getKey() == Thread.currentThread() || name.startsWith("OkHttp ConnectionPool")
                    || name.equals("Okio Watchdog") || name.startsWith("glide-active-resources")) {
                continue;
            }
            boolean app = false;
            for (StackTraceElement frame : e.getValue()) {
                String c = frame.getClassName();
                if (frame.getMethodName().equals("getTask") && c.endsWith("ThreadPoolExecutor")) {
                    app = false;
                    break;
                }
                app |= c.startsWith("okhttp3.") || c.startsWith("retrofit2.") || c.startsWith("io.reactivex.")
                        || c.startsWith("com.bumptech.") || c.startsWith("com.app.") || c.startsWith("com.dornerel.")
                        || c.startsWith("com.king.");
            }
            if (app) {
                return true;
            }
        }
        return false;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The first shown fragment of the given class with a view, searched through child managers. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.getView() != null && !f.isHidden()) {
                return (T) f;
            }
            T child = f.getView() == null ? null : find(f.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** How many of a manager's fragments show. */
    public static int shown(FragmentManager manager) {
        int shown = 0;
        for (Fragment f : manager.getFragments()) {
            shown += f.isVisible() ? 1 : 0;
        }
        return shown;
    }

    /** Deletes a file or a folder with all that it holds. */
    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** The row at {@code position} of a list, once the list has laid it out. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The items in a list's adapter, 0 for a missing list or adapter. */
    public static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
