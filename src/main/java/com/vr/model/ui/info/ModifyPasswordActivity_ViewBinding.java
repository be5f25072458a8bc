/*
 * Resolves the old, new and confirm password EditTexts and the btn_ok view from whichever layout
 * the activity inflated, throwing if any of these ids is missing. Debounced btn_ok clicks are
 * forwarded to onClick. unbind reverses this once: it nulls the three fields, removes the listener
 * and clears target.
 */
package com.vr.model.ui.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr.model.R;

/**
 * Binds the password fields and routes btn_ok clicks to onClick.
 */
public class ModifyPasswordActivity_ViewBinding implements Unbinder {
  private ModifyPasswordActivity target;

  private View viewBtnOk;

  @UiThread
  public ModifyPasswordActivity_ViewBinding(ModifyPasswordActivity target) {
    // Binding against the decor view means this constructor must run after the activity's content
    // view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPasswordActivity_ViewBinding(final ModifyPasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mOriPwd = Utils.findRequiredViewAsType(source, R.id.ori_pwd, "field 'mOriPwd'", EditText.class);
    target.mNewPwd = Utils.findRequiredViewAsType(source, R.id.new_pwd, "field 'mNewPwd'", EditText.class);
    target.mComPwd = Utils.findRequiredViewAsType(source, R.id.com_pwd, "field 'mComPwd'", EditText.class);
    // btn_ok is needed only for its click, so it is not assigned to any activity field.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ModifyPasswordActivity target = this.target;
    // Fails if target was already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOriPwd = null;
    target.mNewPwd = null;
    target.mComPwd = null;

    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
