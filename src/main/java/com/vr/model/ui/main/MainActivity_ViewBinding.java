/*
 * Binds MainActivity's container and four navigation buttons, and sends clicks on each button to
 * onCheckedChanged through debouncing listeners. Every lookup is required, so a layout that lacks
 * any of these ids fails at bind time. unbind clears the fields and listeners and throws if called
 * a second time.
 */
package com.vr.model.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr.model.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private MainActivity target;

  private View viewBtnHome;

  private View viewBtnType;

  private View viewBtnVideo;

  private View viewBtnMenu;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the activity's whole window by starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mContainer = Utils.findRequiredView(source, R.id.layout_container, "field 'mContainer'");
    // Each button is both a field and a click source. It is stored on the activity and also kept
    // here so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.btn_home, "field 'btnHome' and method 'onCheckedChanged'");
    target.btnHome = view;
    viewBtnHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Rapid repeat clicks are dropped by the debouncing listener before they reach the
        // activity.
        target.onCheckedChanged(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_type, "field 'btnType' and method 'onCheckedChanged'");
    target.btnType = view;
    viewBtnType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckedChanged(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_video, "field 'btnVideo' and method 'onCheckedChanged'");
    target.btnVideo = view;
    viewBtnVideo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckedChanged(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_menu, "field 'btnMenu' and method 'onCheckedChanged'");
    target.btnMenu = view;
    viewBtnMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckedChanged(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.btnHome = null;
    target.btnType = null;
    target.btnVideo = null;
    target.btnMenu = null;

    // Removing the listeners releases the anonymous listeners, which each hold the activity.
    viewBtnHome.setOnClickListener(null);
    viewBtnHome = null;
    viewBtnType.setOnClickListener(null);
    viewBtnType = null;
    viewBtnVideo.setOnClickListener(null);
    viewBtnVideo = null;
    viewBtnMenu.setOnClickListener(null);
    viewBtnMenu = null;
  }
}
