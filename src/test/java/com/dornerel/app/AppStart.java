/*
 * Launches a start activity and follows the chain of started intents. A loop keeps reading each
 * current activity's next started intent and builds the named class with that intent, so extras
 * carry over. It stops once three seconds pass with nothing new. It then walks the decor view tree
 * for texts and draws it into a bitmap. NATIVE graphics mode makes Robolectric draw real pixels,
 * so the PNG is a rendered picture.
 */
package com.dornerel.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): with the stub server running and server.override pointing at it, it
 * launches the launcher activity, or the declared activity named by -Dstart.activity, follows the
 * activities started to the screen that stays, prints that screen's class and visible texts and
 * writes its picture to target/start.png. Run it with mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = TestSupport.startServer();
        // Without -Dstart.activity the run begins at StartActivity. A name given there must be an
        // activity declared in the manifest.
        String name = System.getProperty("start.activity", StartActivity.class.getName());
        Activity activity = start(new Intent().setClassName(RuntimeEnvironment.getApplication(), name));
        // quietSince is reset each time a new activity is started, so the loop ends only after
        // three seconds of nanoTime without a hand-off, however long the chain is.
        for (long quietSince = System.nanoTime(); System.nanoTime() - quietSince < 3_000_000_000L; ) {
            TestSupport.waitFor(() -> true);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents with no component, such as implicit view or install intents, are skipped
            // because start() needs a class name to build.
            if (next != null && next.getComponent() != null) {
                activity = start(next);
                quietSince = System.nanoTime();
            }
            Thread.sleep(50);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getName());
        System.out.println("Texts: " + texts);
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws if the width or height is 0, so the decor view must have been
        // laid out to a real size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which is the project root under mvn, so
        // the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TestSupport.stopServer(server);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The component's class is loaded by name and cast without a check. A class that is not an
        // Activity fails in buildActivity.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Gathers texts depth first in child order, so the printed list follows the view tree from top
     * to bottom.
     */
    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
