/*
 * Keeps one process-wide list of registered activities and fragments and fans integer event codes
 * out to them on the main thread. Screens opt in through registerEvent in BaseActivity or
 * BaseFragment and are removed in onDestroy or onDestroyView. post only queues the delivery; when
 * it runs, each BaseActivity gets onEvent and each BaseFragment gets onDataChanged.
 */
package com.vr.model.http;

import android.os.Handler;
import android.os.Looper;

import com.vr.model.ui.BaseActivity;
import com.vr.model.ui.BaseFragment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;

/**
 * App event bus: codes 1 user changed, 2 favourite toggled, 3 cache deleted, 4 cart/favourites changed.
 */
public class EventDispatcher {
    private static final EventDispatcher INSTANCE = new EventDispatcher();
    /**
     * Copy-on-write, so a screen can register or unregister from inside a callback while post's
     * loop walks a snapshot.
     */
    private final List<Object> screens = new CopyOnWriteArrayList<>();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    public static void dispose(Disposable d) {
        if (d != null && !d.isDisposed()) d.dispose();
    }

    public void register(Object screen) {
        // A second registration of the same screen is ignored, so it receives each event once.
        if (!screens.contains(screen)) screens.add(screen);
    }

    public void unregister(Object screen) {
        screens.remove(screen);
    }

    public void post(int what) {
        post(what, null);
    }

    /**
     * Delivered later on the main thread to the screens still registered then.
     */
    public void post(final int what, final Object data) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (Object screen : screens) {
                // The loop walks a snapshot, so this skips a screen that an earlier callback in
                // the same delivery unregistered.
                if (!screens.contains(screen)) continue;
                if (screen instanceof BaseActivity) {
                    ((BaseActivity) screen).onEvent(what, data);
                } else if (screen instanceof BaseFragment) {
                    ((BaseFragment) screen).onDataChanged(what, data);
                }
            }
        });
    }
}
