/*
 * Keeps one app-wide list of open activities behind a single eagerly created instance. Callers add
 * screens, which stay in insertion order, and take them out with removeActivity or finishActivity;
 * finishAll closes every screen held and empties the list.
 */
package com.code.youpos.common.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens, in the order they were created.
 */
public class ActivityStackManager {
    private static final ActivityStackManager instance = new ActivityStackManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStackManager getInstance() {
        return instance;
    }

    /** A screen already held is not added twice. */
    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        activity.finish();
    }

    public void finishAll() {
        // Loops over a copy, so removals from the live list during the loop cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) activity.finish();
        activities.clear();
    }
}
