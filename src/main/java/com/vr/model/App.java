/*
 * Holds process-wide state in static fields: the Application, the logged-in user and the database
 * helper. Main.onCreate sets the context and clears the cached values, and everything else reads
 * through lazy getters, so getDatabase and other users of the context must run after it. The user
 * is cached in memory and mirrored as Gson JSON in preferences, so getUser works after a restart
 * and setUser keeps both copies in step.
 */
package com.vr.model;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.jacky.table.DBHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vr.model.pojo.UserBean;

import common.util.AppSessionManager;
import common.util.CommonUtils;
import common.util.PrefsHelper;

/**
 * App-wide state. Not the Application itself: a static getUser() cannot sit in a Context subclass
 * (Context.getUser() exists in the platform), so the Application is {@link Main}.
 */
public class App {
    private static final App INSTANCE = new App();
    private static Application context;
    private static UserBean user;
    private static DBHelper database;

    /**
     * The application class: manifest android:name="com.vr.model.App$Main".
     */
    public static class Main extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            context = this;
            user = null;
            database = null;
            ErrorActivity.install(this);
            CommonUtils.init(this);
            registerActivityLifecycleCallbacks(AppSessionManager.getInstance());
        }
    }

    public static App getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Worker thread: registers the WeChat app id and opens the database.
     */
    public void init(Context ctx, String wxAppId) {
        WXAPIFactory.createWXAPI(ctx.getApplicationContext(), wxAppId, true).registerApp(wxAppId);
        getDatabase();
    }

    public static UserBean getUser() {
        if (user == null) {
            String json = PrefsHelper.getString("file_user", "user");
            // An empty or missing string means no user, so the field stays null and the next call
            // reads the preferences again.
            if (!TextUtils.isEmpty(json)) user = new Gson().fromJson(json, UserBean.class);
        }
        return user;
    }

    /**
     * Stores the user as JSON in prefs file_user/user; null logs out.
     */
    public static void setUser(UserBean bean) {
        user = bean;
        // Logout writes the empty string, which getUser treats as no stored user.
        PrefsHelper.put("file_user", "user", bean == null ? "" : new Gson().toJson(bean));
    }

    public static boolean isLogin() {
        return getUser() != null;
    }

    public static synchronized DBHelper getDatabase() {
        // Built lazily with the Application context; only the helper is created here, and
        // SQLiteOpenHelper opens the file at its first use.
        if (database == null) database = new DBHelper(context, "vr_model.db");
        return database;
    }
}
