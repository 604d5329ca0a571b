/*
 * One shared instance holds the activities that callers register and unregister. currentActivity
 * returns the last one registered. finishAllActivityExceptOne finishes every tracked activity
 * whose class is not exactly cls and drops it from the list.
 */
package com.privemex.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The open activities, in the order they were created.
 */
public class ActivityTaskManager {

    private static final ActivityTaskManager INSTANCE = new ActivityTaskManager();
    /**
     * An unsynchronised ArrayList; registering the same activity twice keeps two entries, and
     * remove drops only the first.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityTaskManager getActivityTaskManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The last one added, or null when none is open.
     */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishAllActivity() {
        finishAllActivityExceptOne(null);
    }

    /**
     * Compares exact classes, so subclasses of cls are finished too, and null spares none.
     * Removing through the iterator avoids ConcurrentModificationException, and the spared
     * activities stay in the list.
     */
    public void finishAllActivityExceptOne(Class<?> cls) {
        Iterator<Activity> it = activities.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass() != cls) {
                activity.finish();
                it.remove();
            }
        }
    }
}
