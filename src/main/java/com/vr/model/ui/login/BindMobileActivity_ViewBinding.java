/*
 * Assigns BindMobileActivity's phone, code and send views by id, and sends clicks on send,
 * register and btn_login to the activity's single onClick, which switches on the view id. Each
 * clickable view is kept in its own field so that unbind can remove its listener. unbind clears
 * the activity's fields and listeners and throws if called again.
 */
package com.vr.model.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr.model.R;

public class BindMobileActivity_ViewBinding implements Unbinder {
    private BindMobileActivity target;

    private View sendView;
    private View registerView;
    private View loginView;

    @UiThread
    public BindMobileActivity_ViewBinding(BindMobileActivity activity) {
        // The single-argument form searches the activity's whole window, through its decor view,
        // for the bound ids.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public BindMobileActivity_ViewBinding(BindMobileActivity target, View source) {
        this.target = target;

        target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", EditText.class);
        target.mCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'mCode'", EditText.class);

        View view;
        // The send view is found once and used both as the mSendView field and as a click source;
        // castView checks that it is a TextView.
        view = Utils.findRequiredView(source, R.id.send, "field 'mSendView' and method 'onClick'");
        target.mSendView = Utils.castView(view, R.id.send, "field 'mSendView'", TextView.class);
        sendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passing the clicked view lets onClick tell the three buttons apart by id.
                target.onClick(v);
            }
        });

        // register and btn_login are only click sources; the activity keeps no field for them.
        view = Utils.findRequiredView(source, R.id.register, "method 'onClick'");
        registerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        BindMobileActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPhone = null;
        target.mCode = null;
        target.mSendView = null;

        // Each listener is removed so the views stop holding the anonymous listeners and the
        // activity they captured.
        sendView.setOnClickListener(null);
        sendView = null;

        registerView.setOnClickListener(null);
        registerView = null;

        loginView.setOnClickListener(null);
        loginView = null;
    }
}
