/*
 * Installs a process-wide uncaught-exception handler and provides the screen shown after a crash.
 * install() wraps whatever default handler was already set, so it must run before any crash it is
 * meant to catch. On a crash the handler logs the throwable, asks the AlarmManager to open
 * ErrorActivity one second later with the stack trace as EXTRA_TEXT, then kills its own process.
 * The new process shows the trace under the app icon, and a button relaunches the app's launcher
 * activity in a fresh task.
 */
package com.vr.model;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ErrorActivity extends Activity implements View.OnClickListener {
    /**
     * Crash handler that holds the previously installed default handler and the context used for
     * intents, toasts and system services.
     */
    static class CrashHandler implements Thread.UncaughtExceptionHandler {
        /**
         * Mode codes passed to handleCrash; any other value falls through to the default branch
         * and is treated like MODE_DEFAULT.
         */
        private static final int MODE_DEFAULT = 0;
        private static final int MODE_SAVE_LOG = 1;
        private static final int MODE_RESTART = 2;
        /**
         * Captured once at construction, so it is whichever handler was the default when install()
         * ran.
         */
        private final Thread.UncaughtExceptionHandler defaultHandler;
        private Context context;

        private CrashHandler(Context context) {
            this.context = context;
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            Log.e("crash", "", e);
            // handleCrash returns true for MODE_RESTART, so the process is killed after the
            // restart alarm is set; the earlier handler only runs when one exists and handleCrash
            // reports the crash unhandled.
            if (defaultHandler == null || handleCrash(e, MODE_RESTART)) {
                try {
                    // kill -9 ends the process at once, without normal shutdown; the alarm is held
                    // by the system, so it still fires afterwards.
                    killProcess();
                } catch (IOException e1) {
                    Log.e("crash", "", e1);
                }
            } else {
                defaultHandler.uncaughtException(t, e);
            }
        }

        //0不处理，1保存日志，2重启程序
        private boolean handleCrash(Throwable e, int mode) {
            switch (mode) {
                case MODE_DEFAULT: {
                    return false;
                }
                case MODE_SAVE_LOG: {
                    // The log is written first so the toast can report its path.
                    final String logPath = saveCrashLog(e);
                    // The toast runs on a new thread that prepares its own Looper, since Toast
                    // needs a Looper thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Looper.prepare();
                            Toast.makeText(CrashHandler.this.context, "错误日志存放在：" + logPath, Toast.LENGTH_LONG).show();
                            Looper.loop();
                        }
                    }).start();
                    try {
                        // Sleeping one second keeps this method from returning at once, giving the
                        // toast time to appear before the process can be killed.
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                    }
                    break;
                }
                case MODE_RESTART: {
                    String msg = Log.getStackTraceString(e);
                    Intent intent = new Intent(context, ErrorActivity.class);
                    intent.putExtra(Intent.EXTRA_TEXT, msg);
                    // NEW_TASK is needed to start an activity from a non-activity context such as
                    // the Application.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // RTC uses wall-clock time and does not wake the device; 1000 ms later the
                    // system starts a new process to open ErrorActivity.
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
                    break;
                }
                default: {
                    return false;
                }
            }
            return true;
        }

        /**
         * Failures to write are only logged, and the path is still returned even if no file was
         * written.
         */
        private String saveCrashLog(Throwable e) {
            File file = FileUtils.getLogDir();
            // Names are the current time to the second, so two crashes within the same second
            // write to the same file, the later one overwriting it.
            String date = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.SIMPLIFIED_CHINESE).format(new Date());
            file = new File(file, date + ".txt");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // getBytes() encodes with the platform default charset.
                fos.write(Log.getStackTraceString(e).getBytes());
            } catch (Exception e1) {
                Log.e("crash", "", e1);
            } finally {
                if (fos != null)try {
                    fos.close();
                } catch (IOException e1) {
                }
            }
            return file.getAbsolutePath();
        }

        private void killProcess() throws IOException {
            Runtime runtime = Runtime.getRuntime();
            String cmd = "kill -9 " + android.os.Process.myPid();
            Log.e("crash", cmd);
            runtime.exec(cmd);
        }
    }

    public static void install(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Null if the activity is started without the extra, in which case the text view is empty.
        String msg = intent.getStringExtra(Intent.EXTRA_TEXT);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        {
            TextView tv = new TextView(this);
            tv.setText(msg);
            // Shows the launcher icon above the stack trace text.
            tv.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_launcher, 0, 0);
            layout.addView(tv);
        }
        {
            Button btn = new Button(this);
            btn.setText("重启" + getString(R.string.app_name));
            btn.setOnClickListener(this);
            layout.addView(btn);
        }
        // The whole layout scrolls because stack traces are usually taller than the screen.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        scrollView.setBackgroundColor(Color.WHITE);
        setContentView(scrollView);
    }

    @Override
    public void onClick(View v) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // CLEAR_TASK together with NEW_TASK removes the existing task, including this screen,
        // before the launcher activity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
