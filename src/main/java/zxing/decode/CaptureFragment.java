/*
 * Runs the scan screen's camera lifecycle. onResume opens the camera once the preview surface
 * exists, either at once or from surfaceCreated, and creates the CaptureActivityHandler. onPause
 * stops that handler, releases the camera and unhooks the surface callback. The decode side reads
 * the handler through getHandler and calls back handleDecode and drawViewfinder.
 */
package zxing.decode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;
import com.vr.model.R;

import java.io.IOException;

import common.util.ToastUtils;
import zxing.camera.CameraManager;
import zxing.view.ViewfinderView;

/**
 * Camera preview with the viewfinder; opens the camera while resumed and hands the decoded text to
 * CaptureActivity.
 */
public class CaptureFragment extends Fragment implements SurfaceHolder.Callback {
    /**
     * volatile because DecodeHandler reads it from the decode thread while the main thread sets
     * and clears it.
     */
    private volatile CaptureActivityHandler handler;
    private SurfaceView surfaceView;
    private ViewfinderView viewfinderView;
    /**
     * Tells onResume whether to open the camera now or wait for surfaceCreated.
     */
    private boolean hasSurface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_capture, container, false);
        surfaceView = view.findViewById(R.id.preview_view);
        viewfinderView = view.findViewById(R.id.viewfinder_view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // init creates the instance only on its first call.
        CameraManager.init(getContext());
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    public void onPause() {
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        if (!hasSurface) {
            // When a surface exists the callback stays registered, so surfaceDestroyed can still
            // clear hasSurface.
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    private void initCamera(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            ToastUtils.show("无法打开相机");
            // On failure the user gets a toast and no handler is created.
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, null, "UTF-8");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against opening the camera twice if the callback fires again for the same
        // surface.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * The host must be a CaptureActivity, or the cast throws; only the result's text is passed on.
     */
    public void handleDecode(Result result, Bitmap barcode) {
        ((CaptureActivity) getActivity()).handleScanResult(result.getText());
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }
}
