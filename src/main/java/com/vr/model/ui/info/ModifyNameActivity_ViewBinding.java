/*
 * Looks up the nickname EditText and the btn_ok view from the activity's decor view or a given
 * root, and throws if either id is absent. Clicks on btn_ok are wrapped in a debounced listener.
 * unbind can succeed only once: it clears the field, detaches the listener and nulls target, and a
 * second call throws IllegalStateException.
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
 * Binds the nickname field and routes btn_ok clicks to onClick.
 */
public class ModifyNameActivity_ViewBinding implements Unbinder {
  private ModifyNameActivity target;

  /**
   * Kept only for unbind, because the activity has no field for btn_ok.
   */
  private View viewBtnOk;

  @UiThread
  public ModifyNameActivity_ViewBinding(ModifyNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyNameActivity_ViewBinding(final ModifyNameActivity target, View source) {
    this.target = target;

    View view;
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'mNameView'", EditText.class);
    // The description names only the method, since btn_ok is not stored on the activity.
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
    ModifyNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameView = null;

    // Detaching the listener releases the anonymous class that holds a reference to the activity.
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
