/*
 * Keeps the session's token and user id in prefs and tracks live activities through lifecycle
 * callbacks; the activity list fills only once this singleton is registered as the application's
 * callbacks. It also keeps a per-model file cache under the app data folder, plus database rows.
 * Model work runs on the io scheduler. cache downloads every file of a model into a temporary
 * folder, swaps it into place and then records the row; remove deletes both the folder and the
 * row. getLocalPath reads a cached folder back as a query string.
 */
package common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vr.model.App;
import com.vr.model.http.ApiClient;
import com.vr.model.http.EventDispatcher;
import com.vr.model.http.VideoService;
import com.vr.model.pojo.VideoBean;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import debug.log.console.Logger;
import io.reactivex.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Session (token/uid in prefs file_user), live activities, downloads and the model cache.
 */
public class AppSessionManager implements Application.ActivityLifecycleCallbacks {
    private static final AppSessionManager INSTANCE = new AppSessionManager();
    /**
     * Filled by onActivityCreated and emptied by onActivityDestroyed; exit reads it.
     */
    private final List<Activity> activities = new ArrayList<>();

    /**
     * cache set to true downloads the listed models; false removes them.
     */
    public static class ModelAction {
        final boolean cache;
        final List<VideoBean> models;

        public ModelAction(boolean cache, List<VideoBean> models) {
            this.cache = cache;
            this.models = models;
        }
    }

    public static AppSessionManager getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return PrefsHelper.getString("file_user", "token");
    }

    public void setToken(String token) {
        PrefsHelper.put("file_user", "token", token);
    }

    public String getUserId() {
        return PrefsHelper.getString("file_user", "uid");
    }

    public void setUserId(String userId) {
        PrefsHelper.put("file_user", "uid", userId);
    }

    /**
     * Finishes every live activity.
     */
    public void exit() {
        // Loops over a copy, so the list can change while activities finish.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    /**
     * Blocking: call it off the main thread. Failures are logged.
     */
    public void download(String url, File dest) {
        try {
            // Any exception is only logged, including a bad HTTP status or a failed rename, so the
            // caller can only tell success by checking dest.
            fetch(url, dest);
        } catch (Exception e) {
            Logger.error("download " + url + ": " + e);
        }
    }

    private static void fetch(String url, File dest) throws IOException {
        // try-with-resources closes the response even when a later step throws.
        try (Response response = ApiClient.client().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            // Writes to "<dest>.part" and renames at the end, so dest appears only after a
            // complete copy was written.
            File part = new File(dest.getPath() + ".part");
            FileUtils.copy(response.body().byteStream(), part);
            if (!part.renameTo(dest)) throw new IOException("rename " + part);
        }
    }

    /**
     * Background: caches the models' files and rows for the current user (cache), or removes them.
     */
    public void handleModels(final ModelAction action) {
        Schedulers.io().scheduleDirect(() -> {
            String error = null;
            for (VideoBean bean : action.models) {
                // In remove mode each model is removed and the download step is skipped.
                if (!action.cache) {
                    remove(bean.id);
                    continue;
                }
                try {
                    cache(bean);
                } catch (Exception e) {
                    // Prefers the wrapped cause's message. A later failure overwrites an earlier
                    // one, so only the last failing model's message is shown.
                    error = (e.getCause() != null ? e.getCause() : e).getMessage();
                    Logger.error("cache " + bean.id + ": " + e);
                }
            }
            if (!action.cache) {
                ToastUtils.show("模型缓存已清除");
            } else {
                ToastUtils.show(error == null ? "模型缓存成功" : "模型缓存失败：" + error);
            }
        });
    }

    private void cache(VideoBean bean) throws IOException {
        // Blocks this io thread until the backend lists the model's files; each entry has a url
        // and a name.
        JsonObject json = ApiClient.create(VideoService.class).getModelFiles(bean.id).blockingFirst();
        // Relative file urls are resolved against this API base URL.
        HttpUrl base = HttpUrl.get(ApiClient.getBaseUrl());
        File part = new File(modelDir(bean.id).getPath() + ".part");
        // Clears any temporary folder left by an earlier interrupted run before downloading.
        FileUtils.delete(part, true);
        try {
            for (JsonElement e : json.getAsJsonArray("files")) {
                JsonObject file = e.getAsJsonObject();
                fetch(base.resolve(file.get("url").getAsString()).toString(), new File(part, file.get("name").getAsString()));
            }
            // The old folder is deleted only after every file has downloaded, so a failed download
            // keeps the previous copy.
            FileUtils.delete(modelDir(bean.id), true);
            if (!part.renameTo(modelDir(bean.id))) throw new IOException("rename " + part);
        } finally {
            // After a successful rename the part folder no longer exists; after a failure this
            // removes the partial download.
            FileUtils.delete(part, true);
        }
        // The row is written only after the files are in place; a failure above throws before this
        // line.
        bean.setUid(getUserId() + "_");
        App.getDatabase().replace(bean);
    }

    private void remove(String id) {
        FileUtils.delete(modelDir(id), true);
        // Matches the row by model id and the current user id.
        App.getDatabase().delete(VideoBean.class, VideoBean.MID + "=? and uid=?", new String[]{id, getUserId()});
    }

    /**
     * Background: removes the cached models, then posts event 3.
     */
    public void deleteCache(final String[] ids) {
        Schedulers.io().scheduleDirect(() -> {
            for (String id : ids) {
                remove(id);
            }
            // Posted once, after all ids are removed, not once per id.
            EventDispatcher.getInstance().post(3);
        });
    }

    private static File modelDir(String id) {
        return new File(FileUtils.getDataDir(), "models/" + id);
    }

    /**
     * Query string for the local viewer page ("dir=..&files=a,b"), or null when the model is not cached.
     */
    public static String getLocalPath(String id) {
        // Example: files b.obj and a.mtl in models/7 give "dir=<absolute path>&files=a.mtl,b.obj"
        // after sorting.
        File dir = modelDir(id);
        String[] names = dir.list();
        // list returns null when the folder is absent; an empty folder also counts as not cached.
        if (names == null || names.length == 0) return null;
        Arrays.sort(names);
        return "dir=" + dir.getAbsolutePath() + "&files=" + TextUtils.join(",", names);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
