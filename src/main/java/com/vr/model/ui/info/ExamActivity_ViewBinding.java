/*
 * Wires ExamActivity's two entries to its onClick through debouncing listeners, which drop rapid
 * repeat clicks, and keeps both views so unbind can remove the listeners. There are no field
 * bindings, so unbind only clears the target and detaches the listeners; calling it twice throws.
 */
package com.vr.model.ui.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr.model.R;

public class ExamActivity_ViewBinding implements Unbinder {
  private ExamActivity target;

  private View notificationView;
  private View resultView;

  @UiThread
  public ExamActivity_ViewBinding(ExamActivity target) {
    // Without an explicit root the window's decor view is searched, which covers the activity's
    // whole layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExamActivity_ViewBinding(final ExamActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.exam_notification, "method 'onClick'");
    notificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.exam_result, "method 'onClick'");
    resultView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    notificationView.setOnClickListener(null);
    notificationView = null;
    resultView.setOnClickListener(null);
    resultView = null;
  }
}
