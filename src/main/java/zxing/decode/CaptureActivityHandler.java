/*
 * Runs the main-thread side of the scan loop. It starts a DecodeThread, asks the camera for
 * preview frames addressed to that thread's handler, and reacts to the decode results and
 * auto-focus callbacks sent back. The state moves to PREVIEW when a frame is requested, back to
 * SUCCESS after a successful decode and to DONE on shutdown. restartPreviewAndDecode acts only in
 * SUCCESS, so a restart while a frame is pending is ignored. quitSynchronously stops the preview,
 * tells the decode thread to quit and waits for it.
 */
package zxing.decode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.vr.model.R;
import zxing.CameraSettings;
import zxing.camera.CameraManager;

import java.util.Vector;

public final class CaptureActivityHandler extends Handler {

    private static final String TAG = CaptureActivityHandler.class.getSimpleName();

    private final CaptureFragment fragment;
    private final DecodeThread decodeThread;
    private State state;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    public CaptureActivityHandler(CaptureFragment fragment, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        this.fragment = fragment;
        decodeThread = new DecodeThread(fragment, decodeFormats, characterSet,
                new CameraSettings(fragment.getViewfinderView()));
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its guard and send
        // the first frame request.
        state = State.SUCCESS;

        // Start ourselves capturing previews and decoding.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.restart_preview:
                restartPreviewAndDecode();
                break;
            case R.id.return_scan_result:
                // The Intent carried in obj becomes the activity's result before it finishes.
                Activity activity = fragment.getActivity();
                activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
                activity.finish();
                break;
            case R.id.launch_product_query:
                String url = (String) message.obj;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                fragment.startActivity(intent);
                break;
            case R.id.decode_succeeded:
                // Back in SUCCESS, no new frame is requested here; a later restart_preview message
                // starts the next decode.
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                // The barcode image is optional: a missing bundle or entry gives null.
                Bitmap barcode = bundle == null ? null :
                        bundle.getParcelable("barcode_bitmap");
                fragment.handleDecode((Result) message.obj, barcode);
                break;
            case R.id.decode_failed:
                // We're decoding as fast as possible, so when one decode fails, start another.
                state = State.PREVIEW;
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                break;
            case R.id.auto_focus:
                // Only request a follow-up auto-focus while still previewing.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
                }
                break;
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        // The quit message goes to the decode thread's own handler, and join waits until that
        // thread ends; an interrupt only cuts the wait short.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages

        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(),
                    R.id.decode);
            // Focus replies return as auto_focus messages, which keep requesting focus only while
            // the state stays PREVIEW.
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            fragment.drawViewfinder();
        }
    }

}
