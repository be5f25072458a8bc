/*
 * Static helpers for starting activities, switching one fragment at a time in a container, and
 * typed view lookup.
 */
package common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

public class ActivityNavigator {

    public static void start(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; without
        // it Android throws.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, Class<?> cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    public static void startForResult(Fragment fragment, Class<?> cls, int requestCode) {
        // The result comes back to this fragment's onActivityResult.
        fragment.startActivityForResult(new Intent(fragment.getContext(), cls), requestCode);
    }

    /**
     * Shows the one instance of cls (tag = class name, added on first use) and hides the others in the container.
     */
    public static void showInContainer(FragmentActivity activity, Class<? extends Fragment> cls, @IdRes int containerId) {
        FragmentManager fm = activity.getSupportFragmentManager();
        // The class name is both the tag and the name passed to Fragment.instantiate, which needs
        // a public no-argument constructor.
        String tag = cls.getName();
        Fragment target = fm.findFragmentByTag(tag);
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            // Only fragments whose id equals containerId are hidden; fragments elsewhere in the
            // activity are left alone.
            if (f != target && f.getId() == containerId) ft.hide(f);
        }
        if (target == null) {
            ft.add(containerId, Fragment.instantiate(activity, tag), tag);
        } else {
            ft.show(target);
        }
        // Runs synchronously and is allowed after the state is saved, so the switch goes through
        // even after onSaveInstanceState; such a change may be lost on restore.
        ft.commitNowAllowingStateLoss();
    }

    public static <V extends View> V findView(View root, int id) {
        // V is inferred at the call site; a wrong type fails with ClassCastException in the
        // caller.
        return root.findViewById(id);
    }

    public static <V extends View> V findView(Activity activity, int id) {
        return activity.findViewById(id);
    }
}
