/*
 * Static list of live activities that callers push and pop. It gives access to the top activity,
 * one by index, or a snapshot to iterate.
 */
package com.rennevan.lib.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, index 0 at the bottom. Used from the main thread.
 */
public class ActivityStack {
    /**
     * Holds strong references, so an activity stays reachable until removeActivity is called.
     */
    private static final List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        // Removes by equality; an activity that is not in the list is ignored.
        activities.remove(activity);
    }

    /**
     * Null when the stack is empty.
     */
    public static Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static int getSize() {
        return activities.size();
    }

    public static Activity getActivity(int index) {
        // Throws IndexOutOfBoundsException outside 0 to getSize() - 1.
        return activities.get(index);
    }

    /**
     * A copy, so callers may finish or remove activities while iterating.
     */
    public static Iterable<Activity> getActivities() {
        return new ArrayList<Activity>(activities);
    }
}
