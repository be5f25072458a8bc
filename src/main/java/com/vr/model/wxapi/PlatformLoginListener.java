/*
 * Starts a QQ login in the constructor with this object as the callback. A completed login's JSON
 * is turned into the five values passed to the subclass's onLogin; errors and cancels only show a
 * toast.
 */
package com.vr.model.wxapi;

import android.app.Activity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import common.util.ToastUtils;

import org.json.JSONObject;

/** QQ login: the constructor starts it; a completed login reaches onLogin. */
public abstract class PlatformLoginListener implements IUiListener {
    public static final String QQ_APP_ID = "1000000000";

    public PlatformLoginListener(Activity activity) {
        // Uses the application context for the SDK instance; the activity is still passed to open
        // the login screen.
        Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext()).login(activity, "all", this);
    }

    protected abstract void onLogin(String token, String userId, String avatar, String gender, String nickname);

    @Override
    public void onComplete(Object response) {
        JSONObject json = (JSONObject) response;
        // optString gives an empty string for any missing field, so onLogin never receives null
        // from here.
        onLogin(json.optString("access_token"), json.optString("openid"), json.optString("figureurl_qq_2"),
                json.optString("gender"), json.optString("nickname"));
    }

    @Override
    public void onError(UiError error) {
        ToastUtils.show(error.errorMessage);
    }

    @Override
    public void onCancel() {
        ToastUtils.show("已取消");
    }
}
