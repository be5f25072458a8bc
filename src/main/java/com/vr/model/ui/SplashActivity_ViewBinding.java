/*
 * Connects SplashActivity's annotated fields and click handler to the views in its layout, and
 * undoes that link in unbind.
 */
package com.vr.model.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr.model.R;

/**
 * Binds the splash views and routes clicks on R.id.time to onClick. clickView is kept so unbind
 * can detach the listener.
 */
public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    private View clickView;
    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target) {
        // The one-argument form looks the views up under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SplashActivity_ViewBinding(final SplashActivity target, View source) {
        this.target = target;
        View view;
        // findRequiredView throws when the id is missing, and the description string names the
        // field and method in that error. The same view serves as both mTimeView and the click
        // source.
        clickView = view = Utils.findRequiredView(source, R.id.time, "field 'mTimeView' and method 'onClick'");
        target.mTimeView = Utils.castView(view, R.id.time, "field 'mTimeView'", TextView.class);
        // Debouncing ignores clicks that arrive before its posted reset runs, so a double tap
        // calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", VideoView.class);
        target.tipsView = Utils.findRequiredView(source, R.id.video_tips, "field 'tipsView'");
    }

    @CallSuper
    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // A second unbind call throws rather than passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target and the three fields drops the binding's references to the activity and
        // its views.
        this.target = null;

        target.mTimeView = null;
        target.mVideoView = null;
        target.tipsView = null;

        clickView.setOnClickListener(null);
        clickView = null;
    }
}
