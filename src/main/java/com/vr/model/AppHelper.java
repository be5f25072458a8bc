/*
 * Keeps the stored user in step with the server. init refreshes only when a user is already
 * stored, and refreshUserInfo fetches the profile, saves it through App.setUser and then posts
 * event 1 for listeners.
 */
package com.vr.model;

import android.content.Context;
import android.text.TextUtils;

import com.vr.model.http.ApiClient;
import com.vr.model.http.EventDispatcher;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.UserApi;
import com.vr.model.pojo.UserBean;

import common.util.AppSessionManager;

public class AppHelper {

    /**
     * Startup: reloads the stored user from the server when logged in.
     */
    public static void init(Context context) {
        if (App.isLogin()) refreshUserInfo(context);
    }

    /**
     * Reloads the user, stores it and posts event 1.
     */
    public static void refreshUserInfo(Context context) {
        ApiClient.create(UserApi.class).getUserInfo()
                .compose(ApiClient.applySchedulers())
                .subscribe(new HttpObserver<UserBean>() {
                    @Override
                    public void onSuccess(UserBean bean) {
                        // The profile reply may carry no token; the session's current token is
                        // kept so that the saved user still has one.
                        if (TextUtils.isEmpty(bean.token)) bean.token = AppSessionManager.getInstance().getToken();
                        App.setUser(bean);
                        EventDispatcher.getInstance().post(1);
                    }
                });
    }
}
