/*
 * Base for the app's activities. onCreate inflates the subclass layout, may lighten the status
 * bar, binds views with ButterKnife, sets up an optional toolbar with a custom title view and then
 * calls init. The class also owns one lazily created progress dialog and opt-in registration with
 * EventDispatcher, and onDestroy tears both down and unbinds the views. Subclasses supply
 * getLayoutId, override init and onEvent, and may turn off the light status bar.
 */
package com.vr.model.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vr.model.R;
import com.vr.model.http.EventDispatcher;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseActivity extends AppCompatActivity {
    private Unbinder unbinder;
    private Toolbar toolbar;
    private TextView titleView;
    private ProgressDialog loading;

    protected abstract int getLayoutId();

    /**
     * Runs at the end of onCreate, after the views are bound and the toolbar is set up.
     */
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks the views up in it.
        setContentView(getLayoutId());
        // Light status-bar icons exist only from API 23 (M), so older devices keep the theme's
        // bar.
        if (isLightStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.WHITE);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        unbinder = ButterKnife.bind(this);
        // Toolbar setup comes before init so a subclass can use getSupportActionBar there, as
        // LoginActivity does.
        setupToolbar();
        init(savedInstanceState);
    }

    protected void setupToolbar() {
        View view = findViewById(R.id.toolbar);
        // A layout without a Toolbar under R.id.toolbar skips the rest, which leaves toolbar and
        // titleView null.
        if (!(view instanceof Toolbar)) return;
        toolbar = (Toolbar) view;
        titleView = findViewById(R.id.tool_bar_title);
        setSupportActionBar(toolbar);
        // The framework title is hidden, and the text is shown in the tool_bar_title view instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The title may have been set before titleView existed, so the current one is pushed into
        // it now.
        onTitleChanged(getTitle(), getTitleColor());
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleView != null) {
            titleView.setText(title);
            // A colour of 0 means none was set, so the view keeps its own text colour.
            if (color != 0) titleView.setTextColor(color);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Keeps EventDispatcher from calling a destroyed activity; it has no effect when
        // registerEvent was never called.
        EventDispatcher.getInstance().unregister(this);
        // Closing the dialog here keeps it from outliving the activity's window.
        dismissLoading();
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }

    public boolean isSwipeBackEnabled() {
        return true;
    }

    public boolean isLightStatusBar() {
        return true;
    }

    public void onEvent(int type, Object data) {
    }

    protected void registerEvent() {
        EventDispatcher.getInstance().register(this);
    }

    public Activity getContext() {
        return this;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /** A "更多" icon at the toolbar's end that opens the screen's menu. */
    protected void addMenuButton(View.OnClickListener listener) {
        ImageView more = new ImageView(this);
        more.setImageResource(android.R.drawable.ic_menu_more);
        more.setContentDescription("更多");
        more.setPadding(24, 0, 24, 0);
        more.setOnClickListener(listener);
        // Needs setupToolbar to have found a Toolbar, since the icon is added straight to it at
        // the end.
        toolbar.addView(more, new Toolbar.LayoutParams(Gravity.END));
    }

    public FragmentManager fragmentManager() {
        return getSupportFragmentManager();
    }

    public void showLoading() {
        // One dialog is created on first use and reused by later calls.
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setMessage("加载中…");
        }
        loading.show();
    }

    public void dismissLoading() {
        if (loading != null && loading.isShowing()) loading.dismiss();
    }
}
