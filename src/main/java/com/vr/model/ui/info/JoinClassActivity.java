/*
 * Lets the user apply to join an organization by entering a name, an id number and an invitation
 * code. init sets the title and the up button, then calls refreshState, which reads the cached
 * user from App to decide whether the submit button or the status label is shown. onClick
 * validates the three fields and sends joinOrganization. On success it marks the cached user as
 * pending, reruns refreshState so the form switches to the pending view, and posts event 1 through
 * EventDispatcher.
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
import com.vr.model.http.EventDispatcher;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.UserApi;
import com.vr.model.pojo.UserBean;
import com.vr.model.ui.BaseActivity;

import common.util.ToastUtils;

public class JoinClassActivity extends BaseActivity {
    @BindView(R.id.name)
    EditText mName;
    @BindView(R.id.student_id)
    EditText mStudentId;
    @BindView(R.id.join_code)
    EditText mCode;
    @BindView(R.id.btn_ok)
    View btnOk;
    @BindView(R.id.btn_shenhe)
    TextView btnShenhe;


    @Override
    protected int getLayoutId() {
        return R.layout.join_class_activity;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("加入组织");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        refreshState();
    }

    // Replaces the submit button with the review status once an application exists
    private void refreshState() {
        UserBean bean = App.getUser();
        // Status 2 with an application flag of 1 hides submit and shows the label with its layout
        // text. Status 3 also swaps in the pending text and refills the name and id fields from
        // the cached user. Any other status leaves the layout as it was inflated.
        if (bean.user_status == 2 && bean.user_apply == 1) {
            btnOk.setVisibility(View.GONE);
            btnShenhe.setVisibility(View.VISIBLE);
        } else if (bean.user_status == 3){
            btnShenhe.setText("审核中，请耐心等待");
            btnShenhe.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.GONE);
            mName.setText(bean.realname);
            mStudentId.setText(bean.student_id);
        }
    }

    @OnClick(R.id.btn_ok)
    void onClick(View v) {
        // name and studentId are final because the success callback copies them into the cached
        // user after the request completes.
        final String name = mName.getText().toString();
        final String studentId = mStudentId.getText().toString();
        String code = mCode.getText().toString();

        // The checks run in field order and stop at the first empty field, so each tap shows at
        // most one toast. Whitespace-only input passes, because TextUtils.isEmpty tests only for
        // null or zero length.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show("姓名不能为空");
            return;
        }

        if (TextUtils.isEmpty(studentId)) {
            ToastUtils.show("工号不能为空");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("邀请码不能为空");
            return;
        }

        ApiClient.create(UserApi.class).joinOrganization(name, studentId, code)
                .compose(ApiClient.applySchedulers()).subscribe(new HttpObserver<Object>() {
            @Override
            public void onSuccess(Object o) {
                ToastUtils.show("申请已提交!请耐心等待审核！");
                // Status is set to 3 before refreshState runs, so it takes the pending branch. For
                // example, a user at status 1 now sees submit hidden and the name and id refilled.
                UserBean bean = App.getUser();
                bean.user_status = 3;
                bean.user_apply = 1;
                bean.realname = name;
                bean.student_id = studentId;
                refreshState();
                // Posts the value 1 on the shared EventDispatcher so that subscribers elsewhere
                // can react to the submitted application.
                EventDispatcher.getInstance().post(1);
            }

            @Override
            public void onRequestStart() {
                // The loading indicator covers the whole request, and onFinish hides it again.
                showLoading();
            }

            @Override
            public void onFinish() {
                dismissLoading();
            }
        });
    }
}
