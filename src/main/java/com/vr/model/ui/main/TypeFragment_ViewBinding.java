/*
 * Binds TypeFragment's five view fields by id from the given root view. It sends clicks on the
 * look-all, buy and search views to the fragment's single onClick, which tells them apart by view
 * id. The clicked views are kept privately so that unbind can detach their listeners after nulling
 * the fragment's fields. A second unbind throws IllegalStateException.
 */
package com.vr.model.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.internal.FlowLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vr.model.R;

public class TypeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the bindings. It is set to null by unbind so that a repeated unbind can
   * be detected.
   */
  private TypeFragment target;

  private View lookAllView;

  private View itemBuyView;

  private View searchView;

  /**
   * findRequiredViewAsType throws if an id is missing or if the view has another class. For
   * example, the view with id recycler_view must actually be a FlowLayout.
   */
  @UiThread
  public TypeFragment_ViewBinding(final TypeFragment target, View source) {
    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", RecyclerView.class);
    target.mSubListView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mSubListView'", FlowLayout.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mThumbView = Utils.findRequiredViewAsType(source, R.id.item_thumb, "field 'mThumbView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.look_all, "method 'onClick'");
    lookAllView = view;
    // The three views share one onClick. DebouncingOnClickListener suppresses rapid repeat clicks,
    // so a quick double tap on buy does not send two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_buy, "method 'onClick'");
    itemBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    searchView = view;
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
    TypeFragment target = this.target;
    // Keeping the fragment in a local variable lets its fields be nulled after this.target has
    // been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mListView = null;
    target.mSubListView = null;
    target.mTvName = null;
    target.mThumbView = null;

    lookAllView.setOnClickListener(null);
    lookAllView = null;
    itemBuyView.setOnClickListener(null);
    itemBuyView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
