/*
 * Assigns VipFragment's plan list, both recharge buttons and the end-time text by id, and routes
 * taps on the buy button to VipFragment.onClick. The buy button is held in a field of this binding
 * so that unbind can remove its listener. unbind nulls every bound field and can only succeed
 * once.
 */
package com.vr.model.ui.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr.model.R;

public class VipFragment_ViewBinding implements Unbinder {
    private VipFragment target;

    private View buyButtonView;

    @UiThread
    public VipFragment_ViewBinding(VipFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.btnRecharge1 = Utils.findRequiredView(source, R.id.btn_recharge1, "field 'btnRecharge1'");
        target.btnRecharge3 = Utils.findRequiredView(source, R.id.btn_recharge3, "field 'btnRecharge3'");
        target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'tvEndTime'", TextView.class);

        View view;
        // The buy button must exist in the layout even though the fragment has no field for it;
        // only this binding keeps the reference.
        view = Utils.findRequiredView(source, R.id.btn_buy, "method 'onClick'");
        buyButtonView = view;
        // Clicks pass through a debouncing listener before reaching the fragment's handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        VipFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.btnRecharge1 = null;
        target.btnRecharge3 = null;
        target.tvEndTime = null;

        // Removing the listener drops the anonymous listener and the fragment it captured from the
        // button.
        buyButtonView.setOnClickListener(null);
        buyButtonView = null;
    }
}
