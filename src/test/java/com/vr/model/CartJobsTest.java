/*
 * Exercises the purchase cart against the test server. An extra buy call fills the cart beyond one
 * page. The test then pages, toggles select-all and deletes one item after confirming. It checks
 * out two items, first without and then with enough points, and finally checks that leaving the
 * screen posts event 4 through EventDispatcher. inCart reads the server's own cart, so the
 * assertions do not rest on what the screen shows. The second test uses an account with an empty
 * cart, where select-all, delete and checkout all refuse.
 */
package com.vr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import com.google.gson.JsonPrimitive;
import com.vr.model.dialog.PurchaseDialog;
import com.vr.model.http.ApiClient;
import com.vr.model.http.EventDispatcher;
import com.vr.model.http.VideoService;
import com.vr.model.ui.BaseFragment;
import com.vr.model.ui.info.BuyListActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 2: the cart — paging, selection with count and total, delete after confirm, checkout with points. */
public class CartJobsTest extends AppTest {
    /**
     * Tapping a whole row toggles its selection on this screen; the idle lets the counter and
     * total update before they are read.
     */
    private static void tap(RecyclerView rv, int position) {
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private boolean inCart(String key) {
        return server.user("13800000001").getAsJsonArray("cart").contains(new JsonPrimitive(key));
    }

    @Test
    public void pageSelectDeleteAndCheckout() {
        login("13800000001", "123456");
        // Category 3 adds 11 videos, which with the seeded model 103 makes 12 cart items: a first
        // page of 10 loads, and scrolling far down loads the last 2.
        ApiClient.create(VideoService.class).buy("3", "video").blockingFirst(); // 11 videos + the seeded model 103
        BuyListActivity a = Robolectric.buildActivity(BuyListActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        await(() -> rv.getAdapter().getItemCount() == 10);
        rv.scrollBy(0, 10000);
        await(() -> rv.getAdapter().getItemCount() == 12);

        click(a, R.id.select_all);
        assertEquals("12/12", text(a, R.id.tv_number));
        // 625 is the total price of all 12 items; pressing select-all a second time clears every
        // tick.
        assertEquals("625", text(a, R.id.tv_all));
        click(a, R.id.select_all);
        assertEquals("0/12", text(a, R.id.tv_number));

        rv.scrollToPosition(0);
        idle();
        tap(rv, 0);
        assertEquals("1/12", text(a, R.id.tv_number));
        // Row 0 is model 103 at 40 points; after it is deleted the screen reloads a first page of
        // 10 of the 11 items left.
        assertEquals("40", text(a, R.id.tv_all));
        click(a, R.id.btn_delete);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !inCart("model/103") && rv.getAdapter().getItemCount() == 10);

        tap(rv, 0);
        tap(rv, 1);
        // The two top rows now cost 60 and 30, so the total is 90, and the dialog lists each item
        // with its price and then the sum.
        assertEquals("90", text(a, R.id.tv_all));
        click(a, R.id.btn_calucate);
        PurchaseDialog buy = (PurchaseDialog) dialog();
        String shown = texts(buy.getWindow().getDecorView());
        assertTrue(shown, shown.contains("发动机工作原理  60积分\n发动机部件：活塞  30积分\n合计：90积分"));
        buy.findViewById(R.id.btn_positive).performClick();
        await(() -> "积分不足".equals(toast()));
        // A failed checkout keeps the dialog open and leaves the items in the cart.
        assertTrue(buy.isShowing() && inCart("video/205"));

        server.addPoints("13800000001", 100);
        buy.findViewById(R.id.btn_positive).performClick();
        await(() -> "购买成功！".equals(toast()));
        assertFalse(buy.isShowing() || inCart("video/205") || inCart("video/206"));
        // The balance is 10 + 100 − 90 = 20 after the purchase.
        assertEquals(20, server.user("13800000001").get("balance").getAsInt());
        // The two bought rows are removed from the 10 loaded rows, leaving 8 without a reload, and
        // the selection resets to 0/8.
        assertEquals(8, rv.getAdapter().getItemCount());
        assertEquals("0/8", text(a, R.id.tv_number));

        List<Integer> events = new ArrayList<>();
        // A bare BaseFragment records the type of every event posted while it is registered; it is
        // unregistered right after, so it does not collect later events.
        BaseFragment listener = new BaseFragment() {
            @Override
            public int getLayoutId() {
                return 0;
            }

            @Override
            public void onDataChanged(int type, Object data) {
                events.add(type);
            }
        };
        EventDispatcher.getInstance().register(listener);
        a.onBackPressed();
        idle();
        EventDispatcher.getInstance().unregister(listener);
        // Leaving the cart must post event type 4; the recorded list is printed if the assertion
        // fails.
        assertTrue(events.toString(), events.contains(4));
    }

    @Test
    public void emptyCartRefusesSelectAllDeleteAndCheckout() {
        login("13800000002", "654321");
        BuyListActivity a = Robolectric.buildActivity(BuyListActivity.class).setup().get();
        // The empty view becoming visible marks that the first load finished with no items.
        await(() -> a.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        click(a, R.id.select_all);
        assertFalse(((CheckBox) a.findViewById(R.id.select_all)).isChecked());
        click(a, R.id.btn_delete);
        assertEquals("您未选择需要删除的项", toast());
        click(a, R.id.btn_calucate);
        assertEquals("您未选择需要结算的项", toast());
        // None of the three buttons opens a dialog when nothing is selected.
        assertNull(dialog());
    }
}
