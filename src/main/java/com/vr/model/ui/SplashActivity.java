/*
 * Runs startup in order: a one-time service agreement, then a storage permission request. After
 * that, an optional cached ad video plays on the main thread while app data is set up on an io
 * thread. Each path sets its own flag, mAdFinished when the ad ends, is skipped, fails or is
 * absent, and mLocalReady when setup is done, and then calls goMainIfReady, which opens
 * MainActivity once both are set. A newer ad URL is fetched in the background and its video
 * downloaded, and declining the agreement ends the session through RootActivity.
 */
package com.vr.model.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.smtt.sdk.QbSdk;
import com.vr.model.App;
import com.vr.model.AppHelper;
import com.vr.model.R;
import com.vr.model.WeixinManager;
import com.vr.model.dialog.ConfirmDialog;
import com.vr.model.dialog.ServiceNoticeDialog;
import com.vr.model.http.ApiClient;
import com.vr.model.http.ApiService;
import com.vr.model.http.EventDispatcher;
import com.vr.model.http.HttpObserver;
import com.vr.model.ui.main.MainActivity;

import common.util.ActivityNavigator;
import common.util.AppSessionManager;
import common.util.CommonUtils;
import common.util.FileUtils;
import common.util.PrefsHelper;
import common.util.ToastUtils;

import debug.log.console.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {

    private static final int REQUEST_STORAGE_PERMISSION = 0x1;

    /**
     * These three views are assigned by SplashActivity_ViewBinding.
     */
    @BindView(R.id.time)
    TextView mTimeView;
    @BindView(R.id.video_view)
    VideoView mVideoView;
    @BindView(R.id.video_tips)
    View tipsView;

    /**
     * mAdFinished is written on the main thread and mLocalReady on an io thread. Both are volatile
     * and are read together inside the synchronized goMainIfReady.
     */
    private volatile boolean mAdFinished;
    private volatile boolean mLocalReady;
    /**
     * Guarded by the lock of goMainIfReady, so MainActivity is started at most once.
     */
    private boolean mMainStarted;
    /**
     * Held so the countdown can be stopped by a skip click or by onDestroy.
     */
    private Disposable mCountdownDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.splash_activity;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        checkServiceNotification();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops pending ticks, which would otherwise still touch mTimeView and call
        // goMainIfReady after the activity is gone.
        EventDispatcher.dispose(mCountdownDisposable);
        mVideoView.stopPlayback();
        super.onDestroy();
    }

    //检查服务协议弹窗
    private void checkServiceNotification() {
        // The agreement is shown until the user agrees once, after which the stored flag skips
        // straight to the permission request.
        if (PrefsHelper.getBoolean("file_common", "hasShowServiceNotification")) {
            requestStoragePermission();
        } else {
            new ServiceNoticeDialog(this)
                    .setOnAgreeListener((dialog, which) -> {
                        PrefsHelper.put("file_common", "hasShowServiceNotification", true);
                        requestStoragePermission();
                    })
                    .setOnDisagreeListener((dialog, which) -> {
                        // Flag 2 makes RootActivity exit the session and finish, so startup goes
                        // no further.
                        RootActivity.start(SplashActivity.this.getContext(), 2);
                    }).show();
        }
    }

    private void requestStoragePermission() {

        CommonUtils.requestPermissions(this, REQUEST_STORAGE_PERMISSION,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for other request codes skip the check and go straight to startup.
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (!CommonUtils.isAllGranted(permissions, grantResults)) {

                ToastUtils.show(R.string.permission_read_storage);
                // Retry reruns init, which passes the already stored agreement and asks for the
                // permission again, while the negative button closes the splash.
                ConfirmDialog confirmDialog = new ConfirmDialog(this)
                        .setMessage("用户权限缺失，无法继续使用")
                        .setNegativeButton((dialog, which) -> finish())
                        .setPositiveButton("重试", (dialog, which) -> init(null));
                confirmDialog.setCancelable(false);
                confirmDialog.setTitle("温馨提示");
                confirmDialog.show();
                return;
            }
        }

        // playAd reads the cached file before fetchAdVideo starts, so a video downloaded by this
        // call is not the one played here.
        playAd();
        fetchAdVideo();//广告视频链接初始化
        AppHelper.init(this);
        QbSdk.initX5Environment(getApplicationContext(), null);
        // initAppData runs on an io thread, and since the emitter is never signalled, the
        // subscription serves only to schedule that work.
        Observable.create(emitter -> initAppData())
                .subscribeOn(Schedulers.io()).subscribe();
    }

    @WorkerThread
    private void initAppData() {
        CommonUtils.setup();
        //初始化APP
        App.getInstance().init(this, WeixinManager.APP_ID);
        //渠道
        String system_channel = PrefsHelper.getString("file_common", "qudao");
        // The channel is read once from the UMENG_CHANNEL manifest meta-data and cached in prefs,
        // and becomes website if the package lookup fails.
        if (TextUtils.isEmpty(system_channel)) {
            final Context context = App.getContext();
            try {
                system_channel = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                system_channel = "website";
            }
            PrefsHelper.put("file_common", "qudao", system_channel);
        }
        File file = new File(FileUtils.getDataDir(), "local");
        // Raising currentVersion forces a recopy. For example, a stored local_version of 12 is
        // below 13, so the assets are copied again and 13 is stored, and later launches skip the
        // copy while the directory exists.
        int currentVersion = 13;
        int localVersion = PrefsHelper.getInt("file_common", "local_version");
        if (!file.exists() || localVersion < currentVersion) {
            FileUtils.copyAsset(SplashActivity.this, "local", new File(FileUtils.getDataDir(), "local"));
            PrefsHelper.put("file_common", "local_version", currentVersion);
        }

        // Set only after the asset copy finishes, so MainActivity does not start before the local
        // files are in place.
        mLocalReady = true;
        goMainIfReady();
    }

    //==========================ad video========================================

    private void fetchAdVideo() {

        ApiService apiService = ApiClient.create(ApiService.class);
        apiService.getAdVideo().subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io()).subscribe(new HttpObserver<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> data) {
                String adUrl = null;
                if (data != null) {
                    adUrl = data.get("video_url");
                }
                File file = new File(FileUtils.getDataDir(), "ad.mp4");//广告视频
                String savedUrl = PrefsHelper.getString("file_common", "ad_path", "");
                // Nothing is done when the server URL matches the stored one and ad.mp4 exists,
                // while a new URL or a missing file falls through to the download check.
                if (savedUrl.equals(adUrl) && file.exists()) {
                    return;
                }

                // Downloads happen only when getNetworkType() returns 1, and the URL is saved only
                // with its download. Otherwise ad.mp4 keeps the previous video under its own URL.
                if (CommonUtils.getNetworkType() == 1) {
                    PrefsHelper.put("file_common", "ad_path", adUrl);
                    AppSessionManager.getInstance().download(adUrl, file);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });
    }

    private void playAd() {

        String adUrl = PrefsHelper.getString("file_common", "ad_path");
        File file = new File(FileUtils.getDataDir(), "ad.mp4");
        // With no stored URL or no file, the ad counts as finished at once, and the skip label and
        // tips are hidden.
        if (TextUtils.isEmpty(adUrl) || !file.exists()) {
            mAdFinished = true;
            mTimeView.setVisibility(View.GONE);
            tipsView.setVisibility(View.GONE);
        } else {
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.setVideoPath(file.getPath());
            mVideoView.seekTo(0);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Duration is rounded to the nearest second: 4600 ms gives (4600 + 500) / 1000
                    // = 5, and 4400 ms gives 4.
                    final int seconds = (mp.getDuration() + 500) / 1000;
                    Logger.debug("mp4 time : ", seconds);
                    startCountdown(seconds);
                }
            });
            mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.error("video play error");
                    // An ad that cannot play counts as finished, as when there is none. Returning
                    // true marks the error as handled, so VideoView shows no error dialog and calls
                    // no completion listener.
                    mAdFinished = true;
                    goMainIfReady();
                    return true;
                }
            });

            mVideoView.start();
        }
    }

    private void startCountdown(final int seconds) {

        // intervalRange emits 1 through seconds, the first after one second and then one per
        // second. With seconds = 5 the ticks give time 4, 3, 2, 1, 0, and the last one, at five
        // seconds, ends the ad.
        mCountdownDisposable = Observable.intervalRange(1, seconds, 1, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long delta) throws Exception {
                        int time = (int) (seconds - delta);
                        if (time == 0) {
                            // The check keeps the final tick from repeating the work when a skip
                            // or player error has already finished the ad.
                            if (!mAdFinished) {
                                mAdFinished = true;
                                goMainIfReady();
                            }
                        } else if (time > 0) {
                            // While time is above 0, the skip label is shown and enabled with the
                            // same text whichever branch runs.
                            int leftSeconds = (int) (4 - delta);
                            mTimeView.setVisibility(View.VISIBLE);
                            if (leftSeconds > 0) {
                                mTimeView.setEnabled(true);
                                mTimeView.setText("跳过");
                            } else {
                                mTimeView.setEnabled(true);
                                mTimeView.setText("跳过");
                            }
                        }
                    }
                });
    }

    /**
     * This is called from both the main thread and the worker thread. Whichever side sets its flag
     * last opens MainActivity, once.
     */
    private synchronized void goMainIfReady() {
        if (mAdFinished && mLocalReady && !mMainStarted) {
            mMainStarted = true;
            ActivityNavigator.start(SplashActivity.this, MainActivity.class);
        }
    }

    @OnClick(R.id.time)
    void onClick(View view) {
        // A skip stops the countdown and ends the ad at once, but MainActivity still waits for
        // mLocalReady.
        EventDispatcher.dispose(mCountdownDisposable);
        mAdFinished = true;
        goMainIfReady();
    }

}
