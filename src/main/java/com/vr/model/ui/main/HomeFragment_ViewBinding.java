/*
 * Binds the fragment's five view fields from an inflated root view and sends clicks on the search
 * and VIP buttons to HomeFragment.onClick through debouncing listeners. Every lookup is required,
 * so a layout that lacks any of these ids fails here in the constructor instead of leaving a null
 * field. unbind reverses the work, clearing the fields and listeners, and may run only once.
 */
package com.vr.model.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vr.model.R;

import jacky.widget.LoopViewPager;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind. A null value marks the bindings as already cleared.
   */
  private HomeFragment target;

  /**
   * Kept only so unbind can detach the click listener, because the fragment has no field for this
   * button.
   */
  private View viewBtnSearch;

  private View viewBtnVip;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // The quoted description appears only in the error thrown when the id is missing or the view
    // has the wrong type.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mLoopViewPager = Utils.findRequiredViewAsType(source, R.id.loop_pager, "field 'mLoopViewPager'", LoopViewPager.class);
    target.mTablayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTablayout'", TabLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mAppBarLayout'", AppBarLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    viewBtnSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The debouncing listener drops rapid repeat clicks before they reach the fragment.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_vip, "method 'onClick'");
    viewBtnVip = view;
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
    HomeFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
    target.mLoopViewPager = null;
    target.mTablayout = null;
    target.mAppBarLayout = null;

    // Removing the listeners releases the anonymous listeners, which hold a reference to the
    // fragment.
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
    viewBtnVip.setOnClickListener(null);
    viewBtnVip = null;
  }
}
