/*
 * Owns the decode looper and its hints. The constructor fixes the formats and character set, run()
 * creates the DecodeHandler on this thread and starts looping, and getHandler blocks callers until
 * that handler exists.
 */
package zxing.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

import zxing.CameraSettings;

/**
 * Background looper that decodes preview frames for the capture screen.
 */
final class DecodeThread extends Thread {
    private final CaptureFragment fragment;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureFragment fragment, Vector<BarcodeFormat> decodeFormats, String characterSet,
                 CameraSettings settings) {
        this.fragment = fragment;
        // Null or empty formats fall back to QR codes only.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
    }

    Handler getHandler() {
        try {
            // If the wait is interrupted it ends early, and the handler may still be null.
            handlerInitLatch.await();
        } catch (InterruptedException e) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(fragment, hints);
        // Counting down after the handler is assigned lets the latch publish it to threads
        // returning from await.
        handlerInitLatch.countDown();
        Looper.loop();
    }
}
