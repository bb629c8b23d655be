/*
 * Keeps one process-wide list of live activities in the order they were pushed, so the last one
 * pushed is the top and any of them can be looked up by class or finished together. push and pop
 * add and remove entries. While finishAllExcept is clearing the list, they defer themselves by
 * posting a retry.
 */
package com.obvivan.tools.activity;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityStack {
    /**
     * Ordered from oldest to newest, and holds each activity at most once because push checks
     * contains first.
     */
    private static List<Activity> activities = new ArrayList<>();
    private static boolean finishing = false;

    public static void push(final Activity activity) {
        // While finishAllExcept is running, changes to the stack are retried later
        if (finishing) {
            // Handler() with no argument binds to the calling thread's Looper, so the retry runs
            // on that thread and re-posts itself every 100 ms until finishing is false.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    push(activity);
                }
            }, 100);
        } else {
            if (!activities.contains(activity)) {
                activities.add(activity);
            }
        }
    }

    public static void pop(final Activity activity) {
        if (finishing) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pop(activity);
                }
            }, 100);
        } else {
            if (activities.contains(activity)) {
                activities.remove(activity);
            }
        }
    }

    public static Activity top() {
        if (activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }

    /**
     * name is compared with Class.toString(), which is "class " followed by the fully qualified
     * name, e.g. "class com.example.MainActivity", not the simple name.
     */
    public static boolean hasActivity(String name) {
        if (activities.size() > 0) {
            for (Activity activity : activities) {
                if (activity.getClass().toString().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }


    public static Activity findActivity(String name) {
        if (activities.size() > 0) {
            for (Activity activity : activities) {
                if (activity.getClass().toString().equals(name)) {
                    return activity;
                }
            }
        }
        return null;
    }


    public static void finishAll() {
        finishAllExcept(null);
    }


    public synchronized static void finishAllExcept(Activity except) {
        finishing = true;

        for (Activity activity : activities) {
            if (activity != except) {
                try {
                    activity.finish();
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
            }
        }
        // Leaves only except in the list; with except null every entry is removed, since no
        // activity equals null.
        activities.retainAll(Collections.singletonList(except));

        finishing = false;
    }


}
