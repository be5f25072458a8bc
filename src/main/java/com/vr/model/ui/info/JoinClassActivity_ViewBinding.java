/*
 * Binds JoinClassActivity's three input fields, its submit button and its status label from the
 * activity's view tree, and forwards debounced submit clicks to onClick. unbind nulls those
 * fields, detaches the submit listener and clears target, after which any further unbind throws
 * IllegalStateException.
 */
package com.vr.model.ui.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr.model.R;

public class JoinClassActivity_ViewBinding implements Unbinder {
  private JoinClassActivity target;

  /**
   * Held so that unbind can remove the listener; the same view is also given to the activity as
   * btnOk.
   */
  private View viewBtnOk;

  @UiThread
  public JoinClassActivity_ViewBinding(JoinClassActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JoinClassActivity_ViewBinding(final JoinClassActivity target, View source) {
    this.target = target;

    View view;
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", EditText.class);
    target.mStudentId = Utils.findRequiredViewAsType(source, R.id.student_id, "field 'mStudentId'", EditText.class);
    target.mCode = Utils.findRequiredViewAsType(source, R.id.join_code, "field 'mCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClick'");
    // btnOk is declared as a plain View, so no castView type check is needed.
    target.btnOk = view;
    viewBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // btnShenhe has no click binding; the activity only shows or hides it and sets its text.
    target.btnShenhe = Utils.findRequiredViewAsType(source, R.id.btn_shenhe, "field 'btnShenhe'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinClassActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mStudentId = null;
    target.mCode = null;
    target.btnOk = null;
    target.btnShenhe = null;

    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
