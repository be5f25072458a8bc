/*
 * Binds ModifyPhoneActivity's phone and code fields and its send view. Debounced clicks from both
 * send and btn_ok go to the same onClick, which switches on the view id. Both clickable views are
 * held here so that unbind can detach their listeners. unbind also nulls the three activity fields
 * and target, and throws if it is called again.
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

public class ModifyPhoneActivity_ViewBinding implements Unbinder {
  private ModifyPhoneActivity target;

  private View viewSend;

  private View viewBtnOk;

  @UiThread
  public ModifyPhoneActivity_ViewBinding(ModifyPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModifyPhoneActivity_ViewBinding(final ModifyPhoneActivity target, View source) {
    this.target = target;

    View view;
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", EditText.class);
    target.mCode = Utils.findRequiredViewAsType(source, R.id.code, "field 'mCode'", EditText.class);
    // send is stored on the activity as mSendView for the countdown and is also given a click
    // listener; castView enforces that it is a TextView.
    view = Utils.findRequiredView(source, R.id.send, "field 'mSendView' and method 'onClick'");
    target.mSendView = Utils.castView(view, R.id.send, "field 'mSendView'", TextView.class);
    viewSend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // btn_ok has no activity field, so only its listener is set.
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
    ModifyPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhone = null;
    target.mCode = null;
    target.mSendView = null;

    // Both listeners are cleared so that neither view keeps the activity reachable through its
    // anonymous listener.
    viewSend.setOnClickListener(null);
    viewSend = null;
    viewBtnOk.setOnClickListener(null);
    viewBtnOk = null;
  }
}
