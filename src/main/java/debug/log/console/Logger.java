/*
 * Writes debug and error lines to logcat under one fixed tag.
 */
package debug.log.console;

import android.util.Log;

public class Logger {
    private static final String TAG = "vr_model";

    /**
     * Logs msg followed by args.
     */
    public static void debug(String msg, Object... args) {
        StringBuilder sb = new StringBuilder(msg);
        for (Object arg : args) {
            // Each arg is appended with no separator, e.g. debug("size=", 3) logs size=3, and a
            // null arg appends null.
            sb.append(arg);
        }
        Log.d(TAG, sb.toString());
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
