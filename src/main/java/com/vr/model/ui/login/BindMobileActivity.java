/*
 * Lets a user who signed in with a social account attach a phone number. The "param" extra holds
 * the social profile as JSON, sendCode requests an SMS code, and register sends the phone, the
 * code and every profile field to bindMobile. On success it stores uid, token and phone, sets the
 * login flag, puts the user into App and the session manager, and starts RootActivity with 1. A
 * shared countdown runnable keeps the send button disabled for up to 60 seconds and onDestroy
 * removes it; the login button instead clears the session and opens LoginActivity.
 */
package com.vr.model.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vr.model.App;
import com.vr.model.R;
import com.vr.model.http.ApiClient;
import com.vr.model.http.EventDispatcher;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.UserApi;
import com.vr.model.pojo.UserBean;
import com.vr.model.ui.BaseActivity;
import com.vr.model.ui.RootActivity;

import common.util.ActivityNavigator;
import common.util.AppSessionManager;
import common.util.CommonUtils;
import common.util.PrefsHelper;
import common.util.ToastUtils;

public class BindMobileActivity extends BaseActivity {
    /**
     * Profile JSON from the launching intent, set in init and parsed only when register runs.
     */
    String param;

    @BindView(R.id.phone)
    EditText mPhone;
    @BindView(R.id.code)
    EditText mCode;
    @BindView(R.id.send)
    TextView mSendView;

    /**
     * Seconds left before another code can be requested; sendCode resets it to 60.
     */
    int countdown = 60;
    /**
     * Each run decrements before showing, so the direct call from sendCode displays "59s" at once,
     * then reposts itself every second. Once countdown is 0 or lower it restores the label and
     * enables the button; setting countdown to 0 elsewhere makes the next tick reach -1 and end
     * it.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdown--;
            mSendView.setText(countdown + "s");
            if (countdown <= 0) {
                mSendView.setText("发送验证码");
                mSendView.setEnabled(true);
            } else {
                mSendView.postDelayed(countdownTask, 1000);
            }
        }
    };

    private void sendCode() {
        String phone = mPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号码");
            return;
        }
        if (!CommonUtils.isMobile(phone)) {
            ToastUtils.show("请输入正确手机号码");
            return;
        }
        // The button is disabled and the countdown started before the request, so more taps cannot
        // send another request while this one is pending.
        mSendView.setEnabled(false);
        countdown = 60;
        countdownTask.run();
        ApiClient.create(UserApi.class)
                .sendCode(phone, "none")
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.show("验证码发送成功");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        // 如果验证码发送失败，提前结束倒计时
                        countdown = 0;
                    }
                });
    }

    private void register() {
        String phone = mPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号码");
            return;
        }
        if (!CommonUtils.isMobile(phone)) {
            ToastUtils.show("请输入正确手机号码");
            return;
        }
        String code = mCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入手机验证码");
            return;
        }

        // The cast requires the extra to be a JSON object; any other JSON type raises
        // ClassCastException here.
        JsonObject jsonObject = (JsonObject) new JsonParser().parse(param);
        // 性别
        String sex = HttpObserver.getString(jsonObject, "sex");
        // 用户名
        String user_login = HttpObserver.getString(jsonObject, "user_login");
        // 昵称
        String user_nickname = HttpObserver.getString(jsonObject, "user_nickname");
        // 头像
        String avatar = HttpObserver.getString(jsonObject, "avatar");
        // 微信昵称
        String weixin_nickname = HttpObserver.getString(jsonObject, "weixin_nickname");
        // 微信官方ID
        String weixin_unionid = HttpObserver.getString(jsonObject, "weixin_unionid");
        // 微信ID
        String weixin_openid = HttpObserver.getString(jsonObject, "weixin_openid");
        // qq昵称
        String qq_nickname = HttpObserver.getString(jsonObject, "qq_nickname");
        // qq官方ID
        String qq_unionid = HttpObserver.getString(jsonObject, "qq_unionid");
        // qqID
        String qq_openid = HttpObserver.getString(jsonObject, "qq_openid");
        String socials_type = HttpObserver.getString(jsonObject, "socials_type");

        ApiClient.create(UserApi.class)
                .bindMobile(phone, code,
                        sex, user_login, user_nickname, avatar,
                        weixin_nickname, weixin_unionid, weixin_openid,
                        qq_nickname, qq_unionid, qq_openid,
                        socials_type)
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<UserBean>() {
                    @Override
                    public void onSuccess(UserBean userBean) {
                        ToastUtils.show("绑定成功");
                        // 保存本地数据
                        PrefsHelper.putPairs("file_user",
                                Pair.create("uid", userBean.id),
                                Pair.create("token", userBean.token),
                                Pair.create("phone", userBean.mobile)
                        );
                        PrefsHelper.put("file_common", "is_login", true);
                        App.setUser(userBean);
                        AppSessionManager.getInstance().setUserId(userBean.id);
                        RootActivity.start(BindMobileActivity.this.getContext(), 1);
                    }
                });
    }

    @Override
    protected void init(Bundle state) {
        findViewById(R.id.app_bar).setBackgroundColor(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("绑定手机号码");
        param = getIntent().getStringExtra("param");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bind_mobile_activity;
    }

    /**
     * Time of the last back press that showed the exit hint; 0 until the first press.
     */
    private long lastBackPressTime;

    // 两秒内再按一次返回键才离开
    @Override
    public void onBackPressed() {
        long current = System.currentTimeMillis();
        // Example: a press at 10000 ms after a hint at 9000 ms differs by 1000, so RootActivity
        // opens with 2; a press at 12500 differs by 3500 and only shows the hint again. Because
        // the field starts at 0, the first press always shows the hint.
        if ((current - lastBackPressTime) > 2000) {
            lastBackPressTime = current;
            ToastUtils.show("再按一次退出应用");
            return;
        }
        RootActivity.start(getContext(), 2);
    }

    @OnClick({R.id.send, R.id.btn_login, R.id.register})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.send:
                sendCode();
                break;
            case R.id.btn_login:
                // Clears the in-memory user, the session id, the login flag, uid and token, then
                // posts event 1 before opening LoginActivity.
                App.setUser(null);
                AppSessionManager.getInstance().setUserId("");
                PrefsHelper.put("file_common", "is_login", false);
                PrefsHelper.put("file_user", "uid", "");
                PrefsHelper.put("file_user", "token", "");
                EventDispatcher.getInstance().post(1);
                ActivityNavigator.start(getContext(), LoginActivity.class);
                break;
            case R.id.register:
                register();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes a pending tick so the countdown does not keep reposting itself after the
        // activity is destroyed.
        mSendView.removeCallbacks(countdownTask);
        super.onDestroy();
    }
}
