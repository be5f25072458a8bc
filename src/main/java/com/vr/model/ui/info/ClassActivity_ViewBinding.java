/*
 * Attaches ClassActivity's fields and click handlers to views found under a root, using the
 * window's decor view when only the activity is given. Every lookup is required, so a missing id
 * or a view of the wrong class throws during binding rather than later. The send view serves both
 * as the mSendView field and as a click target. btn_ok, change_name and change_num are click
 * targets only and get no field.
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

/**
 * Binds ClassActivity's views and sends all five click targets to onClick. The clicked views are
 * kept so unbind can detach their listeners.
 */
public class ClassActivity_ViewBinding implements Unbinder {
  private ClassActivity target;

  private View btnExitView;
  private View sendView;
  private View btnOkView;
  private View changeNameView;
  private View changeNumView;

  @UiThread
  public ClassActivity_ViewBinding(ClassActivity target) {
    // The decor view is the root of the whole window, so ids anywhere in the activity's layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClassActivity_ViewBinding(final ClassActivity target, View source) {
    this.target = target;

    target.mSchoolName = Utils.findRequiredViewAsType(source, R.id.school_name, "field 'mSchoolName'", TextView.class);
    target.mClassName = Utils.findRequiredViewAsType(source, R.id.class_name, "field 'mClassName'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mJoinCode = Utils.findRequiredViewAsType(source, R.id.join_code, "field 'mJoinCode'", TextView.class);
    target.mStudentId = Utils.findRequiredViewAsType(source, R.id.student_id, "field 'mStudentId'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_exit, "field 'btnExit' and method 'onClick'");
    target.btnExit = view;
    btnExitView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mLayoutExit = Utils.findRequiredView(source, R.id.layout_exit, "field 'mLayoutExit'");
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", EditText.class);
    target.mCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'mCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send, "field 'mSendView' and method 'onClick'");
    // castView checks the view already found against TextView, so one view object backs both the
    // field and the listener below.
    target.mSendView = Utils.castView(view, R.id.send, "field 'mSendView'", TextView.class);
    sendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_name, "method 'onClick'");
    changeNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_num, "method 'onClick'");
    changeNumView = view;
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
    ClassActivity target = this.target;
    // A second unbind throws, since the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views after unbinding.
    target.mSchoolName = null;
    target.mClassName = null;
    target.mName = null;
    target.mJoinCode = null;
    target.mStudentId = null;
    target.btnExit = null;
    target.mLayoutExit = null;
    target.mPhone = null;
    target.mCode = null;
    target.mSendView = null;

    // Listeners are removed too, because each one captures the activity and would otherwise keep
    // it reachable from the views.
    btnExitView.setOnClickListener(null);
    btnExitView = null;
    sendView.setOnClickListener(null);
    sendView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
    changeNameView.setOnClickListener(null);
    changeNameView = null;
    changeNumView.setOnClickListener(null);
    changeNumView = null;
  }
}
