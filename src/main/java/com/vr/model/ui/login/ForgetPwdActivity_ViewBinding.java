/*
 * ButterKnife view binding for the password-reset screen. The constructor looks up the required
 * views, stores them in the activity's fields and installs click listeners, and unbind reverses
 * that. Since send and btn_ok both forward to the activity's onClick(View), that method must tell
 * them apart by view id. unbind may run only once, and the constructor must run after the layout
 * is set so every required id is present.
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

/**
 * Binds ForgetPwdActivity's inputs and routes send and btn_ok clicks to its onClick(View).
 */
public class ForgetPwdActivity_ViewBinding implements Unbinder {
    private ForgetPwdActivity target;

    private View sendView;
    private View okView;

    @UiThread
    public ForgetPwdActivity_ViewBinding(ForgetPwdActivity target) {
        // Without an explicit root, the search covers the window's whole decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and
        // names the field in the message.
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", EditText.class);
        target.mPassword = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'mPassword'", EditText.class);
        target.mConfirmPwd = Utils.findRequiredViewAsType(source, R.id.confirm_pwd, "field 'mConfirmPwd'", EditText.class);
        target.mCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'mCode'", EditText.class);

        View view;
        // Found as a plain View first because it serves both the mSendView field and the click
        // listener; castView then checks that it is a TextView.
        view = Utils.findRequiredView(source, R.id.send, "field 'mSendView' and method 'onClick'");
        target.mSendView = Utils.castView(view, R.id.send, "field 'mSendView'", TextView.class);
        sendView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // does not forward twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
        // Kept only so unbind can detach the listener; the activity has no field for this view.
        okView = view;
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
        ForgetPwdActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any second unbind throw at the check above instead of
        // touching the nulled views.
        this.target = null;

        target.mPhone = null;
        target.mPassword = null;
        target.mConfirmPwd = null;
        target.mCode = null;
        target.mSendView = null;

        sendView.setOnClickListener(null);
        sendView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
