package com.telderia.tank;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: keeps the activities that the game tracks, so that they can all be
 * finished together on exit or restart.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the Application is created.
     */
    private static MyApplication instance;
    /**
     * Only activities passed to addActivity are tracked, and they stay referenced until
     * finishAllActivity clears the list.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishAllActivity() {
        for (Activity activity : activities) {
            // Activities already finishing are skipped, so finish is not called on them twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared after the loop, because removing entries inside the for-each would break its
        // iterator.
        activities.clear();
    }

    /**
     * Closes every tracked activity; the caller ends the process afterwards.
     */
    public void AppExit() {
        finishAllActivity();
    }
}
