/*
 * Changes the account's mobile number in two steps on one screen. Tapping send validates the
 * number, disables the send view, starts a 60-second countdown on it and requests a code through
 * sendCode; if that request fails, the countdown ends on its next tick. Tapping btn_ok checks the
 * number's format and the code, then calls changeMobile. On success it stores the new mobile in
 * the cached user and returns RESULT_OK. onDestroy removes any pending tick so the runnable stops
 * touching the view once the activity is gone.
 */
package com.vr.model.ui.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vr.model.App;
import com.vr.model.R;
import com.vr.model.http.ApiClient;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.UserApi;
import com.vr.model.pojo.UserBean;
import com.vr.model.ui.BaseActivity;

import common.util.CommonUtils;
import common.util.ToastUtils;

public class ModifyPhoneActivity extends BaseActivity {
    @BindView(R.id.phone)
    EditText mPhone;
    @BindView(R.id.code)
    EditText mCode;
    @BindView(R.id.send)
    TextView mSendView;
    /**
     * Seconds left before send is re-enabled. sendCode resets it to 60, and it is shared by the
     * runnable and the failure callback.
     */
    int countdown = 60;

    // Ticks once per second on the send button until the countdown runs out
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // The count is decremented before it is shown, so the first tick, called directly from
            // sendCode, shows 59s. After 59 more ticks one second apart it reaches 0 and the label
            // is restored.
            countdown--;
            mSendView.setText(countdown + "s");
            // Using <= rather than == also catches the value -1, which is reached when onFailure
            // has set countdown to 0 before the next tick.
            if (countdown <= 0) {
                mSendView.setText("发送验证码");
                mSendView.setEnabled(true);
            } else {
                mSendView.postDelayed(countdownTask, 1000);
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.modify_phone_activity;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("修改手机号");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @OnClick({R.id.send, R.id.btn_ok})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                sendCode();
                break;
            case R.id.btn_ok:
                bindPhone();
                break;
        }
    }


    private void sendCode() {
        final String phone = mPhone.getText().toString();
        // Only emptiness is checked before sending; the isMobile format check runs only in
        // bindPhone.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号码");
            return;
        }
        // The send view is disabled first so that no second countdown can start while this one is
        // running.
        mSendView.setEnabled(false);
        countdown = 60;
        countdownTask.run();
        ApiClient.create(UserApi.class).sendCode(phone, "none").compose(ApiClient.applySchedulers())
          .subscribe(new HttpObserver<Object>() {
              @Override
              public void onSuccess(Object o) {
                  ToastUtils.show("验证码发送成功");
              }

              // Ends the countdown so the code can be requested again
              @Override
              public void onFailure(int errorNo, String msg) {
                  super.onFailure(errorNo, msg);
                  // The button is not restored here directly; the pending tick sees a non-positive
                  // count within a second and restores it.
                  countdown = 0;
              }
          });
    }

    private void bindPhone() {
        final String phone = mPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号码");
            return;
        }
        if (!CommonUtils.isMobile(phone)) {
            ToastUtils.show("请输入正确手机号码");
            return;
        }
        final String code = mCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入手机验证码");
            return;
        }

        // phone is captured as final so that the success callback can store the exact number that
        // was submitted.
        ApiClient.create(UserApi.class).changeMobile(phone, code)
          .compose(ApiClient.applySchedulers()).subscribe(new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                ToastUtils.show("绑定成功");
                UserBean bean = App.getUser();
                bean.mobile = phone;
                App.setUser(bean);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the pending postDelayed tick before the activity is torn down.
        mSendView.removeCallbacks(countdownTask);
        super.onDestroy();
    }
}
