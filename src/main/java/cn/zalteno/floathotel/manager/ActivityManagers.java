/*
 * Process-wide registry of open activities: activities add and remove themselves, and
 * popAllActivity finishes every registered one and empties the list.
 */
package cn.zalteno.floathotel.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so the app can close them all on exit.
 */
public class ActivityManagers {
    private static ActivityManagers instance;
    /**
     * A plain ArrayList that accepts duplicates and has no locking of its own.
     */
    private List<Activity> activities = new ArrayList<>();

    private ActivityManagers() {
    }

    /**
     * Synchronized so two threads calling first at once still share one instance.
     */
    public static synchronized ActivityManagers getInstance() {
        if (instance == null) {
            instance = new ActivityManagers();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes one occurrence; an activity never added is ignored.
        activities.remove(activity);
    }

    public void popAllActivity() {
        // Loops over a copy because finish may lead an activity to call removeActivity, which
        // would otherwise change the list mid-loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared after the loop so no finished activity stays referenced.
        activities.clear();
    }
}
