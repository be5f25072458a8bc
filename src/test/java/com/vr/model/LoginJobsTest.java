/*
 * Covers signing in by password and by WeChat, binding a phone for an unknown WeChat account,
 * resetting a forgotten password by SMS code, and what happens when the stored token stops being
 * accepted. Each success ends in assertSession, which checks that the session was written
 * everywhere it is later read. Screens are driven by typing and clicking. next and awaitNext pick
 * up the activities started along the way, in the order they were started.
 */
package com.vr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vr.model.ui.DialogActivity;
import com.vr.model.ui.RootActivity;
import com.vr.model.ui.login.BindMobileActivity;
import com.vr.model.ui.login.ForgetPwdActivity;
import com.vr.model.ui.login.LoginActivity;
import com.vr.model.ui.main.MainActivity;
import com.vr.model.wxapi.WXEntryActivity;
import common.util.AppSessionManager;
import common.util.PrefsHelper;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Issue 6 jobs 3, 4 and 8: login, bind phone, forgot password, login expired. */
public class LoginJobsTest extends AppTest {

    /**
     * The session lives in four places: App's login flag and user, AppSessionManager's token and
     * id (which must match the server record), and the two prefs files.
     */
    private static void assertSession(String phone, JsonObject stored) {
        assertTrue(App.isLogin());
        assertEquals(phone, App.getUser().mobile);
        assertEquals(stored.get("token").getAsString(), AppSessionManager.getInstance().getToken());
        assertEquals(stored.get("id").getAsString(), AppSessionManager.getInstance().getUserId());
        assertEquals(phone, PrefsHelper.getString("file_user", "phone"));
        assertTrue(PrefsHelper.getBoolean("file_common", "is_login"));
    }

    @Test
    public void passwordLoginStoresSessionAndGoesHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone, "13800000001");
        type(login, R.id.pwd, "000000");
        click(login, R.id.btn_login);
        // A wrong password only shows the server's message and keeps the screen, so the same
        // activity is used again.
        await(() -> "密码错误".equals(toast()));
        type(login, R.id.pwd, "123456");
        click(login, R.id.btn_login);
        await(App::isLogin);
        assertSession("13800000001", server.user("13800000001"));
        assertTrue(login.isFinishing());
        // A successful login finishes the screen and starts RootActivity with index 1, followed by
        // MainActivity.
        RootActivity root = next(RootActivity.class);
        assertEquals(1, root.getIntent().getIntExtra(Intent.EXTRA_INDEX, -1));
        next(MainActivity.class);
    }

    @Test
    public void wechatLogsInKnownUserAndQqIsNotInstalled() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        click(c.get(), R.id.btn_wx);
        // Neither app is installed here, so both buttons only show a toast and start nothing.
        assertEquals("未安装微信", toast());
        click(c.get(), R.id.btn_qq);
        assertEquals("QQ未安装", toast());
        WXEntryActivity.authCode = "lisi";
        // Setting authCode and then pausing and resuming acts as returning from WeChat
        // authorization; "lisi" belongs to an account that already exists.
        c.pause().resume();
        await(App::isLogin);
        assertSession("13800000002", server.user("13800000002"));
        next(RootActivity.class);
    }

    @Test
    public void unknownWechatAccountBindsAPhone() {
        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        WXEntryActivity.authCode = "new1";
        c.pause().resume();
        // An openid the server does not know leads to BindMobileActivity, whose "param" extra
        // carries the openid as JSON.
        BindMobileActivity bind = awaitNext(BindMobileActivity.class);
        JsonObject param = JsonParser.parseString(bind.getIntent().getStringExtra("param")).getAsJsonObject();
        assertEquals("wx-new1", param.get("weixin_openid").getAsString());
        click(bind, R.id.send);
        // The checks run in order: empty phone, then a phone too short to be valid, then a missing
        // code, each only toasting.
        assertEquals("请输入手机号码", toast());
        type(bind, R.id.phone, "1390000");
        click(bind, R.id.send);
        assertEquals("请输入正确手机号码", toast());
        type(bind, R.id.phone, "13900000009");
        click(bind, R.id.register);
        assertEquals("请输入手机验证码", toast());
        click(bind, R.id.send);
        TextView send = bind.findViewById(R.id.send);
        // The countdown starts at 59s and disables the button on the click itself, before the
        // server replies.
        assertEquals("59s", send.getText().toString());
        assertFalse(send.isEnabled());
        await(() -> "验证码发送成功".equals(toast()));
        type(bind, R.id.code, server.lastCode("13900000009"));
        click(bind, R.id.register);
        await(App::isLogin);
        JsonObject stored = server.user("13900000009");
        // Registering through the bind screen stores the WeChat id on the new phone's record.
        assertEquals("wx-new1", stored.get("weixin").getAsString());
        assertSession("13900000009", stored);
        assertEquals(1, next(RootActivity.class).getIntent().getIntExtra(Intent.EXTRA_INDEX, -1));
    }

    @Test
    public void forgotPasswordResetsWithTheSmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forget_pwd);
        ForgetPwdActivity forget = next(ForgetPwdActivity.class);
        TextView send = forget.findViewById(R.id.send);
        type(forget, R.id.phone, "13900000008");
        click(forget, R.id.send);
        await(() -> "该手机号未注册".equals(toast()));
        // After the unregistered-number error, a single second is enough for the button to work
        // again, so a failed send resets the countdown instead of running it out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(send.isEnabled());
        type(forget, R.id.phone, "13800000003");
        click(forget, R.id.send);
        assertEquals("59s", send.getText().toString());
        await(() -> "验证码发送成功".equals(toast()));
        // After 60 seconds the countdown has run out, so the button text goes back and the button
        // works again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("发送验证码", send.getText().toString());
        assertTrue(send.isEnabled());
        type(forget, R.id.code, server.lastCode("13800000003"));
        type(forget, R.id.pwd, "new123");
        click(forget, R.id.btn_ok);
        // The confirm field is checked for being empty before it is compared with the password.
        assertEquals("请输入确认密码", toast());
        type(forget, R.id.confirm_pwd, "new124");
        click(forget, R.id.btn_ok);
        assertEquals("密码与确认密码不一致，请重新输入", toast());
        type(forget, R.id.confirm_pwd, "new123");
        click(forget, R.id.btn_ok);
        await(forget::isFinishing);
        assertEquals("密码重置成功", toast());
        assertEquals("new123", server.user("13800000003").get("pwd").getAsString());
    }

    @Test
    public void expiredLoginClearsSessionAndLeadsToLogin() {
        login("13800000002", "654321");
        // A token the server does not accept makes the next authenticated request come back as
        // login expired.
        AppSessionManager.getInstance().setToken("stale");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn_menu);
        DialogActivity host = awaitNext(DialogActivity.class);
        // The session is already cleared when the dialog shows, before the user confirms anything.
        assertFalse(App.isLogin());
        assertEquals("", AppSessionManager.getInstance().getToken());
        assertFalse(PrefsHelper.getBoolean("file_common", "is_login"));
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("登录已失效！！！"));
        dialog().findViewById(R.id.btn_positive).performClick();
        idle();
        LoginActivity login = awaitNext(LoginActivity.class);
        // The login screen opened from the expired dialog is marked with "clear".
        assertTrue(login.getIntent().getBooleanExtra("clear", false));
        // Backing out of that login lands on RootActivity index 1 instead of leaving the app.
        login.onBackPressed();
        assertEquals(1, next(RootActivity.class).getIntent().getIntExtra(Intent.EXTRA_INDEX, -1));
    }
}
