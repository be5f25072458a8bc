/*
 * Tests the paged model grid. The column count saved in prefs sets the grid's span, and scrolling
 * to the end loads the next page. The toolbar overflow menu switches columns and turns on batch
 * mode, where favourite and buy act on the selected models. The menu and tap helpers drive the
 * popup and the RecyclerView the way a user would, idling the looper so each step settles before
 * the next.
 */
package com.vr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import com.vr.model.ui.info.BuyListActivity;
import com.vr.model.ui.web.ModelListActivity;
import common.util.PrefsHelper;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Model list: paged grid with the saved column count, its toolbar menu, columns and batch mode. */
public class ModelListJobsTest extends AppTest {
    /**
     * The list is picked by the type_id and sub_id extras; an empty sub_id means the whole type.
     */
    static ModelListActivity open(String typeId, String subId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ModelListActivity.class)
                .putExtra("type_id", typeId).putExtra("sub_id", subId).putExtra("title", "人体解剖");
        return Robolectric.buildActivity(ModelListActivity.class, i).setup().get();
    }

    /** Taps row i of the toolbar's "更多" menu. */
    static void menu(Activity a, int i) {
        // The overflow button is found by its content description; row 0 of its popup is the
        // columns choice and row 1 is batch mode.
        ArrayList<View> more = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(more, "更多", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        more.get(0).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
    }

    static void tap(RecyclerView rv, int position) {
        // The grid is scrolled first because findViewHolderForAdapterPosition returns null for a
        // row that has no view yet.
        rv.scrollToPosition(position);
        idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    @Test
    public void gridPagesWithSavedColumnsAndMenuSwitchesColumnsAndBatchFavouritesAndBuys() {
        login("13800000001", "123456");
        PrefsHelper.put("file_common", "column", 3);
        ModelListActivity a = open("1", "");
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        GridLayoutManager grid = (GridLayoutManager) rv.getLayoutManager();
        // The first page holds 10 models; scrolling to the bottom loads a second page of 2, for
        // 12.
        await(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals(3, grid.getSpanCount());
        rv.scrollBy(0, 100000);
        await(() -> rv.getAdapter().getItemCount() == 12);

        menu(a, 0);
        ((AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
        idle();
        assertEquals(1, grid.getSpanCount());
        assertEquals(1, PrefsHelper.getInt("file_common", "column"));

        menu(a, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.batch_layout).getVisibility());
        click(a, R.id.select_all);
        click(a, R.id.batch_fav);
        // The batch favourite covers all 12 loaded models, then the list reloads back to its first
        // page of 10.
        await(() -> "模型收藏成功".equals(toast()) && rv.getAdapter().getItemCount() == 10);
        assertEquals(12, server.user("13800000001").getAsJsonArray("favs").size());

        click(a, R.id.cancel_all);
        // In batch mode a tap selects the row instead of opening it; rows 1 and 2 are bought, and
        // the cart holds model/102.
        tap(rv, 1);
        tap(rv, 2);
        click(a, R.id.batch_buy);
        awaitNext(BuyListActivity.class);
        assertTrue(server.user("13800000001").getAsJsonArray("cart").toString().contains("model/102"));
    }
}
