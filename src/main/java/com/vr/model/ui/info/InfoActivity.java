/*
 * Shows and edits the cached user's profile: init fills the avatar, name, phone, password label
 * and the QQ and WeChat binding rows from App.getUser. Name and phone edits run in other
 * activities started for a result, and onActivityResult rereads the cached user when they return
 * OK. The avatar comes from a lazily built image picker. Binding QQ goes through a listener that
 * onActivityResult also feeds, while binding WeChat starts an auth request whose static code is
 * picked up in onResume. Any profile change sets infoChanged, which makes back post event 1, and
 * an incoming event 1 redraws the binding rows.
 */
package com.vr.model.ui.info;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.tauth.Tencent;
import com.vr.model.App;
import com.vr.model.AppHelper;
import com.vr.model.R;
import com.vr.model.dialog.ConfirmDialog;
import com.vr.model.dialog.ImagePickerDialog;
import com.vr.model.http.ApiClient;
import com.vr.model.http.EventDispatcher;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.UserApi;
import com.vr.model.pojo.UserBean;
import com.vr.model.ui.BaseActivity;
import com.vr.model.wxapi.PlatformLoginListener;
import com.vr.model.wxapi.WXEntryActivity;

import common.util.ActivityNavigator;
import common.util.CommonUtils;
import common.util.ImageLoader;
import common.util.ToastUtils;

/**
 * 个人信息
 */
public class InfoActivity extends BaseActivity {

    @BindView(R.id.logo)
    ImageView mLogoView;
    @BindView(R.id.name)
    TextView mName;
    @BindView(R.id.phone)
    TextView mPhone;
    @BindView(R.id.btn_pwd)
    TextView btnPwd;
    @BindView(R.id.tv_jifen)
    TextView mJifen;
    @BindView(R.id.btn_bind_qq)
    TextView mBtnBindQQ;
    @BindView(R.id.btn_unbind_qq)
    TextView mBtnUnQQ;
    @BindView(R.id.btn_bind_wx)
    TextView mBtnBindWX;
    @BindView(R.id.btn_unbind_wx)
    TextView mBtnUnWX;
    @BindView(R.id.text_qq)
    TextView mTextQQ;
    @BindView(R.id.text_wx)
    TextView mTextWX;

    private final static int MODIFY_NAME_REQUEST = 1;
    private final static int MODIFY_PHONE_REQUEST = 2;
    /**
     * Set by name, phone or avatar changes and read only by onBackPressed.
     */
    private boolean infoChanged;
    /**
     * Kept as a field because onActivityResult must hand the QQ result to the same listener the
     * bind click created; it stays null until that button is pressed.
     */
    PlatformLoginListener qqLoginListener;

    private void refreshBindInfo() {
        UserBean user = App.getUser();
        mJifen.setText(user.balance + "积分");
        // An empty or null nickname counts as unbound: the unbind button hides and the label is
        // cleared. Otherwise the nickname is shown and the bind button switches to its rebind
        // label.
        if (TextUtils.isEmpty(user.qq_nickname)) {
            mBtnUnQQ.setVisibility(View.GONE);
            mBtnBindQQ.setText("绑定QQ");
            mTextQQ.setText("");
        } else {
            mBtnUnQQ.setVisibility(View.VISIBLE);
            mBtnBindQQ.setText("重新绑定");
            mTextQQ.setText(user.qq_nickname);
        }
        if (TextUtils.isEmpty(user.weixin_nickname)) {
            mBtnUnWX.setVisibility(View.GONE);
            mBtnBindWX.setText("绑定微信");
            mTextWX.setText("");
        } else {
            mBtnUnWX.setVisibility(View.VISIBLE);
            mBtnBindWX.setText("重新绑定");
            mTextWX.setText(user.weixin_nickname);
        }
    }

    private HttpObserver<Object> createBindObserver() {
        return new HttpObserver<Object>(){
            @Override
            public void onSuccess(Object o) {
                // Success only asks AppHelper to refresh the user info; the binding rows are not
                // redrawn directly here.
                AppHelper.refreshUserInfo(getContext());
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This call comes before the result code check, so the QQ SDK sees its result whatever the
        // code. The switch below handles only this screen's own request codes, and only on
        // RESULT_OK.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqLoginListener);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case MODIFY_NAME_REQUEST:
                infoChanged = true;
                // The label is read back from App.getUser, not from the returned intent.
                UserBean user = App.getUser();
                mName.setText(user.nickname);
                break;
            case MODIFY_PHONE_REQUEST:
                infoChanged = true;
                user = App.getUser();
                mPhone.setText(user.mobile);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // Posting only when something changed means a view-only visit sends no event.
        if (infoChanged) EventDispatcher.getInstance().post(1);
        super.onBackPressed();
    }

    @Override
    protected void init(Bundle savedState) {
        CommonUtils.setupWindow(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getToolbar().setNavigationIcon(R.drawable.ic_back_white);
        setTitle("个人信息");
        setTitleColor(Color.WHITE);
        UserBean user = App.getUser();
        ImageLoader.loadAvatar(this, user.avatar, mLogoView);
        mName.setText(user.nickname);
        mPhone.setText(user.mobile);
        // A user without a password gets a different label on the same button, which still opens
        // the password screen.
        if (!user.isSetPwd()) btnPwd.setText("设置密码");


        registerEvent();
        refreshBindInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.info_activity;
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    public void onEvent(int event, Object data) {
        if (event == 1) {
            refreshBindInfo();
        }
    }

    @OnClick({R.id.btn_bind_wx, R.id.btn_unbind_wx, R.id.btn_bind_qq, R.id.btn_unbind_qq})
    void onBindClick(View v) {
        switch (v.getId()) {
            case R.id.btn_bind_qq:
                qqLoginListener = new PlatformLoginListener(this) {
                    @Override
                    protected void onLogin(String token, String userId, String avatar, String gender, String nickname) {
                        ApiClient.create(UserApi.class).bindQQ(token, userId, avatar, gender, nickname)
                                .compose(ApiClient.applySchedulers())
                                .subscribe(createBindObserver());
                    }
                };
                break;
            case R.id.btn_bind_wx:
                // The WeChat result is not delivered to this method; the auth code it leaves in
                // WXEntryActivity is read in onResume.
                WXEntryActivity.sendAuth(this);
                break;
            case R.id.btn_unbind_qq:
                new ConfirmDialog(this).setMessage("确认解除QQ绑定？")
                        .setPositiveButton("确定", (dialog, which) -> unbindPlatform("qq"))
                        .show();
                break;
            case R.id.btn_unbind_wx:
                new ConfirmDialog(this).setMessage("确认解除微信绑定？")
                        .setPositiveButton("确定", (dialog, which) -> unbindPlatform("wechat"))
                        .show();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // authCode is a static handoff slot, cleared after one use so later resumes do not bind
        // the same code again.
        if (WXEntryActivity.authCode != null) {
            bindPlatform(WXEntryActivity.authCode);
            WXEntryActivity.authCode = null;
        }
    }

    private void unbindPlatform(final String platform) {
       ApiClient.create(UserApi.class).unbind(platform).compose(ApiClient.applySchedulers())
               .subscribe(new HttpObserver<Object>(){
                   @Override
                   public void onSuccess(Object o) {
                       UserBean user = App.getUser();
                       // Any platform other than qq clears the WeChat nickname; the change is
                       // saved locally and redrawn without refetching from the server.
                       if ("qq".equals(platform)) user.qq_nickname = "";
                       else user.weixin_nickname = "";
                       App.setUser(user);
                       refreshBindInfo();
                   }
               });
    }

    private void bindPlatform(String code) {
        ApiClient.create(UserApi.class).bindWechat(code).compose(ApiClient.applySchedulers())
                .subscribe(createBindObserver());
    }

    @OnClick({R.id.change_phone, R.id.btn_name, R.id.btn_pwd, R.id.logo})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_name:
                ActivityNavigator.startForResult(this, ModifyNameActivity.class, MODIFY_NAME_REQUEST);
                break;
            case R.id.change_phone:
                ActivityNavigator.startForResult(this, ModifyPhoneActivity.class, MODIFY_PHONE_REQUEST);
                break;
            case R.id.logo:
                // The picker is built once and reused on later avatar clicks, keeping its
                // listener.
                if (imagePicker == null) {
                    imagePicker = new ImagePickerDialog();
                    imagePicker.setListener(true, new ImagePickerDialog.OnImageListener() {
                        @Override
                        public void onImage(String path) {
                            updateAvatar(path);
                        }
                    });
                }
                imagePicker.show(getSupportFragmentManager(), "image");
                break;
            case R.id.btn_pwd:
                ActivityNavigator.start(this, ModifyPasswordActivity.class);
                break;
        }
    }

    ImagePickerDialog imagePicker;

    private void updateAvatar(String imgUrl) {
        infoChanged = true;
        // Only the view and the cached user change here, with no request made in this method, and
        // infoChanged makes back announce the change.
        ImageLoader.loadAvatar(getContext(), imgUrl, mLogoView);
        UserBean user = App.getUser();
        user.avatar = imgUrl;
        App.setUser(user);
        ToastUtils.show("头像修改成功");

    }
}
