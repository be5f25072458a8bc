/*
 * Tests the profile screen and the activities it starts for a result. Each flow logs in, builds
 * InfoActivity, and takes the intent it started. It then builds the child activity from that
 * intent, drives it until it finishes, and hands RESULT_OK back to InfoActivity by hand. The
 * assertions then compare the refreshed views with the user record the test server stores. WeChat
 * login and binding are triggered by setting WXEntryActivity.authCode and resuming the activity
 * that reads it.
 */
package com.vr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import com.vr.model.dialog.ImagePickerDialog;
import com.vr.model.ui.info.InfoActivity;
import com.vr.model.ui.info.ModifyNameActivity;
import com.vr.model.ui.info.ModifyPasswordActivity;
import com.vr.model.ui.info.ModifyPhoneActivity;
import com.vr.model.ui.login.LoginActivity;
import com.vr.model.wxapi.WXEntryActivity;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 7: InfoActivity and the screens it opens. */
public class InfoJobsTest extends AppTest {
    /**
     * The login has to happen before setup, because InfoActivity fills its views from the
     * logged-in user when it is created.
     */
    private static InfoActivity info(String phone, String pwd) {
        login(phone, pwd);
        return Robolectric.buildActivity(InfoActivity.class).setup().get();
    }

    @Test
    public void changeNameAndPhone() {
        InfoActivity info = info("13800000001", "123456");
        assertEquals("10积分", text(info, R.id.tv_jifen));
        click(info, R.id.btn_name);
        // Robolectric does not start the child itself; building it from the captured intent gives
        // it the same extras InfoActivity sent.
        Intent req = shadowOf(info).getNextStartedActivityForResult().intent;
        ModifyNameActivity name = Robolectric.buildActivity(ModifyNameActivity.class, req).setup().get();
        type(name, R.id.name, "张小三");
        click(name, R.id.btn_ok);
        await(name::isFinishing);
        // No data intent is passed, so the new name shown afterwards has to come from InfoActivity
        // reloading on RESULT_OK.
        shadowOf(info).receiveResult(req, Activity.RESULT_OK, null);
        assertEquals("张小三", text(info, R.id.name));

        click(info, R.id.change_phone);
        req = shadowOf(info).getNextStartedActivityForResult().intent;
        ModifyPhoneActivity phone = Robolectric.buildActivity(ModifyPhoneActivity.class, req).setup().get();
        type(phone, R.id.phone, "13900000009");
        click(phone, R.id.send);
        await(() -> "验证码发送成功".equals(toast()));
        // The code is read back from the server's record of the last SMS sent to that number.
        type(phone, R.id.code, server.lastCode("13900000009"));
        click(phone, R.id.btn_ok);
        await(phone::isFinishing);
        shadowOf(info).receiveResult(req, Activity.RESULT_OK, null);
        assertEquals("13900000009", text(info, R.id.phone));
        // Changing the phone moves the same account: the record under the new number carries the
        // nickname changed earlier.
        assertEquals("张小三", server.user("13900000009").get("nickname").getAsString());
    }

    @Test
    public void passwordChangedOrSetByFlag() {
        login("13800000001", "123456");
        ModifyPasswordActivity change = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        type(change, R.id.ori_pwd, "000000");
        type(change, R.id.new_pwd, "111111");
        type(change, R.id.com_pwd, "111111");
        click(change, R.id.btn_ok);
        // A wrong original password leaves the screen open, so the same activity is retried with
        // the right one.
        await(() -> "原密码错误".equals(toast()));
        type(change, R.id.ori_pwd, "123456");
        click(change, R.id.btn_ok);
        await(change::isFinishing);
        assertEquals("111111", server.user("13800000001").get("pwd").getAsString());

        // With authCode set, LoginActivity's setup logs in through WeChat as an account that has
        // no password, which is why the button then reads "设置密码" and the original-password field
        // is hidden.
        WXEntryActivity.authCode = "zhaoliu";
        Robolectric.buildActivity(LoginActivity.class).setup();
        await(() -> "赵六".equals(App.getUser().nickname));
        // This clears the activities queued by the login, so next() picks up the one InfoActivity
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        assertEquals("设置密码", text(info, R.id.btn_pwd));
        click(info, R.id.btn_pwd);
        ModifyPasswordActivity set = next(ModifyPasswordActivity.class);
        assertEquals(View.GONE, set.findViewById(R.id.ori_pwd).getVisibility());
        type(set, R.id.new_pwd, "222222");
        type(set, R.id.com_pwd, "222222");
        click(set, R.id.btn_ok);
        await(set::isFinishing);
        assertEquals("222222", server.user("13800000004").get("pwd").getAsString());
    }

    @Test
    public void avatarFromGalleryAndCamera() throws Exception {
        InfoActivity info = info("13800000001", "123456");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // One 600x400 PNG serves as both the gallery image and the camera shot.
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        click(info, R.id.logo);
        ImagePickerDialog picker = (ImagePickerDialog) info.getSupportFragmentManager().findFragmentByTag("image");
        picker.getView().findViewById(R.id.btn_gallery).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The content resolver will return the PNG bytes for this URI, as a gallery would.
        shadowOf(info.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // Runs the queued decode, upload and toast before the checks.
        idle();
        assertEquals("头像修改成功", toast());
        assertTrue(new File(App.getUser().avatar).isFile());
        ImageView logo = info.findViewById(R.id.logo);
        await(() -> logo.getDrawable() != null);

        // Granting the permission first makes the camera button launch the capture intent directly
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(info, R.id.logo);
        picker.getView().findViewById(R.id.btn_camera).performClick();
        Intent shot = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri out = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The path of the EXTRA_OUTPUT URI is resolved under the files dir; writing the PNG there
        // plays the camera app's part.
        try (OutputStream os = new FileOutputStream(new File(info.getFilesDir(), out.getPath()))) {
            os.write(png.toByteArray());
        }
        shadowOf(info).receiveResult(shot, Activity.RESULT_OK, null);
        idle();
        assertTrue(App.getUser().avatar.contains("camera_"));
    }

    @Test
    public void bindWechatUnbindQq() {
        login("13800000002", "654321");
        ActivityController<InfoActivity> c = Robolectric.buildActivity(InfoActivity.class).setup();
        InfoActivity info = c.get();
        assertEquals("李四QQ", text(info, R.id.text_qq));
        click(info, R.id.btn_bind_qq);
        // Binding QQ stops at once with a toast when QQ is not installed.
        assertEquals("QQ未安装", toast());

        WXEntryActivity.authCode = "ls2";
        // Pausing and resuming makes the activity read authCode as if it were returning from
        // WeChat.
        c.pause().resume();
        await(() -> "微信用户ls2".equals(text(info, R.id.text_wx)));
        // The code is consumed and cleared, so a later resume will not bind again.
        assertNull(WXEntryActivity.authCode);
        // The server stores the WeChat id as "wx-" plus the auth code.
        assertEquals("wx-ls2", server.user("13800000002").get("weixin").getAsString());

        click(info, R.id.btn_unbind_qq);
        dialog().findViewById(R.id.btn_positive).performClick();
        await(() -> text(info, R.id.text_qq).isEmpty());
        assertEquals(View.GONE, info.findViewById(R.id.btn_unbind_qq).getVisibility());
        // Unbinding removes the qq field from the record rather than blanking it.
        assertFalse(server.user("13800000002").has("qq"));
    }
}
