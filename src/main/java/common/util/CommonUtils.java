/*
 * Static helpers for the install id, runtime permission requests, network type, dp conversion,
 * status bar styling, date and query parsing, and input checks. getNetworkType uses the context
 * stored by init, so init must run first.
 */
package common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class CommonUtils {
    /**
     * Holds the application context, so keeping it static does not keep an activity alive.
     */
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /**
     * Worker thread: writes the install id file_common/uuid once.
     */
    public static void setup() {
        if (PrefsHelper.getString("file_common", "uuid").isEmpty()) {
            // Written only when nothing is stored yet, so the id stays the same across launches.
            PrefsHelper.put("file_common", "uuid", UUID.randomUUID().toString());
        }
    }

    /**
     * Already granted permissions are answered at once through onRequestPermissionsResult.
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions) {
        if (hasPermissions(activity, permissions)) {
            // new int[n] is zero-filled and PERMISSION_GRANTED is 0, so the callback sees every
            // permission as granted, the same as after a real grant.
            activity.onRequestPermissionsResult(requestCode, permissions, new int[permissions.length]);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static void requestPermissions(Fragment fragment, int requestCode, String[] permissions) {
        if (hasPermissions(fragment.getContext(), permissions)) {
            fragment.onRequestPermissionsResult(requestCode, permissions, new int[permissions.length]);
        } else {
            // Otherwise the request goes through the fragment, so its own
            // onRequestPermissionsResult gets the answer.
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    private static boolean hasPermissions(Context ctx, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static boolean isAllGranted(String[] permissions, int[] grantResults) {
        // An empty result array means the request was interrupted, so it counts as not granted.
        if (grantResults.length == 0) return false;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * 1 = Wi-Fi, 2 = other (mobile) network, 0 = none.
     */
    public static int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Both no active network and a network that is not yet connected give 0.
        if (info == null || !info.isConnected()) return 0;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    public static int dp2px(Context ctx, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Content drawn under a transparent (or translucent) status bar; light = dark status bar icons.
     */
    public static void setStatusBarStyle(Activity activity, boolean light, boolean translucent) {
        // Does nothing before Lollipop, where setStatusBarColor does not exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        window.setStatusBarColor(translucent ? 0x33000000 : Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN lets content draw behind the status bar; LAYOUT_STABLE keeps the
        // insets steady when the bars show or hide.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark icons need API 23; on older versions light is ignored and the icons stay white.
        if (light && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * Screens with their own coloured header: drawn under a transparent status bar with white icons.
     */
    public static void setupWindow(Activity activity) {
        setStatusBarStyle(activity, false, false);
    }

    public static String formatDate(String pattern, int unixSeconds) {
        // 1000L makes the multiplication long; in int, any value above about 2,147,483 seconds
        // would overflow.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(unixSeconds * 1000L));
    }

    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new HashMap<>();
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            // A repeated name keeps only the first value, which is the one getQueryParameter
            // returns.
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /**
     * 0 when s is not a number.
     */
    public static int toInt(String s) {
        try {
            // Surrounding spaces are trimmed, so " 42 " gives 42; null or "4a" land in the catch
            // and give 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 11 digits starting with 1.
     */
    public static boolean isMobile(String phone) {
        // Null gives false; matches needs the whole string to fit, so "12345678901" passes and
        // "+8612345678901" fails.
        return phone != null && phone.matches("1\\d{10}");
    }
}
