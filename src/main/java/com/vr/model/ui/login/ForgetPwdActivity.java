/*
 * Resets a password by phone number. sendCode requests an SMS code and runs a 60-second countdown
 * on the send button. resetPassword checks phone, code and both password fields, calls
 * resetPassword on the server, and closes the screen on success. The phone field is prefilled from
 * the stored "phone" preference, and onDestroy removes any pending countdown tick.
 */
package com.vr.model.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vr.model.R;
import com.vr.model.http.ApiClient;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.UserApi;
import com.vr.model.ui.BaseActivity;

import common.util.CommonUtils;
import common.util.PrefsHelper;
import common.util.ToastUtils;

public class ForgetPwdActivity extends BaseActivity {
    @BindView(R.id.phone)
    EditText mPhone;
    @BindView(R.id.pwd)
    EditText mPassword;
    @BindView(R.id.confirm_pwd)
    EditText mConfirmPwd;
    @BindView(R.id.code)
    EditText mCode;
    @BindView(R.id.send)
    TextView mSendView;

    int countdown = 60;
    /**
     * Decrements before showing, so the first direct run displays "59s", then reposts every second
     * until countdown reaches 0 or below, where the label is restored and the button enabled
     * again.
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
        // This path checks only that the phone is non-empty; the mobile-format check runs only in
        // resetPassword.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号码");
            return;
        }
        mSendView.setEnabled(false);
        countdown = 60;
        countdownTask.run();
        ApiClient.create(UserApi.class)
                .sendCode(phone, "2")
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.show("验证码发送成功");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        // Zeroing countdown makes the next tick reach -1 and re-enable the button,
                        // up to a second later.
                        super.onFailure(code, msg);
                        // 如果验证码发送失败，提前结束倒计时
                        countdown = 0;
                    }
                });
    }

    private void resetPassword() {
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

        String password = mPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("请输入密码");
            return;
        }

        String confirm = mConfirmPwd.getText().toString();
        if (TextUtils.isEmpty(confirm)) {
            ToastUtils.show("请输入确认密码");
            return;
        }

        // Checks run in screen order and stop at the first failure, so one toast appears; for
        // example, an empty code with mismatched passwords reports only the missing code.
        if (!password.equals(confirm)) {
            ToastUtils.show("密码与确认密码不一致，请重新输入");
            return;
        }

        ApiClient.create(UserApi.class)
                .resetPassword(phone, password, confirm, code)
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<Object>() {
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.show("密码重置成功");
                        // On success it closes the screen; nothing is written to local storage
                        // here.
                        ForgetPwdActivity.this.finish();
                    }
                });
    }

    @Override
    protected void init(Bundle state) {
        findViewById(R.id.app_bar).setBackgroundColor(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("找回密码");
        // Prefills from the "phone" key that BindMobileActivity writes after a successful bind.
        mPhone.setText(PrefsHelper.getString("file_user", "phone"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.forget_pwd_activity;
    }

    @OnClick({R.id.send, R.id.btn_ok})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.send: {
                sendCode();
            }
            break;
            case R.id.btn_ok: {
                resetPassword();
            }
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
