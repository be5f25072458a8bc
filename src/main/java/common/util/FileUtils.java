/*
 * File helpers for the app's internal files folder: finding the data and log folders, copying
 * assets recursively, deleting recursively, and copying a stream to a file.
 */
package common.util;

import android.content.Context;

import com.vr.model.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import debug.log.console.Logger;

public class FileUtils {

    public static File getDataDir() {
        return App.getContext().getFilesDir();
    }

    public static File getLogDir() {
        File dir = new File(getDataDir(), "log");
        // mkdirs runs on every call; an existing folder is left as it is.
        dir.mkdirs();
        return dir;
    }

    /**
     * Copies the asset file or folder assetPath (recursively) to dest.
     */
    public static void copyAsset(Context context, String assetPath, File dest) {
        try {
            String[] names = context.getAssets().list(assetPath);
            // list returns no names for a plain file, so it is opened and copied. An empty asset
            // folder also lands here, and the IOException from open is logged.
            if (names == null || names.length == 0) {
                copy(context.getAssets().open(assetPath), dest);
            } else {
                for (String name : names) {
                    copyAsset(context, assetPath + "/" + name, new File(dest, name));
                }
            }
        } catch (IOException e) {
            Logger.error("copyAsset " + assetPath + ": " + e);
        }
    }

    public static void delete(File file, boolean recursive) {
        // listFiles is null for a plain file or a missing path, so such a path is simply deleted.
        File[] children = file.listFiles();
        if (recursive && children != null) {
            for (File child : children) {
                delete(child, true);
            }
        }
        // Without recursive, a folder that still has contents is not removed; the result of delete
        // is ignored.
        file.delete();
    }

    /**
     * Writes in to dest (creating its folder) and closes in.
     */
    public static void copy(InputStream in, File dest) throws IOException {
        dest.getParentFile().mkdirs();
        // Both streams are closed even when a read or write fails; a partly written dest may
        // remain.
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
