/*
 * Connects SearchActivity to its layout. The constructor looks up the search EditText, tab layout,
 * RecyclerView and TwinklingRefreshLayout and stores them in the activity's fields. It then wires
 * the clear, search and voice views so that each click reaches onVClick. The three click views are
 * kept in fields so unbind() can detach their listeners; unbind() must follow construction and may
 * run only once, because a second call throws.
 */
package com.vr.model.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vr.model.R;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;
    private View clearButton;
    private View searchButton;
    private View voiceButton;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity activity) {
        // Uses the window's decor view as the lookup root, so the activity's content view must
        // already be set or the required lookups fail.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity activity, View source) {
        target = activity;
        // Each required lookup throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        activity.mSearchText = Utils.findRequiredViewAsType(source, R.id.search, "field 'mSearchText'", EditText.class);
        activity.mTablayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTablayout'", TabLayout.class);
        activity.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        activity.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
        View view = Utils.findRequiredView(source, R.id.clear, "method 'onVClick'");
        clearButton = view;
        // The debouncing listener lets one click through and ignores further clicks until the main
        // thread has handled it, so a quick double tap calls onVClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onVClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_search, "method 'onVClick'");
        searchButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onVClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.voice, "method 'onVClick'");
        voiceButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onVClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchActivity activity = target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so a repeated unbind() stops at the check above
        // instead of touching released views.
        target = null;

        activity.mSearchText = null;
        activity.mTablayout = null;
        activity.mRecyclerView = null;
        activity.mRefreshLayout = null;

        clearButton.setOnClickListener(null);
        clearButton = null;
        searchButton.setOnClickListener(null);
        searchButton = null;
        voiceButton.setOnClickListener(null);
        voiceButton = null;
    }
}
