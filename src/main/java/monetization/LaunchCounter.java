package monetization;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts app launches in the shared preferences file "launch_counter".
 */
public final class LaunchCounter {
    private static final String FILE = "launch_counter";
    private static final String KEY = "count";

    private LaunchCounter() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Launches counted so far; 0 before the first increment.
     */
    public static int getCount(Context context) {
        return prefs(context).getInt(KEY, 0);
    }

    public static void increment(Context context) {
        prefs(context).edit().putInt(KEY, getCount(context) + 1).apply();
    }
}
