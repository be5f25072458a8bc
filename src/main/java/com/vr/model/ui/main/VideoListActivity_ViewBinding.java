/*
 * Connects the search bar in VideoListActivity's layout to the activity's onClick through a
 * debounced listener, and detaches that listener in unbind.
 */
package com.vr.model.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr.model.R;

public class VideoListActivity_ViewBinding implements Unbinder {
  private VideoListActivity target;

  private View searchBarView;

  /**
   * For an activity, the root view is the window's decor view, so the search_bar lookup covers the
   * whole window content.
   */
  @UiThread
  public VideoListActivity_ViewBinding(VideoListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoListActivity_ViewBinding(final VideoListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.search_bar, "method 'onClick'");
    searchBarView = view;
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
    // No target fields are bound here, so no local copy of target is needed before clearing it. A
    // second unbind still throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    searchBarView.setOnClickListener(null);
    searchBarView = null;
  }
}
