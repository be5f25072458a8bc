/*
 * Runs a whole QR scan from the "我的" tab. It opens CaptureActivity from the intent the tab started
 * and brings up its camera by firing the fake surface callbacks. It feeds one blank preview frame,
 * then a frame with a QR code drawn in, and hands the capture result back to MainActivity. The
 * test checks that an app page opens in ModelWebActivity with the user's query added, and that any
 * other URL opens unchanged in WebActivity.
 */
package com.vr.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vr.model.pojo.UserBean;
import com.vr.model.ui.main.MainActivity;
import com.vr.model.ui.web.ModelWebActivity;
import com.vr.model.ui.web.WebActivity;
import common.util.PrefsHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import zxing.camera.CameraManager;
import zxing.decode.CaptureActivity;

/** Job 9: scan a QR code from the "我的" tab and open what it holds. */
public class ScanJobTest extends AppTest {
    /** Clicks scan, shows the camera a blank frame then one holding text, and returns the result to the menu. */
    private static Intent scan(MainActivity main, String text) throws Exception {
        click(main, R.id.btn_scan);
        IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup();
        CaptureActivity a = c.get();
        SurfaceView sv = a.findViewById(R.id.preview_view);
        // Robolectric never creates the surface on its own, so its callbacks are fired by hand to
        // make CaptureActivity open the camera.
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(sv.getHolder());
        }
        Camera cam = CameraManager.get().getCamera();
        Camera.Size size = cam.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // NV21 holds w*h luma bytes followed by w*h/2 chroma bytes; a 640x480 preview, for
        // example, needs 307200 + 153600 = 460800.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // The blank frame is sent as a copy so the drawing below does not change it; decoding it
        // fails.
        shadowOf(cam).invokePreviewCallback(nv21.clone());
        // Only the luma plane is filled white; the QR code is then drawn dark in a 300x300 square
        // centred by ((h-300)/2+y)*w + (w-300)/2 + x, which needs a preview of at least 300 in
        // each direction.
        java.util.Arrays.fill(nv21, 0, w * h, (byte) 255);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) if (m.get(x, y)) nv21[((h - 300) / 2 + y) * w + (w - 300) / 2 + x] = 0;
        }
        // A frame only reaches the decoder once the failed blank frame has re-armed the camera.
        await(() -> {
            shadowOf(cam).invokePreviewCallback(nv21);
            return a.isFinishing();
        });
        ShadowActivity sa = shadowOf(a);
        // The activity is torn down before its result is passed on, as when it closes after a
        // scan.
        c.pause().stop().destroy();
        shadowOf(main).receiveResult(asked.intent, sa.getResultCode(), sa.getResultIntent());
        // peek leaves the started activity in the queue, so the test's next() can still take it.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    @Test
    public void scannedAppPageOpensWithUserQueryOtherUrlAsWebPage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn_menu);

        String page = "https://www.app.example/model?id=5&img=a.png";
        scan(main, page);
        ModelWebActivity web = next(ModelWebActivity.class);
        UserBean u = App.getUser();
        // An app page URL gains the user id, the saved uuid as imei, a fixed version and the
        // token, and its id and img query values are passed as extras.
        assertEquals(page + "&uid=" + u.id + "&imei=" + PrefsHelper.getString("file_common", "uuid")
                + "&version=162&token=" + u.token, web.getIntent().getStringExtra("url"));
        assertEquals("5", web.getIntent().getStringExtra("id"));
        assertEquals("a.png", web.getIntent().getStringExtra("img"));

        scan(main, "https://other.example/page");
        // A URL from any other host is opened in WebActivity exactly as scanned.
        assertEquals("https://other.example/page", next(WebActivity.class).getIntent().getStringExtra("url"));
    }
}
