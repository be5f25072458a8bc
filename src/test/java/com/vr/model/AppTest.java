/*
 * Base for Robolectric UI tests. Before each test a BackendServer starts and ApiClient is pointed
 * at it; after each, the server stops and RxJava hooks are reset. Tests drive real activities
 * through the static helpers: they type and click on views, await or idle the main looper, take
 * started activities with next or awaitNext, and read toasts, dialogs and all visible texts.
 */
package com.vr.model;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.vr.model.http.ApiClient;
import com.vr.model.ui.login.LoginActivity;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.backend.BackendServer;

/** Each test gets a fresh backend stand-in on 127.0.0.1 and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BackendServer server;

    @Before
    public void startBackend() {
        // The app's crash handler kills the process; a test run must survive a background error.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> e.printStackTrace());
        server = BackendServer.start();
        ApiClient.setBaseUrl(server.baseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
        // Resetting RxJavaPlugins drops hooks installed during the test so they don't reach the
        // next one.
        RxJavaPlugins.reset();
    }

    /** Runs the main looper until the condition holds, up to 15 s (requests run on real background threads). */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each idle, so work posted back by background threads
            // runs first.
            if (done.getAsBoolean()) return;
            try {
                // The 10 ms sleep lets real background threads progress between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity the app last started (Robolectric does not start them itself). */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A next(Class<A> type) {
        Intent intent = started();
        // getNextStartedActivity has already removed the intent, so a mismatch still consumes it,
        // and the error names what was started instead.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        // setup() takes the activity through create, start, postCreate, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity intent the app started, taken off the queue (null if none). */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity of this type, and builds it. */
    public static <A extends Activity> A awaitNext(Class<A> type) {
        Intent[] seen = new Intent[1];
        // peek leaves the intent queued so next can take it, and the array lets the lambda pass
        // the peeked intent to the type check. A different activity at the head of the queue keeps
        // this waiting until the timeout.
        await(() -> (seen[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && type.getName().equals(seen[0].getComponent().getClassName()));
        return next(type);
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click runs what the click posted to the main looper; background work
        // still needs await.
        idle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Logs in through LoginActivity, as a user would. */
    public static void login(String phone, String pwd) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.phone, phone);
        type(a, R.id.pwd, pwd);
        click(a, R.id.btn_login);
        await(a::isFinishing); // a user may already be logged in, so wait for this login's answer
        // Clears what login started, so later next or awaitNext calls see only activities the test
        // itself starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Every visible text under the view, for the start's printout and for assertions. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // An invisible or gone view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return "";
        // EditText and Button extend TextView, so typed and button text is included, and each text
        // ends with a newline.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
