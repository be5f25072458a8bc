/*
 * A dialog fragment that offers camera, gallery or cancel and ends by passing the path of a file
 * in the app's files/images directory to OnImageListener. The camera route first asks for CAMERA
 * through CommonUtils, then onRequestPermissionsResult starts the capture into a new file shared
 * through FileProvider. The gallery route starts a pick and copies the chosen content into a new
 * local file. onActivityResult closes the dialog, crops when asked to and reports the file.
 */
package com.vr.model.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.vr.model.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import common.util.CommonUtils;
import common.util.FileUtils;
import common.util.ToastUtils;

/** Takes a photo or picks one from the gallery and hands back the path of a local copy. */
public class ImagePickerDialog extends DialogFragment implements View.OnClickListener {
    private static final int REQUEST_CAMERA = 201;
    private static final int REQUEST_GALLERY = 202;
    private static final int CROP_SIZE = 480;
    private boolean mCrop;
    private OnImageListener mListener;
    /**
     * Set by openCamera and read back in onActivityResult, because the capture app writes into
     * this file and returns no path.
     */
    private File mCameraFile;

    public interface OnImageListener {
        void onImage(String path);
    }

    public void setListener(boolean crop, OnImageListener listener) {
        mCrop = crop;
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_image_picker, container, false);
        view.findViewById(R.id.btn_camera).setOnClickListener(this);
        view.findViewById(R.id.btn_gallery).setOnClickListener(this);
        view.findViewById(R.id.btn_negative).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_camera) {
            CommonUtils.requestPermissions(this, REQUEST_CAMERA, new String[]{Manifest.permission.CAMERA});
        } else if (v.getId() == R.id.btn_gallery) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, REQUEST_GALLERY);
        } else {
            dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CAMERA) return;
        if (CommonUtils.isAllGranted(permissions, grantResults)) {
            openCamera();
        } else {
            ToastUtils.show("未获得相机权限");
        }
    }

    private void openCamera() {
        Context context = getContext();
        mCameraFile = newFile(context, "camera");
        // The authority, the package name plus .fileprovider, must match the FileProvider declared
        // for this app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", mCameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The context is taken before dismiss() so the file work below does not depend on the
        // fragment staying attached.
        Context context = getContext();
        dismiss();
        // A cancelled pick or capture only closes the dialog; the listener is not called.
        if (resultCode != Activity.RESULT_OK) return;
        try {
            File file = mCameraFile;
            if (requestCode == REQUEST_GALLERY) {
                file = newFile(context, "pick");
                // The gallery content is copied so that the listener always gets a file path and
                // never a content uri.
                FileUtils.copy(context.getContentResolver().openInputStream(data.getData()), file);
            }
            if (mCrop) file = cropSquare(file);
            if (mListener != null) mListener.onImage(file.getPath());
        } catch (IOException e) {
            // A failed copy or crop shows a toast and skips the listener.
            ToastUtils.show("读取图片失败");
        }
    }

    private static File newFile(Context context, String prefix) {
        File dir = new File(context.getFilesDir(), "images");
        dir.mkdirs();
        // The millisecond timestamp gives each pick its own file name.
        return new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
    }

    /** Centre square, at most CROP_SIZE pixels a side. */
    private static File cropSquare(File src) throws IOException {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), opts);
        int min = Math.min(opts.outWidth, opts.outHeight);
        opts.inJustDecodeBounds = false;
        // Doubles the sample size while half the short side stays at least CROP_SIZE. For
        // 4000x3000 it goes to 2 and then 4 (750 px) and stops before 8 (375 px), so the decode
        // comes out at about 1000x750.
        opts.inSampleSize = 1;
        while (min / (opts.inSampleSize * 2) >= CROP_SIZE) opts.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), opts);
        // When the image cannot be decoded, the original file is returned uncropped.
        if (bitmap == null) return src;
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Centre crop: for 1000x750 the size is 750 and the offsets are 125 and 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
        // Only larger squares are scaled down, so the result is at most CROP_SIZE a side and a
        // smaller image keeps its size.
        if (size > CROP_SIZE) square = Bitmap.createScaledBitmap(square, CROP_SIZE, CROP_SIZE, true);
        // Written next to the source with a crop_ prefix; the source file is kept.
        File out = new File(src.getParent(), "crop_" + src.getName());
        try (OutputStream os = new FileOutputStream(out)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, os);
        }
        return out;
    }
}
