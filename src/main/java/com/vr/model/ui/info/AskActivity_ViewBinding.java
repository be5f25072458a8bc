/*
 * Connects AskActivity to its layout. The constructor looks up the refresh layout and the
 * expandable list, stores them in the activity's fields, and wires the search and voice views to
 * the activity's onClick through ButterKnife's debouncing listeners. unbind reverses this and can
 * run only once.
 */
package com.vr.model.ui.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vr.model.R;

public class AskActivity_ViewBinding implements Unbinder {
    private AskActivity target;
    private View viewSearchAsk;
    private View viewVoice;


    @UiThread
    public AskActivity_ViewBinding(AskActivity target) {
        // With no explicit root, views are looked up in the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AskActivity_ViewBinding(final AskActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup fails with the given description if the id is missing from the
        // layout or the view has the wrong type.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", TwinklingRefreshLayout
                .class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ExpandableListView.class);
        view = Utils.findRequiredView(source, R.id.search_ask, "method 'onClick'");
        // The view is kept so unbind can remove its listener later.
        viewSearchAsk = view;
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

    @CallSuper
    @Override
    public void unbind() {
        AskActivity target = this.target;
        // A second unbind fails here because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mListView = null;

        // The listeners are removed so these views no longer call back into the released activity.
        viewSearchAsk.setOnClickListener(null);
        viewSearchAsk = null;
        viewVoice.setOnClickListener(null);
        viewVoice = null;
    }
}
