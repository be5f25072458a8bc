/*
 * Runs on the decode thread's looper. Each decode message turns one frame into a luminance image,
 * has the shared MultiFormatReader search it with the hints set at construction, and posts the
 * outcome to whatever handler the fragment holds at that moment. A quit message stops the looper,
 * which ends the thread's run().
 */
package zxing.decode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.vr.model.R;

import java.util.Map;

/**
 * Decodes one preview frame per decode message (obj = NV21 bytes, arg1 width, arg2 height) and
 * answers the fragment's handler with decode_succeeded (obj = Result) or decode_failed.
 */
final class DecodeHandler extends Handler {
    private final CaptureFragment fragment;
    private final MultiFormatReader reader = new MultiFormatReader();

    DecodeHandler(CaptureFragment fragment, Map<DecodeHintType, Object> hints) {
        this.fragment = fragment;
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // The crop is the whole frame from (0,0), not mirrored; only the Y plane at the start
            // of the NV21 data is read.
            PlanarYUVLuminanceSource source =
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // reset in finally clears state kept by decodeWithState, whether or not a code was
            // found.
            reader.reset();
        }
        Handler target = fragment.getHandler();
        // With no handler (fragment paused or camera never opened) the outcome is dropped.
        if (target != null) {
            if (result != null) {
                Message.obtain(target, R.id.decode_succeeded, result).sendToTarget();
            } else {
                Message.obtain(target, R.id.decode_failed).sendToTarget();
            }
        }
    }
}
