/*
 * Settings screen: init() sets the title, up navigation and version label, and one click handler
 * either opens fixed web pages or, after a confirmation dialog, clears cached data. Cache clearing
 * runs clearAppCache() inside an Observable passed through ApiClient.applySchedulers(). A toast
 * appears only when that completes; an error goes to an empty consumer, so a failure shows
 * nothing. clearAppCache() removes three named databases and then the app_webview and cache
 * directories beside the files directory.
 */
package com.vr.model.ui.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vr.model.AppConstants;
import com.vr.model.R;
import com.vr.model.dialog.ConfirmDialog;
import com.vr.model.http.ApiClient;
import com.vr.model.ui.BaseActivity;
import com.vr.model.ui.web.WebActivity;

import debug.log.console.Logger;

import common.util.FileUtils;
import common.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Action;
import io.reactivex.internal.functions.Functions;

import java.io.File;

public class SettingsActivity extends BaseActivity {
    @BindView(R.id.text)
    TextView mVersion;

    private void clearCacheInBackground() {
        // The emitter never sends items; onComplete alone triggers the toast in the third
        // subscribe argument.
        Observable.create(emitter -> {
            clearAppCache();
            emitter.onComplete();
        }).compose(ApiClient.applySchedulers())
                .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer(), new Action() {
                    @Override
                    public void run() throws Exception {
                        ToastUtils.show("缓存清理完成");
                    }
                });
    }

    @OnClick({R.id.about, R.id.clear, R.id.service, R.id.yinsi, R.id.info})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.about:
                WebActivity.start(this, "关于示例应用", "https://www.app.example/about.html");
                break;
            case R.id.info:
                WebActivity.start(this, "功能介绍", "https://www.app.example/gongneng.html");
                break;
            case R.id.clear:

                // Clearing is never started directly: only the dialog's positive button calls
                // clearCacheInBackground().
                new ConfirmDialog(this)
                        .setMessage("确定要清除缓存吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                clearCacheInBackground();
                            }
                        })
                        .setNegativeButton(null)
                        .show();
                break;
            case R.id.service:
                WebActivity.start(this, "服务协议", "https://www.app.example/portal/page/index/id/289");
                break;
            case R.id.yinsi:
                WebActivity.start(this, "隐私政策", "https://www.app.example/portal/page/index/id/288");
                break;
        }
    }


    /**
     * 清除app缓存
     */
    public void clearAppCache() {
        //清除webview缓存
        try {
            // A failure in any of these three calls skips the ones after it, but the directory
            // deletions below still run because they sit outside the try.
            deleteDatabase("webview_core_x5.db");
            deleteDatabase("main_qb_x5_sdk_video.db");
            deleteDatabase("beacon_tbs_db");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The parent of getFilesDir() is the app's private data directory, so the two names below
        // resolve to sibling folders of files.
        File parentDir = getFilesDir().getParentFile();
        deleteDirectory(parentDir, "app_webview");
        deleteDirectory(parentDir, "cache");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("设置");
        // The same version that SideFragment sends to scanned pages, from AppConstants.
        mVersion.setText("示例应用  V" + AppConstants.VERSION_NAME);
    }

    private void deleteDirectory(File parent, String dirName) {
        File dir = new File(parent, dirName);
        Logger.debug("delete path=", dir.getAbsolutePath());
        // Missing directories are logged and skipped, so a second clear does nothing here.
        if (dir.exists()) {
            FileUtils.delete(dir, true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_activity;
    }
}
