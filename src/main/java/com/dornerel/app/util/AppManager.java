/*
 * Keeps one stack of activities for the whole process. New activities are pushed onto it, and
 * closing works from the newest end.
 */
package com.dornerel.app.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of open activities: finishActivity() closes the newest one still open.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activities = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Pops entries until it finds one that is not already finishing, and finishes only that one.
     * Entries that were already finishing are dropped on the way. An empty stack does nothing.
     */
    public void finishActivity() {
        while (!activities.isEmpty()) {
            Activity activity = activities.pop();
            if (!activity.isFinishing()) {
                activity.finish();
                return;
            }
        }
    }

    public void finishAllActivity() {
        while (!activities.isEmpty()) {
            activities.pop().finish();
        }
    }
}
