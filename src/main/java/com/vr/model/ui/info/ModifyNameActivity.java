/*
 * Lets the user edit their nickname. init prefills the field from the cached user. onClick
 * validates the input and sends updateNickname. On success it writes the new name into the cached
 * user through App.setUser, then returns RESULT_OK and closes.
 */
package com.vr.model.ui.info;

import android.app.Activity;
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
import com.vr.model.pojo.UserBean;
import com.vr.model.ui.BaseActivity;

import common.util.ToastUtils;

public class ModifyNameActivity extends BaseActivity {
    @BindView(R.id.name)
    EditText mNameView;


    @Override
    protected int getLayoutId() {
        return R.layout.modify_name_activity;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("修改昵称");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String nickname = App.getUser().nickname;
        if (!TextUtils.isEmpty(nickname)) {
            mNameView.setText(nickname);
            // Moves the cursor to the end of the prefilled text, for example after the fifth
            // character of a five-character name.
            mNameView.setSelection(nickname.length());
        }
    }

    @OnClick(R.id.btn_ok)
    void onClick(View v) {
        final String name = mNameView.getText().toString();
        // Empty input gets its own message first, and then anything shorter than two characters,
        // such as a single letter, is rejected. No upper length limit is enforced here.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("请输入昵称");
            return;
        }
        if (name.length() < 2) {
            ToastUtils.show("昵称太短了");
            return;
        }

        ApiClient.create(UserApi.class).updateNickname(name).compose(ApiClient.applySchedulers())
          .subscribe(new HttpObserver<Object>() {
              @Override
              public void onSuccess(Object o) {
                  ToastUtils.show("昵称修改成功");
                  UserBean bean = App.getUser();
                  bean.nickname = name;
                  // The cached user changes only after the server accepts the update, so a failed
                  // request leaves the old nickname in place.
                  App.setUser(bean);
                  // setResult runs before onBackPressed so that the caller receives RESULT_OK when
                  // this activity finishes.
                  setResult(Activity.RESULT_OK);
                  onBackPressed();
              }
          });
    }
}
