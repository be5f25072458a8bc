/*
 * Covers the splash screen, the main tabs, the update dialog and crash handling, with each test
 * building its own activities under Robolectric. The splash depends on file_common preferences:
 * hasShowServiceNotification skips the terms dialog, and ad_path names the ad whose cached copy in
 * the data directory gets played. The media shadows play nothing, so cachedAdSplash registers the
 * file's duration and prepared hands a ready player to the listener the splash installed.
 */
package com.vr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;
import com.vr.model.ui.DialogActivity;
import com.vr.model.ui.RootActivity;
import com.vr.model.ui.SplashActivity;
import com.vr.model.ui.login.LoginActivity;
import com.vr.model.ui.main.MainActivity;
import com.vr.model.ui.main.SideFragment;
import com.vr.model.ui.main.TypeFragment;
import com.vr.model.ui.main.VideoFragment;
import common.util.FileUtils;
import common.util.PrefsHelper;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

/** Issue 6 jobs 1, 2 and 9: start, main tabs, version dialog, crash screen. */
public class StartJobsTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private SplashActivity agreedSplash() {
        // With the terms flag already set, the splash skips the terms dialog and goes straight to
        // the storage request.
        PrefsHelper.put("file_common", "hasShowServiceNotification", true);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void disagreeingTermsExitsThroughRoot() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Refusing the terms sends the app to RootActivity with index 2. Both activities finish,
        // and the flag stays unset, so the next start asks again.
        dialog().findViewById(R.id.btn_negative).performClick();
        Intent root = shadowOf(app).peekNextStartedActivity();
        assertEquals(2, root.getIntExtra(Intent.EXTRA_INDEX, -1));
        assertTrue(next(RootActivity.class).isFinishing());
        assertTrue(splash.isFinishing());
        assertFalse(PrefsHelper.getBoolean("file_common", "hasShowServiceNotification"));
    }

    @Test
    public void deniedStorageOffersRetryThatAsksAgain() {
        SplashActivity splash = agreedSplash();
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, first.requestedPermissions[0]);
        // A denial shows the storage toast and a dialog that offers 重试.
        splash.onRequestPermissionsResult(first.requestCode, first.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_read_storage), toast());
        String shown = texts(dialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("温馨提示") && shown.contains("用户权限缺失，无法继续使用") && shown.contains("重试"));
        dialog().findViewById(R.id.btn_positive).performClick();
        // Retrying must issue a new permission request, seen as a different request object, and
        // must not close the splash.
        assertNotSame(first, shadowOf(splash).getLastRequestedPermission());
        assertFalse(splash.isFinishing());
        // The second denial reuses the first request's code and permissions, and this time the
        // negative button closes the splash.
        splash.onRequestPermissionsResult(first.requestCode, first.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        dialog().findViewById(R.id.btn_negative).performClick();
        assertTrue(splash.isFinishing());
    }

    /** Splash over a cached 3 s ad, storage granted; its VideoView is set to play the file. */
    private ActivityController<SplashActivity> cachedAdSplash() throws Exception {
        // One byte is enough, because the check below only needs the splash to choose the cached
        // path over the remote URL.
        File ad = new File(FileUtils.getDataDir(), "ad.mp4");
        java.nio.file.Files.write(ad.toPath(), new byte[]{1});
        // The server's base URL ends in api/, so this gives its files/ad.mp4 address, whose file
        // name matches the cached copy.
        PrefsHelper.put("file_common", "ad_path", server.baseUrl().replace("api/", "files/ad.mp4"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrefsHelper.put("file_common", "hasShowServiceNotification", true);
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(ad.getPath(), shadowOf((VideoView) c.get().findViewById(R.id.video_view)).getVideoPath());
        // Registers a 3000 ms duration for that path, so a MediaPlayer given it can be prepared
        // under the shadow.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ad.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        return c;
    }

    private static void prepared(SplashActivity splash) throws Exception {
        // The VideoView shadow never prepares by itself, so a separately prepared player is passed
        // to the splash's own prepared listener.
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(new File(FileUtils.getDataDir(), "ad.mp4").getPath());
        mp.prepare();
        shadowOf((VideoView) splash.findViewById(R.id.video_view)).getOnPreparedListener().onPrepared(mp);
    }

    @Test
    public void cachedAdPlaysAndSkipOpensMain() throws Exception {
        SplashActivity splash = cachedAdSplash().get();
        prepared(splash);
        TextView skip = splash.findViewById(R.id.time);
        await(() -> skip.getVisibility() == View.VISIBLE);
        assertEquals("跳过", skip.getText().toString());
        skip.performClick();
        awaitNext(MainActivity.class);
    }

    @Test
    public void adThatFailsToPlayStillOpensMain() throws Exception {
        SplashActivity splash = cachedAdSplash().get();
        // A playback error leads to MainActivity just as a skip does.
        shadowOf((VideoView) splash.findViewById(R.id.video_view)).getOnErrorListener()
                .onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        awaitNext(MainActivity.class);
    }

    @Test
    public void leavingDuringTheAdCountdownOpensNothing() throws Exception {
        TestScheduler clock = new TestScheduler();
        // Computation-scheduler timers now run on this test clock, so the countdown moves only
        // through advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        ActivityController<SplashActivity> c = cachedAdSplash();
        prepared(c.get());
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        idle();
        // The splash is torn down two seconds into the three-second ad, and the last second then
        // runs out after it is destroyed.
        c.pause().stop().destroy();
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        // Waits for the preference to reach 13, then sleeps and idles, giving any late callback
        // time to start an activity before the check that none did.
        await(() -> PrefsHelper.getInt("file_common", "local_version") == 13);
        Thread.sleep(200);
        idle();
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    @Test
    public void tabsMenuNeedsLoginAndBackTwiceExits() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn_type);
        assertTrue(main.btnType.isSelected() && shown(main, TypeFragment.class));
        click(main, R.id.btn_video);
        assertTrue(main.btnVideo.isSelected() && shown(main, VideoFragment.class));
        click(main, R.id.btn_menu);
        // When logged out, the profile tab opens LoginActivity and leaves the video tab selected.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertTrue(main.btnVideo.isSelected() && !main.btnMenu.isSelected());
        login("13800000001", "123456");
        click(main, R.id.btn_menu);
        assertTrue(main.btnMenu.isSelected() && shown(main, SideFragment.class) && !shown(main, VideoFragment.class));
        // The first back press only warns, and the second sends the app to RootActivity with index
        // 2 and finishes MainActivity.
        main.onBackPressed();
        assertEquals("再按一次退出应用", toast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        main.onBackPressed();
        assertEquals(2, next(RootActivity.class).getIntent().getIntExtra(Intent.EXTRA_INDEX, -1));
        assertTrue(main.isFinishing());
    }

    private static boolean shown(MainActivity main, Class<?> type) {
        // Tabs are looked up by a tag equal to their class name, and a fragment that exists but is
        // hidden counts as not shown.
        android.support.v4.app.Fragment f = main.fragmentManager().findFragmentByTag(type.getName());
        return f != null && f.isVisible();
    }

    @Test
    public void newerVersionShowsUrlDialog() {
        // The update check runs during setup, so the server version is raised before MainActivity
        // is built; the dialog it shows is hosted by DialogActivity.
        server.setVersion("1.10.0");
        Robolectric.buildActivity(MainActivity.class).setup();
        DialogActivity host = awaitNext(DialogActivity.class);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("修复已知问题"));
        dialog().findViewById(R.id.btn_positive).performClick();
        idle();
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.app.example/download/app.apk", view.getDataString());
        assertTrue(host.isFinishing());
    }

    @Test
    public void crashSchedulesErrorScreenWhoseButtonRelaunches() throws Exception {
        // The sleep process is given the pid that Process reports, so crash handling that kills
        // its own process ends this child, not the test JVM. waitFor returning true proves the
        // kill happened.
        Process child = new ProcessBuilder("sleep", "30").start();
        ShadowProcess.setPid((int) child.pid());
        // app.onCreate installs its own default handler, and the finally block restores the
        // previous one so later tests keep the usual handler.
        Thread.UncaughtExceptionHandler safe = Thread.getDefaultUncaughtExceptionHandler();
        try {
            app.onCreate();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                    new IllegalStateException("boom"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(safe);
        }
        assertTrue(child.waitFor(5, TimeUnit.SECONDS));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(shadowOf(alarm.operation).isImmutable());
        alarms.fireAlarm(alarm);
        ErrorActivity error = next(ErrorActivity.class);
        // The error page is the content view's first child, and its first child is a column
        // holding the message text and, at index 1, the restart button.
        ViewGroup page = (ViewGroup) ((ViewGroup) error.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup column = (ViewGroup) page.getChildAt(0);
        String shown = texts(column);
        assertTrue(shown, shown.contains("java.lang.IllegalStateException: boom") && shown.contains("重启"));
        column.getChildAt(1).performClick();
        Intent launch = started();
        assertEquals(RootActivity.class.getName(), launch.getComponent().getClassName());
        // The relaunch clears the task, so no screen from before the crash stays under
        // RootActivity.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(error.isFinishing());
    }
}
