/*
 * Routes each incoming flag to one outcome: open MainActivity, end the session and close, or open
 * SplashActivity. onCreate hands its launch intent to onNewIntent, so a first launch and an intent
 * delivered to a running instance take the same path. launchType then makes the activity finish
 * itself when it returns to the foreground.
 */
package com.vr.model.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.vr.model.constant.IndexFlag;
import com.vr.model.ui.main.MainActivity;

import common.util.ActivityNavigator;
import common.util.AppSessionManager;
import common.util.CommonUtils;

public class RootActivity extends Activity {

    public static void start(Context context, @IndexFlag int flag) {
        Intent intent = new Intent(context, RootActivity.class);
        intent.putExtra(Intent.EXTRA_INDEX, flag);
        // CLEAR_TOP removes activities above an existing RootActivity in the task before the flag
        // is handled.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private int launchType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        CommonUtils.init(this);
        super.onCreate(savedInstanceState);

        launchType = 2;
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {

        int flag = intent.getIntExtra(Intent.EXTRA_INDEX, 0);
        launchType = flag;
        switch (flag) {
            case 1:
                ActivityNavigator.start(this, MainActivity.class);
                break;
            case 2:
                AppSessionManager.getInstance().exit();
                finish();
                break;
            default:
                ActivityNavigator.start(this, SplashActivity.class);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Once another screen covers this one, the next onResume finishes it, so returning from
        // the started screen does not stop here.
        launchType = 2;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (launchType == 2) {
            finish();
        }
    }
}
