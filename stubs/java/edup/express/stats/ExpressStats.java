package edup.express.stats;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the express usage-statistics SDK (an outside service that can't be had here): the
 * calls the app makes, sending nothing anywhere.
 */
public final class ExpressStats {
    private ExpressStats() {
    }

    public static void setEnabled(boolean enabled) {
    }

    public static void onEvent(Context context, Map<String, String> stats) {
    }

    public static void onActionEvent(Context context, Map<String, String> stats) {
    }
}
