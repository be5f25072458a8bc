/*
 * Side drawer for the user: it shows the avatar, nickname and organization state plus the sign-in
 * and recharge buttons, and routes drawer clicks to other screens, the login screen or a QR scan.
 * State comes from App.getUser() and is refreshed whenever the fragment resumes or becomes
 * visible. refreshUserStatus() asks for VIP data and, for users not yet marked as joined, their
 * join status; it writes the result into the shared UserBean and redraws through updateUserView()
 * and updateButtonState(). The scan flow runs in three steps: a camera permission request,
 * CaptureActivity for a result, then onActivityResult opening the scanned text in one of two web
 * screens.
 */
package com.vr.model.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vr.model.AppConstants;
import com.vr.model.App;
import com.vr.model.AppHelper;
import com.vr.model.R;
import com.vr.model.dialog.ConfirmDialog;
import com.vr.model.http.ApiClient;
import com.vr.model.http.ApiService;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.ResponseBody;
import com.vr.model.http.UserApi;
import com.vr.model.pojo.AuthItem;
import com.vr.model.pojo.UserBean;
import com.vr.model.ui.BaseFragment;
import com.vr.model.ui.RootActivity;
import com.vr.model.ui.info.AskActivity;
import com.vr.model.ui.info.AuthActivity;
import com.vr.model.ui.info.BuyListActivity;
import com.vr.model.ui.info.ClassActivity;
import com.vr.model.ui.info.InfoActivity;
import com.vr.model.ui.info.JoinClassActivity;
import com.vr.model.ui.info.MyCacheActivity;
import com.vr.model.ui.info.MyFavActivity;
import com.vr.model.ui.info.RechargeActivity;
import com.vr.model.ui.login.LoginActivity;
import com.vr.model.ui.web.ModelWebActivity;
import com.vr.model.ui.web.WebActivity;

import common.util.ActivityNavigator;
import common.util.AppSessionManager;
import common.util.CommonUtils;
import common.util.ImageLoader;
import common.util.PrefsHelper;
import common.util.ToastUtils;

import io.reactivex.functions.Function;

import java.util.Map;

import zxing.decode.CaptureActivity;

public class SideFragment extends BaseFragment {
    /**
     * Request code for the CaptureActivity result; the camera permission request also passes 1,
     * but the two come back through different callbacks.
     */
    private static final int REQUEST_CODE_SCAN = 1;
    @BindView(R.id.iv_avtor)
    ImageView userLogo;

    @BindView(R.id.tv_name)
    TextView userName;

    @BindView(R.id.btn_join)
    TextView btnOrg;

    @BindView(R.id.btn_leave)
    View btnLeave;

    @BindView(R.id.btn_recharge1)
    View btnRecharge1;
    @BindView(R.id.btn_recharge2)
    View btnRecharge2;
    @BindView(R.id.btn_recharge3)
    View btnRecharge3;

    @BindView(R.id.btn_sign)
    ImageView btnSign;
    @BindView(R.id.btn_logout)
    View btnLogout;
    @BindView(R.id.time)
    TextView tvEndTime;
    @BindView(R.id.user_status)
    TextView userStatus;

    /**
     * Reads the "exam" member of the unwrapped auth response for "video" and opens the exam page
     * only when its status is true; otherwise a toast reports no exam access.
     */
    private void checkExamAuth() {
        ApiClient.create(UserApi.class)
                .getAuth("video")
                .map(HttpObserver.unwrap(new Function<JsonObject, AuthItem>() {
                    @Override
                    public AuthItem apply(JsonObject json) throws Exception {
                        JsonElement examJson = json.get("exam");
                        return new Gson().fromJson(examJson, AuthItem.class);
                    }
                })).compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<AuthItem>() {
                    @Override
                    public void onSuccess(AuthItem item) {
                        if (item.status) {
                            WebActivity.start(getContext(), "", "http://exam.app.example:8080/m");
                        } else {
                            ToastUtils.show("未开通考试权限");
                        }
                    }
                });
    }

    /**
     * Starts up to two independent requests whose answers may arrive in either order, and each one
     * redraws part of the drawer when it lands.
     */
    private void refreshUserStatus() {
        // 刷新vip状态
        ApiClient
                .create(ApiService.class)
                .getVipInfo()
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject json) {
                        // Only vip_status 1 counts as VIP. Any other value gives the non-VIP
                        // buttons and leaves tvEndTime unchanged. With no user (logged out while
                        // this loaded) the sign-in button shows unsigned.
                        int vipStatus = (int) getNumber(json, "vip_status"); // 1-vip用户
                        UserBean userBean = App.getUser();
                        updateButtonState(vipStatus == 1, userBean != null && !userBean.clock_in);
                        if (vipStatus == 1) { // 是vip用户
                            // expire_day and member_at are read only for VIP users; member_at goes
                            // to formatDate as the time value, and the formatted date and the day
                            // count fill the end_time string resource.
                            int expireDay = (int) getNumber(json, "expire_day");
                            int memberAt = (int) getNumber(json, "member_at");
                            String endTime = CommonUtils.formatDate("yyyy-MM-dd", memberAt);
                            tvEndTime.setText(SideFragment.this.getString(R.string.end_time, endTime, expireDay));
                        }
                    }
                });

        UserBean user = App.getUser();
        // Users already at status 1 skip the join lookup, so once joined the drawer keeps that
        // state until the stored user changes.
        if (user != null && user.user_status != 1) {
            ApiClient.create(UserApi.class).getJoinStatus()
                    .compose(ApiClient.applySchedulers())
                    .subscribe(new HttpObserver<JsonObject>() {
                        @Override
                        public void onSuccess(JsonObject json) {

                            final String status = HttpObserver.getString(json, "isJoin");
                            UserBean userBean = App.getUser();
                            // The user may have logged out while this loaded.
                            if (userBean == null) return;
                            // Maps the server text to user_status: the under-review text gives 3,
                            // the joined text gives 1, and any other value gives 2; updateUserView
                            // then redraws from the changed bean.
                            if ("审核中".equals(status)) {
                                userBean.user_status = 3;
                            } else if ("已加入群组".equals(status)) {
                                userBean.user_status = 1;
                            } else {
                                userBean.user_status = 2;
                            }
                            updateUserView();
                        }
                    });
        }
    }

    /**
     * Sends the sign-in request. A response with code 0 shows its msg as a toast from the map
     * step, and onSuccess then marks the button as signed and reloads the user through AppHelper.
     */
    private void signIn() {
        ApiClient.create(UserApi.class)
                .signIn()
                .map(new Function<ResponseBody<JsonObject>, ResponseBody<JsonObject>>() {
                    @Override
                    public ResponseBody<JsonObject> apply(final ResponseBody<JsonObject> response) throws Exception {
                        if (response.code == 0) {
                            // runOnUiThread makes the toast reach the UI thread whichever thread
                            // runs this map step.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show(response.msg);
                                }
                            });
                        }

                        return response;
                    }
                })
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<ResponseBody<JsonObject>>() {
                    @Override
                    public void onSuccess(ResponseBody<JsonObject> body) {
                        // Passes isVip false and isSigned true, so the sign button is disabled
                        // with the signed image and only btnRecharge2 shows until the next refresh
                        // reports VIP.
                        updateButtonState(false, true);
                        AppHelper.refreshUserInfo(getActivity());
                    }
                });
    }

    /**
     * When logged out, only the logout button is hidden; the avatar, name and other buttons keep
     * whatever they showed before.
     */
    private void updateUserView() {
        if (App.isLogin()) {
            btnLogout.setVisibility(View.VISIBLE);
            // 已经登录
            final UserBean userBean = App.getUser();
            ImageLoader.load(this, userBean.avatar, userLogo);
            userName.setText(userBean.nickname);
            // Three layouts: status 3 shows userStatus with its current text and hides both join
            // and leave; a joined user sees the organization name and the leave button; anyone
            // else sees the selected join button.
            if (userBean.user_status == 3) {
                userStatus.setVisibility(View.VISIBLE);
                btnOrg.setVisibility(View.GONE);
                btnLeave.setVisibility(View.GONE);
            } else if (userBean.isJoin()) {
                btnOrg.setVisibility(View.GONE);
                userStatus.setVisibility(View.VISIBLE);
                userStatus.setText(userBean.organization);
                btnOrg.setSelected(false);
                btnLeave.setVisibility(View.VISIBLE);
            } else {
                userStatus.setVisibility(View.GONE);
                btnOrg.setVisibility(View.VISIBLE);
                btnOrg.setText("加入组织");
                btnOrg.setSelected(true);
                btnLeave.setVisibility(View.GONE);
            }
            // Always draws the non-VIP recharge layout; a VIP user gets btnRecharge3 back only
            // when the VIP response in refreshUserStatus arrives.
            updateButtonState(false, !userBean.clock_in);
        } else {
            btnLogout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserStatus();
    }

    /**
     * Clicks that work without a login; every action that needs an account goes through
     * onNeedLoginClick.
     */
    @OnClick({R.id.btn_logout, R.id.btn_scan, R.id.btn_settings, R.id.service, R.id.yinsi})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_logout:
                ConfirmDialog dialog = new ConfirmDialog(getContext());
                dialog.setTitle("温馨提示");
                dialog.setMessage("您确定要退出当前账户？")
                        .setPositiveButton("退出", (dialogInterface, which) -> {
                            App.setUser(null);
                            AppSessionManager.getInstance().setToken("");
                            PrefsHelper.put("file_common", "is_login", false);
                            PrefsHelper.put("file_user", "uid", "");
                            PrefsHelper.put("file_user", "token", "");
                            RootActivity.start(getContext(), 1);
                        })
                        .show();
                break;
            case R.id.btn_scan:
                // Only asks for the camera; the scanner opens from onRequestPermissionsResult once
                // request 1 comes back fully granted.
                CommonUtils.requestPermissions(this, 1, new String[]{Manifest.permission.CAMERA});
                break;
            case R.id.btn_settings:
                ActivityNavigator.start(getContext(), SettingsActivity.class);
                break;
            case R.id.service:

                WebActivity.start(getContext(), "服务协议", "https://www.app.example/portal/page/index/id/289");
                break;
            case R.id.yinsi:

                WebActivity.start(getContext(), "隐私政策", "https://www.app.example/portal/page/index/id/288");
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.btn_fav, R.id.btn_info, R.id.iv_avtor,
            R.id.btn_ask, R.id.btn_auth, R.id.btn_buy,
            R.id.btn_cache, R.id.btn_join, R.id.btn_leave,
            R.id.btn_recharge1, R.id.btn_recharge2, R.id.btn_recharge3,
            R.id.btn_sign,
    })
    void onNeedLoginClick(View view) {
        // Every id in this handler is gated here: a logged-out tap opens LoginActivity and the
        // switch is skipped.
        if (!App.isLogin()) {
            ActivityNavigator.start(getContext(), LoginActivity.class);
            return;
        }
        switch (view.getId()) {
            case R.id.btn_buy:
                ActivityNavigator.start(getContext(), BuyListActivity.class);
                break;
            case R.id.btn_sign:
                signIn();
                break;
            case R.id.btn_recharge1:
            case R.id.btn_recharge2:
            case R.id.btn_recharge3:
                ActivityNavigator.start(getContext(), RechargeActivity.class);
                break;
            case R.id.btn_fav:
                ActivityNavigator.start(getContext(), MyFavActivity.class);
                break;
            case R.id.btn_info:
            case R.id.iv_avtor:
                ActivityNavigator.start(getContext(), InfoActivity.class);
                break;
            case R.id.btn_ask:
                ActivityNavigator.start(getContext(), AskActivity.class);
                break;
            case R.id.btn_auth:
                ActivityNavigator.start(getContext(), AuthActivity.class);
                break;
            case R.id.btn_cache:
                ActivityNavigator.start(getContext(), MyCacheActivity.class);
                break;
            case R.id.btn_join:
            case R.id.btn_leave:
                // Both ids lead to ClassActivity for a joined user and to JoinClassActivity
                // otherwise.
                UserBean userBean = App.getUser();
                ActivityNavigator.start(getContext(),
                        userBean.isJoin() ? ClassActivity.class
                                : JoinClassActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // updateUserView runs last so the drawer first draws from the stored user; onResume, which
        // comes after this, then starts the network refresh.
        initData();
        registerEvent();
        updateUserView();
    }

    @Override
    public void onDataChanged(int action, Object data) {
        // Action 1 redraws from App.getUser(); other actions are ignored.
        if (action == 1) {
            updateUserView();
        }
    }

    @Override
    public int getLayoutId() {

        return R.layout.side_fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the drawer again refetches status, since onResume does not run when a hidden
        // fragment is shown.
        if (!hidden)
            refreshUserStatus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // If any requested permission is denied, the camera-permission message shows instead
            // of the scanner.
            if (CommonUtils.isAllGranted(permissions, grantResults)) {
                ActivityNavigator.startForResult(this, CaptureActivity.class, REQUEST_CODE_SCAN);
            } else {
                ToastUtils.show(R.string.permission_camera);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SCAN:
                    // A missing intent or qrcode extra leaves the value empty or null, and the
                    // check below ignores it.
                    String scannedUrl = data == null ? "" : data.getStringExtra("qrcode");
                    if (!TextUtils.isEmpty(scannedUrl)) {
                        // Scans that start with the app's own site prefix get uid, the stored uuid
                        // as imei, VERSION_CODE and, when a user exists, the token appended with
                        // '&', and they open in ModelWebActivity; any other text opens as-is in
                        // WebActivity.
                        if(scannedUrl.startsWith("https://www.app.example/")){
                            StringBuilder sb = new StringBuilder(scannedUrl);
                            sb.append("&uid=").append(PrefsHelper.getString("file_user", "uid"));
                            sb.append("&imei=").append(PrefsHelper.getString("file_common", "uuid"));
                            sb.append("&version=").append(String.valueOf(AppConstants.VERSION_CODE));
                            UserBean userBean = App.getUser();
                            if (userBean != null) {
                                sb.append("&token=").append(userBean.token);
                            }
                            // img and id are parsed from the scanned text, not from the extended
                            // address, and the unmodified scan is passed as the last argument
                            // alongside it.
                            Map<String, String> queryParams = CommonUtils.parseQueryParams(scannedUrl);
                            ModelWebActivity.launch(getActivity(), null, sb.toString(), false, queryParams.get("img"), queryParams.get("id"), scannedUrl);
                        } else {
                            WebActivity.start(getActivity(), null, scannedUrl);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Example: isVip false and isSigned false enables the sign button with the unsigned image and
     * shows only btnRecharge1; isVip true shows only btnRecharge3 whatever isSigned is.
     */
    private void updateButtonState(boolean isVip, boolean isSigned) {
        if (isSigned) {
            btnSign.setEnabled(false);
            btnSign.setImageResource(R.mipmap.drawer_btn_signed);
        } else {
            btnSign.setEnabled(true);
            btnSign.setImageResource(R.mipmap.drawer_btn_sign);
        }

        // Exactly one of the three recharge buttons is visible after each call.
        if (isVip) { //如果是VIP
            btnRecharge1.setVisibility(View.GONE);
            btnRecharge2.setVisibility(View.GONE);
            btnRecharge3.setVisibility(View.VISIBLE);
        } else { // 普通会员
            if (isSigned) { //已经签到
                btnRecharge1.setVisibility(View.GONE);
                btnRecharge2.setVisibility(View.VISIBLE);
                btnRecharge3.setVisibility(View.GONE);
            } else {
                btnRecharge1.setVisibility(View.VISIBLE);
                btnRecharge2.setVisibility(View.GONE);
                btnRecharge3.setVisibility(View.GONE);
            }
        }
    }
}
