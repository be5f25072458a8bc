/*
 * Changes the account password, or sets one for the first time. getLayoutId and init both ask the
 * cached user whether a password exists, and from that choose either the change layout and title
 * or the set layout and title. onClick validates the fields, then calls updatePassword with the
 * old, new and confirm values. On success it stores an encrypted value under a preference key and
 * finishes.
 */
package com.vr.model.ui.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.vr.model.App;
import com.vr.model.R;
import com.vr.model.http.ApiClient;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.UserApi;
import com.vr.model.ui.BaseActivity;
import com.vr.model.ui.PasswordEncryptor;

import common.util.PrefsHelper;
import common.util.ToastUtils;

public class ModifyPasswordActivity extends BaseActivity {
    /**
     * All three fields are bound as required, so both layouts must contain ori_pwd, new_pwd and
     * com_pwd, or binding throws.
     */
    @BindView(R.id.ori_pwd)
    EditText mOriPwd;
    @BindView(R.id.new_pwd)
    EditText mNewPwd;
    @BindView(R.id.com_pwd)
    EditText mComPwd;


    // Users without a password get the layout that only sets a new one
    @Override
    protected int getLayoutId() {
        if (App.getUser().isSetPwd()) {
            return R.layout.modify_pwd_activity;
        } else {
            return R.layout.set_pwd_activity;
        }
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (App.getUser().isSetPwd()) {
            setTitle("修改密码");
        } else {
            setTitle("设置密码");
        }
    }

    @OnClick(R.id.btn_ok)
    void onClick(View v) {
        String oldPwd = mOriPwd.getText().toString();
        // The old-password check applies only while that field is visible, so a layout that hides
        // it can submit without one. oldPwd is still sent, and may be empty.
        if (mOriPwd.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(oldPwd)) {
                ToastUtils.show("请输入旧密码");
                return;
            }
        }
        String newPwd = mNewPwd.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            ToastUtils.show("请输入新密码");
            return;
        }
        final String confirmPwd = mComPwd.getText().toString();
        if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.show("请输入确认密码");
            return;
        }
        // The comparison is exact and case-sensitive; for example, "abc" and "abc " differ and are
        // rejected.
        if (!newPwd.equals(confirmPwd)) {
            ToastUtils.show("密码与确认密码不一致，请重新输入");
            return;
        }
        // Reads the phone from the file_user preferences before the request, because the success
        // callback needs it and runs later.
        final String phone = PrefsHelper.getString("file_user", "phone");

        ApiClient.create(UserApi.class).updatePassword(oldPwd, newPwd, confirmPwd).compose(ApiClient.applySchedulers())
          .subscribe(new HttpObserver<Object>() {
              @Override
              public void onSuccess(Object o) {
                  ToastUtils.show("修改密码成功");
                  // Store the encrypted phone/password pair under the saved credential key
                  PrefsHelper.put("file_common", "ppppppp", PasswordEncryptor.encrypt(phone, confirmPwd));
                  // finish closes the screen without setting a result, unlike the nickname and
                  // phone screens.
                  finish();
              }
          });

    }
}
