/*
 * ButterKnife view binding for the login screen. It sets the phone and password fields and points
 * the four clickable views at LoginActivity.onClick, which switches on the view id. unbind clears
 * the fields and listeners and may be called only once.
 */
package com.vr.model.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr.model.R;

/**
 * Binds LoginActivity's inputs and routes btn_login, forget_pwd, btn_wx and btn_qq clicks to its
 * onClick(View).
 */
public class LoginActivity_ViewBinding implements Unbinder {
    /**
     * The order matters only for pairing with clickViews, since all four share the same listener
     * body.
     */
    private static final int[] CLICK_IDS = {R.id.btn_login, R.id.forget_pwd, R.id.btn_wx, R.id.btn_qq};

    private LoginActivity target;

    /**
     * Parallel to CLICK_IDS so unbind can detach each listener it added.
     */
    private View[] clickViews = new View[CLICK_IDS.length];

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", EditText.class);
        target.mPwd = Utils.findRequiredViewAsType(source, R.id.pwd, "field 'mPwd'", EditText.class);

        for (int i = 0; i < CLICK_IDS.length; i++) {
            // A missing id throws here with onClick named in the message, so the layout must
            // contain all four.
            View view = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onClick'");
            clickViews[i] = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClick(v);
                }
            });
        }
    }

    @CallSuper
    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind throw above, before it would loop over the
        // nulled array.
        this.target = null;

        target.mPhone = null;
        target.mPwd = null;

        for (View view : clickViews) view.setOnClickListener(null);
        clickViews = null;
    }
}
