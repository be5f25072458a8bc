/*
 * Built once per activity instance, with every lookup done eagerly in the constructor, so a
 * missing id fails at bind time rather than on the first click. The five click views are held in
 * fields so that unbind() can detach their listeners, and unbind() may run once per binding.
 */
package com.vr.model.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr.model.R;

/**
 * Binds mVersion and routes the about, info, clear, service and yinsi clicks to onClick; unbind()
 * undoes each binding.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;
    private View aboutButton;
    private View infoButton;
    private View clearButton;
    private View serviceButton;
    private View privacyButton;

    @UiThread
    public SettingsActivity_ViewBinding(SettingsActivity activity) {
        // Defaults the lookup root to the decor view, which holds the content set by
        // setContentView, so binding must come after that call.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public SettingsActivity_ViewBinding(SettingsActivity activity, View source) {
        target = activity;
        // Throws, naming "field 'mVersion'", if R.id.text is absent or is not a TextView.
        activity.mVersion = Utils.findRequiredViewAsType(source, R.id.text, "field 'mVersion'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.about, "method 'onClick'");
        aboutButton = view;
        // All five listeners debounce and call the same onClick, so SettingsActivity's switch on
        // v.getId() decides the action; a new click view needs both a listener here and a case
        // there.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.info, "method 'onClick'");
        infoButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.clear, "method 'onClick'");
        clearButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.service, "method 'onClick'");
        serviceButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.yinsi, "method 'onClick'");
        privacyButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingsActivity activity = target;
        // A second unbind() finds target null and throws, so callers must not unbind twice.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Only the activity field is nulled; the views stay in the layout, and their listeners,
        // which capture the activity, are removed below.
        activity.mVersion = null;

        aboutButton.setOnClickListener(null);
        aboutButton = null;
        infoButton.setOnClickListener(null);
        infoButton = null;
        clearButton.setOnClickListener(null);
        clearButton = null;
        serviceButton.setOnClickListener(null);
        serviceButton = null;
        privacyButton.setOnClickListener(null);
        privacyButton = null;
    }
}
