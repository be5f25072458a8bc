/*
 * Shows the user's class membership. init disables the exit button and fills the phone field, then
 * loadUserInfo fills the labels from the server and enables exit. Leaving takes two steps: the
 * exit button reveals a phone-and-code panel, where the send button starts a 60-second countdown
 * while requesting a code. OK then asks for confirmation before quitClass updates the cached user
 * and finishes. Name and student number edits go through input dialogs, and each label changes
 * only after the server accepts the edit.
 */
package com.vr.model.ui.info;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.vr.model.App;
import com.vr.model.R;
import com.vr.model.dialog.ConfirmDialog;
import com.vr.model.dialog.InputDialog2;
import com.vr.model.http.ApiClient;
import com.vr.model.http.EventDispatcher;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.UserApi;
import com.vr.model.pojo.UserBean;
import com.vr.model.ui.BaseActivity;

import common.util.ToastUtils;

public class ClassActivity extends BaseActivity {

    @BindView(R.id.school_name)
    TextView mSchoolName;
    @BindView(R.id.class_name)
    TextView mClassName;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.join_code)
    TextView mJoinCode;
    @BindView(R.id.student_id)
    TextView mStudentId;
    @BindView(R.id.btn_exit)
    View btnExit;
    @BindView(R.id.layout_exit)
    View mLayoutExit;
    @BindView(R.id.phone)
    EditText mPhone;
    @BindView(R.id.code)
    EditText mCode;
    @BindView(R.id.send)
    TextView mSendView;


    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so the posted runnable does not update mSendView after
        // the activity is gone.
        mSendView.removeCallbacks(countdownTask);
        super.onDestroy();
    }

    /**
     * 从服务器获取用户信息
     */
    private void loadUserInfo() {
        ApiClient.create(UserApi.class).getClassInfo()
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject result) {
                        mSchoolName.setText(getString(result, "academy"));
                        mClassName.setText(getString(result, "class"));
                        mName.setText(getString(result, "name"));
                        mStudentId.setText(getString(result, "student_id"));
                        mJoinCode.setText(getString(result, "code"));
                        // Exit stays disabled from init until this callback runs, so a failed load
                        // keeps the leave flow closed.
                        btnExit.setEnabled(true);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // While the exit panel is open, back closes it and restores the title instead of leaving
        // the screen.
        if (mLayoutExit.getVisibility() == View.VISIBLE) {
            mLayoutExit.setVisibility(View.GONE);
            setTitle("我的群组");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void init(Bundle savedState) {
        setTitle("我的群组");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        btnExit.setEnabled(false);
        // The phone field starts with the cached user's number, so a code can be requested without
        // typing one when that number is set.
        mPhone.setText(App.getUser().mobile);
        loadUserInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.class_activity;
    }

    @OnClick({R.id.btn_ok, R.id.btn_exit, R.id.change_name, R.id.change_num, R.id.send})
    void onClick(View v) {
        switch (v.getId()) {
            // Exit opens the phone/code panel; its OK button asks for confirmation and then calls quitClass.
            case R.id.btn_exit:
                mLayoutExit.setVisibility(View.VISIBLE);
                setTitle("退出群组");
                break;
            case R.id.btn_ok:
                new ConfirmDialog(this).setMessage("确定退出群组吗？").setPositiveButton("退出", (dialog, which) -> {
                   quitClass();
                }).show();
                break;
            case R.id.change_name:
                new InputDialog2(this, "修改姓名").setInput("姓名", mName.getText(), "请输入您的新姓名").setPositiveButton("确定", (dialog, which) -> {
                   // The dialog handed to the callback is the InputDialog2 itself, so it is cast
                   // back to read what was typed.
                   changeName(((InputDialog2)dialog).getInput().toString());
                }).show();
                break;
            case R.id.change_num:
                new InputDialog2(this, "修改学号")
                        .setInputType(InputType.TYPE_CLASS_NUMBER)
                        .setInput("学号", mStudentId.getText(), "请输入您的新学号")
                        .setPositiveButton("确定", (dialog, which) -> {
                   changeStudentId(((InputDialog2)dialog).getInput().toString());
                }).show();
                break;
            case R.id.send:
                sendVerifyCode();
                break;
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        String phone = mPhone.getText().toString();
        // An empty number returns here before the button is disabled, so nothing gets locked.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号码");
            return;
        }
        // The countdown starts before the request is made, so the button is locked whether or not
        // the server answers.
        mSendView.setEnabled(false);
        countdown = 60;
        countdownTask.run();
        ApiClient.create(UserApi.class).sendCode(phone, "exists")
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<Object>(){
                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.show("验证码发送成功");
                    }

                    @Override
                    public void onFailure(int code, String errMsg) {
                        super.onFailure(code, errMsg);
                        // Setting 0 ends the running countdown early: the next tick drops it to
                        // -1, which passes the <= 0 test, restores the label and re-enables the
                        // button.
                        countdown = 0;
                    }
                });
    }

    /**
     * 退出群组
     */
    private void quitClass() {
        String phone = mPhone.getText().toString();
        // Only the phone is checked for emptiness; the code text is sent as entered.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show("请输入手机号码");
            return;
        }
        String code = mCode.getText().toString();
        ApiClient.create(UserApi.class).quitClass(phone, code)
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<JsonObject>(){
            @Override
            public void onSuccess(JsonObject result) {
                // The cached user is changed before finish so later reads of App.getUser see the
                // new status; event 1 is the same code InfoActivity's onEvent reacts to by
                // redrawing its binding rows.
                UserBean bean = App.getUser();
                bean.user_status = 2;
                App.setUser(bean);
                finish();
                EventDispatcher.getInstance().post(1);
            }
        });
    }

    /**
     * Seconds left on the send button; written by sendVerifyCode and its failure callback, read
     * and decremented by countdownTask.
     */
    int countdown = 60;
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Each run decrements first, then reschedules itself one second later while the count
            // is positive; starting from 60 the label goes 59s, 58s and so on, and at 0 shows the
            // send text again and re-enables the button.
            countdown--;
            mSendView.setText(countdown + "s");
            if (countdown <= 0) {
                mSendView.setText("发送验证码");
                mSendView.setEnabled(true);
            } else {
                mSendView.postDelayed(this, 1000);
            }
        }
    };

    private void changeStudentId(final String studentId) {
        ApiClient.create(UserApi.class).changeStudentId(studentId)
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<JsonObject>(){
                    @Override
                    public void onSuccess(JsonObject result) {
                        // The label takes the value that was sent, without reloading the class
                        // info.
                        mStudentId.setText(studentId);
                    }
                });
    }

    private void changeName(final String newName) {
        ApiClient.create(UserApi.class).changeName(newName)
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<JsonObject>(){
                    @Override
                    public void onSuccess(JsonObject result) {
                        // As in changeStudentId, the label shows the sent name only once the
                        // server accepts it.
                        mName.setText(newName);
                    }
                });
    }
}
