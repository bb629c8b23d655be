/*
 * Builds an explicit Intent from a source activity to a target activity class, lets extras be
 * chained onto it, then launches it and by default finishes the source activity.
 */
package com.obvivan.tools.activity;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

public class ActivityIntentBuilder {
    private Activity activity;
    private Intent intent;
    /**
     * When true, start() calls finish() on the source right after launching the target; create
     * always sets it to true.
     */
    private boolean finishSource;

    private ActivityIntentBuilder(Activity activity, Class<?> targetActivity, boolean finishSource) {
        this.activity = activity;
        this.finishSource = finishSource;
        this.intent = new Intent(activity, targetActivity);
    }

    public static ActivityIntentBuilder create(Activity activity, Class<?> targetActivity) {
        ActivityIntentBuilder builder = new ActivityIntentBuilder(activity, targetActivity, true);
        return builder;
    }

    /**
     * Returns this so calls chain, e.g. create(a, Target.class).putBooleanExtra("k",
     * true).start().
     */
    public ActivityIntentBuilder putBooleanExtra(String key, boolean value) {
        intent.putExtra(key, value);
        return this;
    }

    public ActivityIntentBuilder putSerializableExtra(String key, Serializable value) {
        intent.putExtra(key, value);
        return this;
    }

    public void start() {
        activity.startActivity(intent);
        if (finishSource) {
            activity.finish();
        }
    }
}
