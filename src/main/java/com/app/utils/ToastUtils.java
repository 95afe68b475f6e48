package com.app.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class ToastUtils {
    private static Toast mToast;

    public static void showShortToast(Context context, String content) {
        if (context == null || content == null) return;
        if (mToast == null) {
            mToast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(content);
            // A toast made long before is short again.
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showLongToast(Context context, String content) {
        if (context == null || content == null) return;
        if (mToast == null) {
            mToast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        } else {
            mToast.setText(content);
        }

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mToast.show();
            }
        }, 0, 3000);
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                mToast.cancel();
                timer.cancel();
                t.cancel();
            }
        }, 3000);

    }

    /**
     * 一般显示在中间的toast showTime（显示时间，单位：秒
     *
     * @param context
     * @param content
     * @param second
     */
    public static void showToastOnCenter(Context context, String content, int second) {
        if (context == null || content == null) return;
        if (mToast == null) {
            mToast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        } else {
            mToast.setText(content);
        }
        mToast.setGravity(Gravity.CENTER, 0, 0);
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mToast.show();
            }
        }, 0, 3000);
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {

                timer.cancel();
                mToast.cancel();
                t.cancel();
            }
        }, 1000 * second);

    }
}
