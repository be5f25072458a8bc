/*
 * Binds the side panel's views to fields of a SideFragment and sends their clicks to the
 * fragment's onClick or onNeedLoginClick methods. The constructor finds each view by id under the
 * given root view. It assigns the typed ones to fragment fields, keeps every clickable view in a
 * private field of its own, and gives each one a DebouncingOnClickListener. unbind reverses this
 * by nulling the fragment's fields, removing every listener and dropping the stored views. unbind
 * can succeed only once per instance; a second call throws IllegalStateException.
 */
package com.vr.model.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr.model.R;

public class SideFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bound views. unbind sets it to null, and that null is how a
   * repeated unbind is detected.
   */
  private SideFragment target;

  /**
   * This field and the View fields below it hold clickable views only so that unbind can remove
   * their listeners later. The fragment never sees these fields.
   */
  private View logoutView;

  private View userLogoView;

  private View orgView;

  private View signView;

  private View leaveView;

  private View recharge1View;

  private View recharge2View;

  private View recharge3View;

  private View authView;

  private View askView;

  private View infoView;

  private View buyView;

  private View favView;

  private View cacheView;

  private View scanView;

  private View settingsView;

  private View privacyView;

  private View serviceView;

  /**
   * Runs on the UI thread with source as the root of the inflated layout. findRequiredView throws
   * if an id is absent, so the layout must contain every view looked up here.
   */
  @UiThread
  public SideFragment_ViewBinding(final SideFragment target, View source) {
    this.target = target;

    // A single variable is reused for every lookup. Each clickable view is copied into its own
    // field before the next lookup overwrites this one.
    View view;
    // The logout button is stored in the fragment as a plain View. Its clicks go to onClick, not
    // to onNeedLoginClick.
    view = Utils.findRequiredView(source, R.id.btn_logout, "field 'btnLogout' and method 'onClick'");
    target.btnLogout = view;
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_avtor, "field 'userLogo' and method 'onNeedLoginClick'");
    // castView checks that the view found under this id is an ImageView before assigning it. A
    // view of any other class fails here rather than later in the fragment.
    target.userLogo = Utils.castView(view, R.id.iv_avtor, "field 'userLogo'", ImageView.class);
    userLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNeedLoginClick(v);
      }
    });
    // userName, userStatus and tvEndTime are display-only fields with no click handler. For that
    // reason they have no private View field and unbind only nulls them on the fragment.
    target.userName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'userName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_join, "field 'btnOrg' and method 'onNeedLoginClick'");
    target.btnOrg = Utils.castView(view, R.id.btn_join, "field 'btnOrg'", TextView.class);
    orgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNeedLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign, "field 'btnSign' and method 'onNeedLoginClick'");
    target.btnSign = Utils.castView(view, R.id.btn_sign, "field 'btnSign'", ImageView.class);
    signView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNeedLoginClick(v);
      }
    });
    target.userStatus = Utils.findRequiredViewAsType(source, R.id.user_status, "field 'userStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_leave, "field 'btnLeave' and method 'onNeedLoginClick'");
    target.btnLeave = view;
    leaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNeedLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_recharge1, "field 'btnRecharge1' and method 'onNeedLoginClick'");
    target.btnRecharge1 = view;
    recharge1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNeedLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_recharge2, "field 'btnRecharge2' and method 'onNeedLoginClick'");
    target.btnRecharge2 = view;
    recharge2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNeedLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_recharge3, "field 'btnRecharge3' and method 'onNeedLoginClick'");
    target.btnRecharge3 = view;
    recharge3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNeedLoginClick(v);
      }
    });
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'tvEndTime'", TextView.class);
    // From here on, views are bound only for their click handler, so the fragment gets no field
    // for them. Only the private View field keeps them reachable for unbind.
    view = Utils.findRequiredView(source, R.id.btn_auth, "method 'onNeedLoginClick'");
    authView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNeedLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ask, "method 'onNeedLoginClick'");
    askView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNeedLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_info, "method 'onNeedLoginClick'");
    infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNeedLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_buy, "method 'onNeedLoginClick'");
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNeedLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_fav, "method 'onNeedLoginClick'");
    favView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNeedLoginClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cache, "method 'onNeedLoginClick'");
    cacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNeedLoginClick(v);
      }
    });
    // Scan, settings, privacy and service route to onClick, as logout does. Every other clickable
    // view routes to onNeedLoginClick.
    view = Utils.findRequiredView(source, R.id.btn_scan, "method 'onClick'");
    scanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_settings, "method 'onClick'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.yinsi, "method 'onClick'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.service, "method 'onClick'");
    serviceView = view;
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
    SideFragment target = this.target;
    // Reading target into a local variable before clearing it lets the fragment's fields still be
    // nulled below, after this.target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are cleared first. This step does not touch the views themselves or
    // their listeners.
    target.btnLogout = null;
    target.userLogo = null;
    target.userName = null;
    target.btnOrg = null;
    target.btnSign = null;
    target.userStatus = null;
    target.btnLeave = null;
    target.btnRecharge1 = null;
    target.btnRecharge2 = null;
    target.btnRecharge3 = null;
    target.tvEndTime = null;

    // Each listener is an anonymous class that captured the fragment. Clearing the listeners stops
    // any view that outlives the fragment from keeping a reference to it.
    logoutView.setOnClickListener(null);
    logoutView = null;
    userLogoView.setOnClickListener(null);
    userLogoView = null;
    orgView.setOnClickListener(null);
    orgView = null;
    signView.setOnClickListener(null);
    signView = null;
    leaveView.setOnClickListener(null);
    leaveView = null;
    recharge1View.setOnClickListener(null);
    recharge1View = null;
    recharge2View.setOnClickListener(null);
    recharge2View = null;
    recharge3View.setOnClickListener(null);
    recharge3View = null;
    authView.setOnClickListener(null);
    authView = null;
    askView.setOnClickListener(null);
    askView = null;
    infoView.setOnClickListener(null);
    infoView = null;
    buyView.setOnClickListener(null);
    buyView = null;
    favView.setOnClickListener(null);
    favView = null;
    cacheView.setOnClickListener(null);
    cacheView = null;
    scanView.setOnClickListener(null);
    scanView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    serviceView.setOnClickListener(null);
    serviceView = null;
  }
}
