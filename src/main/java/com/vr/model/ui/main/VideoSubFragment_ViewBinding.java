/*
 * Assigns VideoSubFragment's refresh layout and recycler view from the given root view by id, with
 * a type check, and clears both in unbind. There are no click bindings. After unbind these fields
 * are null, which the fragment's onFinish checks for.
 */
package com.vr.model.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vr.model.R;

public class VideoSubFragment_ViewBinding implements Unbinder {
  private VideoSubFragment target;

  @UiThread
  public VideoSubFragment_ViewBinding(VideoSubFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoSubFragment target = this.target;
    // The guard makes a second unbind throw, since target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;
  }
}
