/*
 * Tests favourites: 13 models and one video are added, and the list pages from 10 to 13 rows.
 * Tapping a row opens the viewer or a no-rights dialog, and two ticked rows are deleted on the
 * server. viewerLeft imitates the viewer's exit event to drop a row that was unfavourited. frame()
 * gives the list time to lay out rows after data changes, rows() reads the adapter data directly,
 * and isFav checks the server's list. The video tab shows the one video, which opens in
 * WebActivity.
 */
package com.vr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.google.gson.JsonPrimitive;
import com.vr.model.http.ApiClient;
import com.vr.model.http.EventDispatcher;
import com.vr.model.http.VideoService;
import com.vr.model.pojo.VideoBean;
import com.vr.model.ui.info.MyFavActivity;
import com.vr.model.ui.web.ModelWebActivity;
import com.vr.model.ui.web.WebActivity;
import java.time.Duration;
import java.util.List;
import jacky.widget.BaseRecyclerAdapter;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 3: favourites — tabs, paging, open with/without rights, delete the selected, drop a row unfavourited in the viewer. */
public class FavJobsTest extends AppTest {
    private static View row(RecyclerView rv, int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private boolean isFav(String key) {
        return server.user("13800000001").getAsJsonArray("favs").contains(new JsonPrimitive(key));
    }

    /** What ModelWebActivity posts when the viewer is left. */
    private static void viewerLeft(String id, boolean fav) {
        Bundle b = new Bundle();
        b.putBoolean("fav", fav);
        b.putString("id", id);
        // Event type 2 carries the item id and whether it is still a favourite.
        EventDispatcher.getInstance().post(2, b);
        idle();
    }

    /** Lets the list lay out its rows, as between a user's taps. */
    private static void frame() {
        // idleFor moves the main looper's clock one second forward and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @SuppressWarnings("unchecked")
    private static List<VideoBean> rows(RecyclerView rv) {
        return ((BaseRecyclerAdapter<VideoBean>) rv.getAdapter()).getData();
    }

    @Test
    public void tabsPagingOpenDeleteAndViewerUnfavourite() {
        login("13800000001", "123456");
        VideoService api = ApiClient.create(VideoService.class);
        for (int id = 101; id <= 113; id++) api.addFavorite(String.valueOf(id), "model").blockingFirst(); // 13 models
        api.addFavorite("201", "video").blockingFirst();
        MyFavActivity a = Robolectric.buildActivity(MyFavActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        await(() -> rv.getAdapter().getItemCount() == 10);
        rv.scrollBy(0, 10000);
        await(() -> rv.getAdapter().getItemCount() == 13);
        rv.scrollToPosition(0);
        idle();

        row(rv, 1).performClick(); // 脊柱: paid, no rights
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("您尚无权限\n请购买后查看！"));
        dialog().dismiss();
        row(rv, 0).performClick(); // 颅骨: free
        assertEquals(ModelWebActivity.class.getName(), started().getComponent().getClassName());

        row(rv, 0).findViewById(R.id.checkbox).performClick();
        row(rv, 1).findViewById(R.id.checkbox).performClick();
        assertEquals("2/13", text(a, R.id.tv_number));
        click(a, R.id.btn_delete);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting models 101 and 102 from the 13 makes the screen reload its first page, so it
        // holds 10 rows again.
        await(() -> !isFav("model/102") && rows(rv).size() == 10);
        assertFalse(isFav("model/101"));

        frame();
        // next is taken before the drop, because that row then moves up into position 1.
        String id = rows(rv).get(1).id, next = rows(rv).get(2).id;
        viewerLeft(id, true);
        // Leaving with fav true keeps the row; leaving with false drops it locally, so the list
        // goes from 10 to 9 rows.
        assertEquals(10, rows(rv).size());
        viewerLeft(id, false);
        assertEquals(9, rows(rv).size());
        frame();
        row(rv, 1).findViewById(R.id.checkbox).performClick(); // the row that moved up into the dropped one's place
        click(a, R.id.btn_delete);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !isFav("model/" + next) && rows(rv).size() == 10);
        // The dropped id is still a favourite on the server, since only the screen's row was
        // removed.
        assertTrue(isFav("model/" + id));

        TabLayout tabs = a.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        await(() -> rows(rv).size() == 1 && "201".equals(rows(rv).get(0).id));
        // The video tab shows no selection counter.
        assertEquals("", text(a, R.id.tv_number));
        idle();
        row(rv, 0).performClick();
        assertEquals(WebActivity.class.getName(), started().getComponent().getClassName());
    }
}
