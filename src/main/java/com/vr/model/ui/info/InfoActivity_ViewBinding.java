/*
 * Wires an InfoActivity to its layout. The constructor looks up each required view under the
 * source root and assigns the ones the activity keeps as fields. It then attaches debounced click
 * listeners that forward to the activity's onClick or onBindClick. The eight clickable views are
 * also held here so that unbind can detach their listeners. unbind clears every activity field and
 * listener and nulls target, so it can succeed only once; a second call throws
 * IllegalStateException.
 */
package com.vr.model.ui.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr.model.R;

public class InfoActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; it becomes null in unbind, which is how a repeated unbind is detected.
   */
  private InfoActivity target;

  /**
   * This field and the seven view fields below it hold each clicked view only so that unbind can
   * remove its listener. btn_name and change_phone are kept only here, since the activity has no
   * fields for them.
   */
  private View viewLogo;

  private View viewBtnPwd;

  private View viewBtnBindQq;

  private View viewBtnUnbindQq;

  private View viewBtnBindWx;

  private View viewBtnUnbindWx;

  private View viewBtnName;

  private View viewChangePhone;

  @UiThread
  public InfoActivity_ViewBinding(InfoActivity target) {
    // Uses the window's decor view as the lookup root, so every id in the activity's content can
    // be found, but only after the content view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InfoActivity_ViewBinding(final InfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if R.id.logo is absent from the tree, and the description string
    // names the field and method in that error message.
    view = Utils.findRequiredView(source, R.id.logo, "field 'mLogoView' and method 'onClick'");
    // castView also checks the type and throws if the logo view is not an ImageView.
    target.mLogoView = Utils.castView(view, R.id.logo, "field 'mLogoView'", ImageView.class);
    viewLogo = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without a click handler are bound in one step by findRequiredViewAsType, which
    // combines the lookup and the type check.
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_pwd, "field 'btnPwd' and method 'onClick'");
    target.btnPwd = Utils.castView(view, R.id.btn_pwd, "field 'btnPwd'", TextView.class);
    viewBtnPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTextQQ = Utils.findRequiredViewAsType(source, R.id.text_qq, "field 'mTextQQ'", TextView.class);
    // All four QQ and WX bind and unbind buttons share onBindClick and pass the clicked view along
    // to it.
    view = Utils.findRequiredView(source, R.id.btn_bind_qq, "field 'mBtnBindQQ' and method 'onBindClick'");
    target.mBtnBindQQ = Utils.castView(view, R.id.btn_bind_qq, "field 'mBtnBindQQ'", TextView.class);
    viewBtnBindQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBindClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_unbind_qq, "field 'mBtnUnQQ' and method 'onBindClick'");
    target.mBtnUnQQ = Utils.castView(view, R.id.btn_unbind_qq, "field 'mBtnUnQQ'", TextView.class);
    viewBtnUnbindQq = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBindClick(v);
      }
    });
    target.mTextWX = Utils.findRequiredViewAsType(source, R.id.text_wx, "field 'mTextWX'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_bind_wx, "field 'mBtnBindWX' and method 'onBindClick'");
    target.mBtnBindWX = Utils.castView(view, R.id.btn_bind_wx, "field 'mBtnBindWX'", TextView.class);
    viewBtnBindWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBindClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_unbind_wx, "field 'mBtnUnWX' and method 'onBindClick'");
    target.mBtnUnWX = Utils.castView(view, R.id.btn_unbind_wx, "field 'mBtnUnWX'", TextView.class);
    viewBtnUnbindWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBindClick(v);
      }
    });
    target.mJifen = Utils.findRequiredViewAsType(source, R.id.tv_jifen, "field 'mJifen'", TextView.class);
    // btn_name and change_phone are bound for clicks only, so the activity sees them solely
    // through the View argument of onClick.
    view = Utils.findRequiredView(source, R.id.btn_name, "method 'onClick'");
    viewBtnName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_phone, "method 'onClick'");
    viewChangePhone = view;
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
    InfoActivity target = this.target;
    // Reading target and then nulling it makes a second unbind fail fast instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLogoView = null;
    target.mName = null;
    target.mPhone = null;
    target.btnPwd = null;
    target.mTextQQ = null;
    target.mBtnBindQQ = null;
    target.mBtnUnQQ = null;
    target.mTextWX = null;
    target.mBtnBindWX = null;
    target.mBtnUnWX = null;
    target.mJifen = null;

    // Removing each listener drops the anonymous class that captured target, so a view that
    // outlives the activity does not keep it reachable.
    viewLogo.setOnClickListener(null);
    viewLogo = null;
    viewBtnPwd.setOnClickListener(null);
    viewBtnPwd = null;
    viewBtnBindQq.setOnClickListener(null);
    viewBtnBindQq = null;
    viewBtnUnbindQq.setOnClickListener(null);
    viewBtnUnbindQq = null;
    viewBtnBindWx.setOnClickListener(null);
    viewBtnBindWx = null;
    viewBtnUnbindWx.setOnClickListener(null);
    viewBtnUnbindWx = null;
    viewBtnName.setOnClickListener(null);
    viewBtnName = null;
    viewChangePhone.setOnClickListener(null);
    viewChangePhone = null;
  }
}
