/*
 * Keeps one process-wide instance, created by init and fetched by get; get returns null until init
 * has run. Calls go in order: openDriver, startPreview, then any number of requestPreviewFrame or
 * requestAutoFocus, and finally stopPreview or closeDriver. The requests do nothing unless a
 * camera is open and previewing, and frame answers carry the preview size read when the camera was
 * opened.
 */
package zxing.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Owns the back camera: preview, one-shot preview frames and auto-focus, each answered as a
 * message to the handler that asked.
 */
public final class CameraManager {
    private static CameraManager instance;

    private final boolean portrait;
    private Camera camera;
    private boolean previewing;
    private int width;
    private int height;
    private Handler previewHandler;
    private int previewWhat;

    private CameraManager(Context context) {
        // Orientation is read only when init first runs, so later rotations don't change the
        // display rotation.
        portrait = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return instance;
    }

    public Camera getCamera() {
        return camera;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none, which is turned into an IOException here.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            width = size.width;
            height = size.height;
            camera.setDisplayOrientation(portrait ? 90 : 0);
        }
        // The surface is attached on every call, so a second call with another holder moves the
        // preview to it.
        camera.setPreviewDisplay(holder);
    }

    public void closeDriver() {
        if (camera != null) {
            // stopPreview runs first, clearing the frame callback and the waiting handler, before
            // the camera is released.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.cancelAutoFocus();
            camera.stopPreview();
            // With the handler dropped, a frame already in flight is discarded instead of
            // delivered.
            previewHandler = null;
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as Message(what, width, height, byte[] NV21). */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera != null && previewing) {
            previewHandler = handler;
            previewWhat = what;
            camera.setOneShotPreviewCallback((data, cam) -> {
                Handler target = previewHandler;
                // The handler is cleared before sending, so each request delivers at most one
                // frame, and a frame arriving after stopPreview finds null.
                previewHandler = null;
                if (target != null) {
                    target.obtainMessage(previewWhat, width, height, data).sendToTarget();
                }
            });
        }
    }

    /** When focus settles, handler gets what (obj = Boolean success) 1.5 s later. */
    public void requestAutoFocus(Handler handler, int what) {
        if (camera != null && previewing) {
            // success is boxed into obj, and the delay counts from when focus settles.
            camera.autoFocus((success, cam) ->
                    handler.sendMessageDelayed(handler.obtainMessage(what, success), 1500L));
        }
    }
}
