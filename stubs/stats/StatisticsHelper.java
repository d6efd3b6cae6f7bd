// Stand-in for the analytics service: events are only logged.
package stats;

import android.util.Log;

public class StatisticsHelper {

    public static void sendEvent(String category, String action, String label) {
        Log.i("stats", category + "/" + action + "/" + label);
    }

    public static void sendEvents(String category, String[] action, String[] label) {
        for (int i = 0; i < action.length; i++) {
            sendEvent(category, action[i], label != null && i < label.length ? label[i] : null);
        }
    }
}
