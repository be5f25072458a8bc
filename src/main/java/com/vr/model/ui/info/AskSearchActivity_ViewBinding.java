/*
 * Connects AskSearchActivity to its layout. The constructor looks up the list and the search field
 * by id and fails at once if a required view is missing. It gives the clear, ask and voice views
 * debouncing listeners that forward to the activity's onClick. Those three views are kept so that
 * unbind can detach their listeners and null every reference it set.
 */
package com.vr.model.ui.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr.model.R;

/**
 * Binds the list and search field and routes the clear, ask and voice buttons to onClick.
 */
public class AskSearchActivity_ViewBinding implements Unbinder {
  private AskSearchActivity target;

  private View viewClear;

  private View viewBtnAsk;

  private View viewVoice;

  @UiThread
  public AskSearchActivity_ViewBinding(AskSearchActivity target) {
    // Without an explicit root view, lookups start from the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AskSearchActivity_ViewBinding(final AskSearchActivity target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ExpandableListView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.clear, "method 'onClick'");
    viewClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ask, "method 'onClick'");
    viewBtnAsk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.voice, "method 'onClick'");
    viewVoice = view;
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
    AskSearchActivity target = this.target;
    // A second unbind fails at once instead of silently clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mSearchView = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // activity through their callbacks.
    viewClear.setOnClickListener(null);
    viewClear = null;
    viewBtnAsk.setOnClickListener(null);
    viewBtnAsk = null;
    viewVoice.setOnClickListener(null);
    viewVoice = null;
  }
}
