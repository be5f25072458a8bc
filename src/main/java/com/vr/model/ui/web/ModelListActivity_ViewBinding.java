/*
 * Connects ModelListActivity to its layout. The constructor looks up the recycler view, refresh
 * layout, batch bar and search bar into the activity's fields, and routes clicks on eight ids to
 * onInnerClick; unbind undoes all of it. Each clickable view is also kept in a private field so
 * that unbind can detach its listener. The constructor must run after the activity's content view
 * is set, because every lookup is required and fails when the id is absent.
 */
package com.vr.model.ui.web;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vr.model.R;

public class ModelListActivity_ViewBinding implements Unbinder {
  private ModelListActivity target;

  /**
   * Held for unbind. search_bar is both the mBtnSearch field and a click source; the other seven
   * views are click sources only.
   */
  private View viewSearchBar;

  private View viewCloseBatch;

  private View viewSelectAll;

  private View viewCancelAll;

  private View viewBatchBuy;

  private View viewBatchFav;

  private View viewBatchCache;

  private View viewBatchClear;

  /**
   * Uses the window's decor view as the search root, so ids anywhere in the activity's window are
   * found.
   */
  @UiThread
  public ModelListActivity_ViewBinding(ModelListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModelListActivity_ViewBinding(ModelListActivity target, View source) {
    this.target = target;

    // The quoted text only names the member in the error raised when the view is missing or is of
    // another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mBatchLayout = Utils.findRequiredView(source, R.id.batch_layout, "field 'mBatchLayout'");
    View view;
    view = Utils.findRequiredView(source, R.id.search_bar, "field 'mBtnSearch' and method 'onInnerClick'");
    target.mBtnSearch = view;
    viewSearchBar = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so several clicks delivered together reach onInnerClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInnerClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_batch, "method 'onInnerClick'");
    viewCloseBatch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInnerClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_all, "method 'onInnerClick'");
    viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInnerClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_all, "method 'onInnerClick'");
    viewCancelAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInnerClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.batch_buy, "method 'onInnerClick'");
    viewBatchBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInnerClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.batch_fav, "method 'onInnerClick'");
    viewBatchFav = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInnerClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.batch_cache, "method 'onInnerClick'");
    viewBatchCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInnerClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.batch_clear, "method 'onInnerClick'");
    viewBatchClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInnerClick(v);
      }
    });
  }

  /**
   * Can run only once: target is nulled first, so a second call throws. The activity's fields and
   * the listeners on all eight clickable views are cleared, so neither side keeps references to
   * the other.
   */
  @Override
  @CallSuper
  public void unbind() {
    ModelListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mBatchLayout = null;
    target.mBtnSearch = null;

    viewSearchBar.setOnClickListener(null);
    viewSearchBar = null;
    viewCloseBatch.setOnClickListener(null);
    viewCloseBatch = null;
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewCancelAll.setOnClickListener(null);
    viewCancelAll = null;
    viewBatchBuy.setOnClickListener(null);
    viewBatchBuy = null;
    viewBatchFav.setOnClickListener(null);
    viewBatchFav = null;
    viewBatchCache.setOnClickListener(null);
    viewBatchCache = null;
    viewBatchClear.setOnClickListener(null);
    viewBatchClear = null;
  }
}
