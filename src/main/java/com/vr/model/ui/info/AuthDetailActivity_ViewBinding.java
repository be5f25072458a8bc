/*
 * Butterknife view binder for AuthDetailActivity: it looks up each annotated view by id under a
 * root view and stores it in the activity's fields, and unbind clears those fields again.
 */
package com.vr.model.ui.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vr.model.R;

public class AuthDetailActivity_ViewBinding implements Unbinder {
  private AuthDetailActivity target;

  @UiThread
  public AuthDetailActivity_ViewBinding(AuthDetailActivity target) {
    // With no root given, the window's decor view is searched, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthDetailActivity_ViewBinding(AuthDetailActivity target, View source) {
    this.target = target;

    // A required lookup throws if the id is missing from the layout or the view has another type,
    // rather than leaving the field null.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.item_title, "field 'mTitleView'", TextView.class);
    target.mNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'mNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthDetailActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mEmptyView = null;
    target.mTitleView = null;
    target.mNumber = null;
  }
}
