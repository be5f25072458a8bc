/*
 * Fragment counterpart of BaseActivity. onCreateView inflates the subclass layout and binds it
 * with ButterKnife. onDestroyView unregisters from EventDispatcher, closes the progress dialog and
 * unbinds the views. Events arrive through onDataChanged after registerEvent.
 */
package com.vr.model.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vr.model.http.EventDispatcher;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {
    private Unbinder unbinder;
    private ProgressDialog loading;

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventDispatcher.getInstance().unregister(this);
        dismissLoading();
        // Dropping the dialog lets the next showLoading build one for the context of the recreated
        // view.
        loading = null;
        if (unbinder != null) unbinder.unbind();
        // Cleared so a later onDestroyView does not unbind twice, which a ButterKnife binding
        // rejects with IllegalStateException.
        unbinder = null;
        super.onDestroyView();
    }

    public void onDataChanged(int type, Object data) {
    }

    protected void registerEvent() {
        EventDispatcher.getInstance().register(this);
    }

    protected void initBaseViews() {
    }

    protected void initData() {
    }

    public void showLoading() {
        if (loading == null) {
            loading = new ProgressDialog(getContext());
            loading.setMessage("加载中…");
        }
        loading.show();
    }

    public void dismissLoading() {
        if (loading != null && loading.isShowing()) loading.dismiss();
    }
}
