/*
 * Shows short toasts with the application context, so no activity is needed.
 */
package common.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.vr.model.App;

public class ToastUtils {

    /**
     * Any thread; shown on the main thread.
     */
    public static void show(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // Off the main thread the same call is reposted to the main looper, where it takes the
            // first branch.
            new Handler(Looper.getMainLooper()).post(() -> show(msg));
        }
    }

    public static void show(@StringRes int resId) {
        show(App.getContext().getString(resId));
    }
}
