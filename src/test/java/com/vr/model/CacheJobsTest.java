/*
 * Covers the offline cache. batch() logs in, opens category 1/11 in the model list, switches it to
 * selection mode, ticks rows and presses a button; cached() opens My Cache and returns its list.
 * The first test caches two models, checks the files and the stored local path, opens one offline
 * and deletes another. The second shows that a model without a right is skipped and that batch
 * clear empties the cache. The steps share the data directory and the local paths kept by
 * AppSessionManager.
 */
package com.vr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import com.vr.model.ui.info.MyCacheActivity;
import com.vr.model.ui.web.ModelListActivity;
import com.vr.model.ui.web.ModelWebActivity;
import common.util.AppSessionManager;
import common.util.FileUtils;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Offline cache: batch cache from the model list, My Cache lists, opens offline and deletes. */
public class CacheJobsTest extends AppTest {
    /** Logs in 张三, opens category 1/11 in batch mode, ticks these rows and taps the button. */
    static ModelListActivity batch(int button, int... rows) {
        login("13800000001", "123456");
        ModelListActivity list = ModelListJobsTest.open("1", "11");
        RecyclerView grid = list.findViewById(R.id.recycler_view);
        await(() -> grid.getAdapter().getItemCount() == 7);
        // menu(list, 1) puts the list into the mode in which row taps tick rows instead of opening
        // them.
        ModelListJobsTest.menu(list, 1);
        for (int row : rows) ModelListJobsTest.tap(grid, row);
        click(list, button);
        return list;
    }

    static RecyclerView cached() {
        return Robolectric.buildActivity(MyCacheActivity.class).setup().get().findViewById(R.id.recycler_view);
    }

    @Test
    public void batchCacheIsListedOpenedOfflineAndDeletedInMyCache() throws Exception {
        batch(R.id.batch_cache, 0, 4);
        await(() -> "模型缓存成功".equals(toast()));
        File dir = new File(FileUtils.getDataDir(), "models/101");
        assertTrue(new String(Files.readAllBytes(new File(dir, "model.obj").toPath()), "UTF-8").contains("颅骨"));
        // The stored local path is a query string naming the model directory and the
        // comma-separated files it holds.
        assertEquals("dir=" + dir + "&files=config.json,model.obj", AppSessionManager.getLocalPath("101"));

        RecyclerView rows = cached();
        MyCacheActivity cache = (MyCacheActivity) rows.getContext();
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(texts(rows).contains("肱骨"));
        ModelListJobsTest.tap(rows, 1);
        String url = shadowOf(ViewerJobsTest.web(next(ModelWebActivity.class))).getLastLoadedUrl();
        // The page assets are copied here only so that the page file can be checked to exist; the
        // URL comparison does not depend on the copy.
        FileUtils.copyAsset(cache, "local", new File(FileUtils.getDataDir(), "local"));
        File page = new File(FileUtils.getDataDir(), "local/view2.html");
        // Row 1 in My Cache is model 105, so the URL is the local view2.html followed by "?" and
        // 105's local path string.
        assertEquals("file:///" + page + "?" + AppSessionManager.getLocalPath("105"), url);
        assertTrue(page.exists());

        // The checkbox, not the row, selects for deletion, because tapping the row opens the
        // viewer.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkbox).performClick();
        click(cache, R.id.btn_delete);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> rows.getAdapter().getItemCount() == 1);
        // Deleting one of two rows leaves the counter at selected/total 0/1 and removes model
        // 101's local path.
        assertEquals("0/1", text(cache, R.id.tv_number));
        assertNull(AppSessionManager.getLocalPath("101"));
    }

    @Test
    public void modelWithoutRightIsNotCachedAndBatchClearRemovesCache() {
        ModelListActivity list = batch(R.id.batch_cache, 0, 1);
        // Of rows 0 and 1, model 102 is refused for lack of a right, so only 101 gets cached and
        // My Cache lists one row.
        await(() -> "模型缓存失败：您尚无该模型的权限".equals(toast()));
        assertNull(AppSessionManager.getLocalPath("102"));
        RecyclerView rows = cached();
        MyCacheActivity cache = (MyCacheActivity) rows.getContext();
        assertEquals(1, rows.getAdapter().getItemCount());
        click(cache, R.id.select_all);
        assertEquals("1/1", text(cache, R.id.tv_number));

        // The list screen from batch() is still live, and its clear button removes the cache; a
        // freshly built My Cache then shows no rows.
        click(list, R.id.batch_clear);
        await(() -> "模型缓存已清除".equals(toast()));
        assertNull(AppSessionManager.getLocalPath("101"));
        assertEquals(0, cached().getAdapter().getItemCount());
    }
}
