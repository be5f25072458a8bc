/*
 * Hosts bottom navigation in which four buttons swap the fragment shown in one container, and the
 * menu button requires login. Each switch sets the status bar style and the container's top
 * padding and marks exactly one button as selected. On start it selects home and asks the server
 * for the latest app version, opening an upgrade dialog when that version is newer. While home is
 * selected, touch events are also handed to HomeFragment so it can gate pull-to-refresh. Back must
 * be pressed twice within two seconds.
 */
package com.vr.model.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.vr.model.App;
import com.vr.model.AppConstants;
import com.vr.model.R;
import com.vr.model.http.ApiClient;
import com.vr.model.http.ApiService;
import com.vr.model.http.HttpObserver;
import com.vr.model.ui.BaseActivity;
import com.vr.model.ui.DialogActivity;
import com.vr.model.ui.RootActivity;
import com.vr.model.ui.login.LoginActivity;

import common.util.ActivityNavigator;
import common.util.CommonUtils;
import common.util.ToastUtils;

import java.util.List;

public class MainActivity extends BaseActivity {

    @BindView(R.id.layout_container)
    public View mContainer;

    @BindView(R.id.btn_home)
    public View btnHome;

    @BindView(R.id.btn_type)
    public View btnType;

    @BindView(R.id.btn_video)
    public View btnVideo;

    @BindView(R.id.btn_menu)
    public View btnMenu;

    /**
     * init also calls this directly with btnHome. The first three tabs pad the container by the
     * status bar height so content sits below it. The menu tab removes that padding and uses
     * another status bar style. When the user is not logged in, the menu click only opens login
     * and leaves the current tab selected.
     */
    @OnClick({R.id.btn_home, R.id.btn_type, R.id.btn_video, R.id.btn_menu })
    public void onCheckedChanged(View view) {

        int id = view.getId();
        switch (id) {
            case R.id.btn_home:
                CommonUtils.setStatusBarStyle(this, true, false);
                mContainer.setPadding(0, statusBarHeight, 0, 0);
                showFragment(HomeFragment.class);
                updateTabSelection(id);
                break;

            case R.id.btn_type:
                CommonUtils.setStatusBarStyle(this, true, false);
                mContainer.setPadding(0, statusBarHeight, 0, 0);
                showFragment(TypeFragment.class);
                updateTabSelection(id);
                break;

            case R.id.btn_video:
                CommonUtils.setStatusBarStyle(this, true, false);
                mContainer.setPadding(0, statusBarHeight, 0, 0);
                showFragment(VideoFragment.class);
                updateTabSelection(id);
                break;

            case R.id.btn_menu:
                if (App.isLogin()) {
                    CommonUtils.setStatusBarStyle(this, false, false);
                    mContainer.setPadding(0, 0, 0, 0);
                    showFragment(SideFragment.class);
                    updateTabSelection(id);
                } else {
                    ActivityNavigator.start(this, LoginActivity.class);

                }
                break;
        }
    }


    private void showFragment(Class fragmentClass) {
        ActivityNavigator.showInContainer(this, fragmentClass,
                R.id.layout_container);
    }

    /**
     * Exactly one button ends up selected. dispatchTouchEvent relies on btnHome's selected state.
     */
    private void updateTabSelection(int id) {
        btnHome.setSelected(R.id.btn_home == id);
        btnType.setSelected(R.id.btn_type == id);
        btnVideo.setSelected(R.id.btn_video == id);
        btnMenu.setSelected(R.id.btn_menu == id);
    }

    private static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform's own status_bar_height dimension by name. If it is not found, the
        // id is 0 and getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * Returns negative, zero or positive, like compareTo. Dot-separated parts are compared as
     * numbers after non-digits are stripped, and a missing or empty part counts as 0. For example,
     * "1.10.0" against "1.6.2" has equal first parts, then 10 > 6 gives a positive result. "2.0"
     * against "2.0.0" gives 0, and a part "2-beta" is read as 2.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].replaceAll("\\D", "") : "", q = i < y.length ? y[i].replaceAll("\\D", "") : "";
            int d = Long.compare(p.isEmpty() ? 0 : Long.parseLong(p), q.isEmpty() ? 0 : Long.parseLong(q));
            if (d != 0) return d;
        }
        return 0;
    }

    // Shows the upgrade dialog when the server reports a newer version.
    private void checkAppVersion() {
        ApiClient.create(ApiService.class).getAppVersion()
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject json) {
                        if (json == null) return;

                        String newVersion = getString(json, "newVersion");
                        String currentVersion = AppConstants.VERSION_NAME;
                        // The dialog opens only when newVersion compares greater than the
                        // hard-coded current version, part by part as numbers (1.10.0 > 1.6.2). An
                        // equal or lower version returns silently.
                        if (compareVersion(newVersion, currentVersion) <= 0) return;

                        // The dialog receives the server's "content" and "url" values under the
                        // same keys.
                        Bundle args = new Bundle();
                        args.putString("content", getString(json, "content"));
                        args.putString("url", getString(json, "url"));
                        DialogActivity.start(DialogActivity.TYPE_CONTENT, args);
                    }
                });
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    /**
     * Read once in init and reused for the top padding on each tab switch.
     */
    int statusBarHeight;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must come before the home selection below, because that selection pads the container by
        // this height.
        statusBarHeight = getStatusBarHeight(this);
        onCheckedChanged(btnHome);
        checkAppVersion();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only while home is the selected tab. The search stops at the first HomeFragment found.
        // The event always continues to normal dispatch, so the fragment only observes it and
        // cannot consume it.
        if (btnHome.isSelected()) {
            List<Fragment> fragments = fragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof HomeFragment) {
                        ((HomeFragment) fragment).handleTouch(ev);
                        break;
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private long lastBackPressTime;

    @Override
    public void onBackPressed() {
        // lastTouchY starts at 0, so the first press always only records the time and shows the
        // prompt toast. For presses at t=0 and t=1500 ms, the second one starts RootActivity with
        // 2. For presses at t=0 and t=2500 ms, the second one shows the toast again.
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime > 2 * 1000) {
            lastBackPressTime = now;
            ToastUtils.show("再按一次退出应用");
            return;
        }
        RootActivity.start(getContext(), 2);
    }

}
