/*
 * Shows a dialog, chosen by an integer type, from anywhere in the app, inside an activity started
 * from the application context. start writes the type and an optional Bundle into the intent, and
 * onCreate reads them back. Type 1 clears the stored login state and opens LoginActivity once its
 * dialog is dismissed, type 2 shows a UrlDialog built from the bundle, and any other value closes
 * the activity.
 */
package com.vr.model.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.vr.model.App;
import com.vr.model.dialog.ConfirmDialog;
import com.vr.model.dialog.UrlDialog;
import com.vr.model.ui.login.LoginActivity;

import common.util.AppSessionManager;
import common.util.PrefsHelper;

public class DialogActivity extends Activity {

    public static final int TYPE_LOGIN_EXPIRED = 1;
    public static final int TYPE_CONTENT = 2;

    public static void start(int dialogType) {
        start(dialogType, null);
    }

    /**
     * The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed for
     * startActivity to accept the intent.
     */
    public static void start(int dialogType, Bundle data) {

        final Context context = App.getContext();
        Intent intent = new Intent(context, DialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Intent.EXTRA_INDEX, dialogType);
        if (data != null) {
            intent.putExtra(Intent.EXTRA_REFERRER, data);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing type reads as 0, which falls to the default branch and closes the activity.
        int dialogType = intent.getIntExtra(Intent.EXTRA_INDEX, 0);
        switch (dialogType) {
            case TYPE_LOGIN_EXPIRED:
                // Session state is wiped before the dialog appears, so it is already cleared
                // whether or not the user presses the button.
                App.setUser(null);
                AppSessionManager.getInstance().setToken("");
                PrefsHelper.put("file_common", "is_login", false);
                PrefsHelper.put("file_user", "uid", "");
                PrefsHelper.put("file_user", "token", "");
                ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setMessage("登录已失效！！！");
                confirmDialog.setTitle("温馨提醒");
                confirmDialog.setPositiveButton("重新登录", null);
                // Any dismissal of the dialog, not only the positive button, opens LoginActivity
                // with clear set to true.
                confirmDialog.setOnDismissListener(dialog -> {
                    App.setUser(null);
                    PrefsHelper.put("file_common", "ppppppp", "");
                    Intent loginIntent = new Intent(DialogActivity.this, LoginActivity.class);
                    loginIntent.putExtra("clear", true);
                    startActivity(loginIntent);
                });
                confirmDialog.show();
                break;
            case TYPE_CONTENT:
                // Type 2 needs the bundle passed to start(int, Bundle), holding the keys content
                // and url.
                Bundle bundle = intent.getBundleExtra(Intent.EXTRA_REFERRER);
                String content = bundle.getString("content");
                String positiveUrl = bundle.getString("url");
                new UrlDialog(this, content, positiveUrl).show();
                break;
            default:
                onBackPressed();
                break;
        }

    }
}
