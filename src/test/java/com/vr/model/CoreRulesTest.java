/*
 * Checks two core rules through MyCacheActivity. The table store keeps one VideoBean row per user
 * and id, and its queries take the uid as a bound parameter, so a uid with a quote still matches.
 * Events posted through EventDispatcher from another thread reach the screen only when the main
 * looper runs, and never after the screen is destroyed.
 */
package com.vr.model;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.vr.model.http.EventDispatcher;
import com.vr.model.pojo.VideoBean;
import com.vr.model.ui.info.MyCacheActivity;
import common.util.AppSessionManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Rules of the core classes: the table store and event delivery. */
public class CoreRulesTest extends AppTest {
    private static void row(String id, String title, String uid) {
        VideoBean b = new VideoBean();
        b.id = id;
        b.title = title;
        b.setUid(uid + "_");
        App.getDatabase().replace(b);
    }

    @Test
    public void storeKeepsOneRowPerUserAndIdAndQueriesWithParameters() throws InterruptedException {
        AppSessionManager.getInstance().setUserId("o'k");
        row("102", "旧标题", "o'k");
        // The second row with the same id and user replaces the first, so only the later title is
        // listed; row 103 belongs to another user and is not shown.
        row("102", "颅骨", "o'k");
        row("103", "肱骨", "other");
        ActivityController<MyCacheActivity> c = Robolectric.buildActivity(MyCacheActivity.class).setup();
        MyCacheActivity a = c.get();
        RecyclerView rows = a.findViewById(R.id.recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("颅骨\n", texts(rows.getChildAt(0).findViewById(R.id.name)));
        click(a, R.id.select_all);
        assertEquals("1/1", text(a, R.id.tv_number));

        // Events: delivered later on the main thread to the live screen, never after destroy.
        App.getDatabase().delete(VideoBean.class, "uid=?", new String[]{"o'k"});
        // Posting from a separate thread and joining it makes sure the post has happened before
        // the checks below.
        Thread t = new Thread(() -> EventDispatcher.getInstance().post(3));
        t.start();
        t.join();
        // Delivery waits for the main looper, so the counter still reads 1/1 until idle() runs.
        assertEquals("1/1", text(a, R.id.tv_number));
        idle();
        assertEquals("0/0", text(a, R.id.tv_number));
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
        c.pause().stop().destroy();
        // After destroy, the post and the idle must finish without touching the destroyed screen;
        // nothing is asserted beyond the absence of an exception.
        EventDispatcher.getInstance().post(3);
        idle();
    }
}
