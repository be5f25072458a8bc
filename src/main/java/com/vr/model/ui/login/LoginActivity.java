/*
 * Offers three ways to sign in, and all of them end in saveSession. A phone and password are
 * checked locally and then posted to UserApi.login; a WeChat auth code is picked up in onResume; a
 * QQ result is delivered through onActivityResult. Social replies go through socialObserver, which
 * either starts BindMobileActivity for an unbound account or stores the returned user. Storing the
 * session writes the user prefs, sets App's user, posts event 1 to registered screens and opens
 * RootActivity. Clicks arrive at onClick from the generated view binding.
 */
package com.vr.model.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.tauth.Tencent;
import com.vr.model.App;
import com.vr.model.R;
import com.vr.model.http.ApiClient;
import com.vr.model.http.EventDispatcher;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.UserApi;
import com.vr.model.pojo.UserBean;
import com.vr.model.ui.BaseActivity;
import com.vr.model.ui.PasswordEncryptor;
import com.vr.model.ui.RootActivity;
import com.vr.model.wxapi.PlatformLoginListener;
import com.vr.model.wxapi.WXEntryActivity;

import common.util.ActivityNavigator;
import common.util.CommonUtils;
import common.util.PrefsHelper;
import common.util.ToastUtils;

/**
 * Phone + password, WeChat or QQ login. Extra "clear": the session was cleared, so back returns to
 * MainActivity instead of the screen that needed it.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Filled in by LoginActivity_ViewBinding, and null again after it unbinds.
     */
    EditText mPhone;
    EditText mPwd;
    /**
     * Held in a field because onActivityResult must hand Tencent's result to it; it stays null
     * until btn_qq is clicked.
     */
    PlatformLoginListener qqLoginListener;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("登录");
    }

    private void login() {
        // The checks run in order (empty phone, malformed phone, empty password) and stop at the
        // first failure with a toast, before any request is made.
        final String phone = mPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号码");
            return;
        }
        if (!CommonUtils.isMobile(phone)) {
            ToastUtils.show("请输入正确手机号码");
            return;
        }
        final String pwd = mPwd.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show("请输入密码");
            return;
        }
        ApiClient.create(UserApi.class).login(phone, pwd)
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<UserBean>() {
                    @Override
                    public void onSuccess(UserBean userBean) {
                        // Only a successful password login stores the encrypted credential; social
                        // logins never reach this line.
                        PrefsHelper.put("file_common", "ppppppp", PasswordEncryptor.encrypt(phone, pwd));
                        saveSession(userBean);
                    }
                });
    }

    /** Stores the session as BindMobileActivity does, then goes back to MainActivity. */
    void saveSession(UserBean userBean) {
        // uid, token and phone go into the user prefs file and the login flag into the common
        // file, before App and other screens are told.
        PrefsHelper.putPairs("file_user",
                Pair.create("uid", userBean.id),
                Pair.create("token", userBean.token),
                Pair.create("phone", userBean.mobile));
        PrefsHelper.put("file_common", "is_login", true);
        App.setUser(userBean);
        // Event 1 is only queued, so registered screens receive it after this method has returned.
        EventDispatcher.getInstance().post(1);
        RootActivity.start(getContext(), 1);
        finish();
    }

    /** A social account unknown to the backend ("bind":false) goes to BindMobileActivity with its profile. */
    private HttpObserver<JsonObject> socialObserver() {
        return new HttpObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject json) {
                // A reply with no bind key, or with bind true, is taken as a logged-in user and
                // parsed straight into UserBean; only an explicit false leads to binding.
                if (json.has("bind") && !json.get("bind").getAsBoolean()) {
                    Intent intent = new Intent(getContext(), BindMobileActivity.class);
                    // The param object is passed on as JSON text for BindMobileActivity to parse.
                    intent.putExtra("param", json.get("param").toString());
                    startActivity(intent);
                    finish();
                } else {
                    saveSession(new Gson().fromJson(json, UserBean.class));
                }
            }
        };
    }

    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.forget_pwd:
                ActivityNavigator.start(getContext(), ForgetPwdActivity.class);
                break;
            case R.id.btn_wx:
                WXEntryActivity.sendAuth(this);
                break;
            case R.id.btn_qq:
                // Only the QQ branch prepares a listener here; its onLogin exchanges the openid
                // and token for a session through socialObserver.
                qqLoginListener = new PlatformLoginListener(this) {
                    @Override
                    protected void onLogin(String token, String userId, String avatar, String gender, String nickname) {
                        ApiClient.create(UserApi.class).qqLogin(userId, token)
                                .compose(ApiClient.applySchedulers())
                                .subscribe(socialObserver());
                    }
                };
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WXEntryActivity leaves the WeChat auth code in a static field, and this activity
        // collects it when it returns to the foreground.
        String code = WXEntryActivity.authCode;
        if (code != null) {
            // Cleared before the request so that a later onResume does not log in again with the
            // same code.
            WXEntryActivity.authCode = null;
            ApiClient.create(UserApi.class).wechatLogin(code)
                    .compose(ApiClient.applySchedulers())
                    .subscribe(socialObserver());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tencent's SDK reads the QQ login result from this activity result and reports it to
        // qqLoginListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
    }

    @Override
    public void onBackPressed() {
        // Starts RootActivity with the same argument saveSession uses and closes this screen.
        if (getIntent().getBooleanExtra("clear", false)) {
            RootActivity.start(getContext(), 1);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
