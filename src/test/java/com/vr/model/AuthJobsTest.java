/*
 * Drives the rights screens against the test server: rights() opens the rights list and waits for
 * its rows, and cell() reads one text view of a row once that row is laid out. The first test uses
 * an account whose first right is marked as held, goes from that row to the exam screen, and opens
 * a video from the second row's item list. The second test uses an account without that right,
 * renews an expired item with points and then opens it in the model viewer.
 */
package com.vr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import com.vr.model.dialog.PurchaseDialog;
import com.vr.model.ui.info.AuthActivity;
import com.vr.model.ui.info.AuthDetailActivity;
import com.vr.model.ui.info.ExamActivity;
import com.vr.model.ui.web.ModelWebActivity;
import com.vr.model.ui.web.WebActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Issue 8 job 4: rights list, exam notices, owned items, renewal and opening an item. */
public class AuthJobsTest extends AppTest {
    /**
     * Each call builds a fresh AuthActivity, and the test waits until the adapter holds exactly
     * the given number of rows.
     */
    private static RecyclerView rights(int rows) {
        RecyclerView rv = Robolectric.buildActivity(AuthActivity.class).setup().get().findViewById(R.id.recycler_view);
        await(() -> rv.getAdapter().getItemCount() == rows);
        return rv;
    }

    private static String cell(RecyclerView rv, int position, int id) {
        // A view holder exists only for a laid-out row, so the row is scrolled into view and the
        // looper idled first; without this an offscreen position gives a null holder.
        rv.scrollToPosition(position);
        idle();
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void examNoticesAndVideoOpensInWebPage() {
        login("13800000088", "888888");
        RecyclerView rv = rights(5);
        assertEquals("√", cell(rv, 0, R.id.number));
        assertEquals("1/15", cell(rv, 1, R.id.number));
        ModelListJobsTest.tap(rv, 0);
        ExamActivity exam = next(ExamActivity.class);
        click(exam, R.id.exam_notification);
        click(exam, R.id.exam_result);
        // The two taps must each give a toast, so the count is 2, and the last toast carries the
        // shared notice.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("该功能仅对企业用户开放", toast());

        // rv still belongs to the rights screen, which stays usable after ExamActivity was started
        // from it.
        ModelListJobsTest.tap(rv, 1);
        RecyclerView items = next(AuthDetailActivity.class).findViewById(R.id.recycler_view);
        await(() -> items.getAdapter().getItemCount() == 1);
        assertEquals("颅骨结构详解", cell(items, 0, R.id.name));
        items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.logo).performClick();
        assertTrue(next(WebActivity.class).getIntent().getStringExtra("url").endsWith("/files/v/202.mp4"));
    }

    @Test
    public void renewalNeedsPointsAndExtendsExpiryThenModelOpens() {
        login("13800000001", "123456");
        RecyclerView rv = rights(5);
        assertEquals("X", cell(rv, 0, R.id.number));
        ModelListJobsTest.tap(rv, 0);
        assertEquals("您没有权限", toast());
        assertEquals("1/12", cell(rv, 2, R.id.number));
        ModelListJobsTest.tap(rv, 2);
        AuthDetailActivity detail = next(AuthDetailActivity.class);
        RecyclerView items = detail.findViewById(R.id.recycler_view);
        await(() -> items.getAdapter().getItemCount() == 2);
        String expired = cell(items, 1, R.id.time);
        assertEquals("30积分", cell(items, 1, R.id.money));

        ModelListJobsTest.tap(items, 1);
        PurchaseDialog buy = (PurchaseDialog) dialog();
        buy.findViewById(R.id.btn_positive).performClick();
        await(() -> "积分不足".equals(toast()));
        // With too few points the dialog stays open, so the same button can be pressed again after
        // the balance is raised.
        assertTrue(buy.isShowing());
        server.addPoints("13800000001", 20);
        buy.findViewById(R.id.btn_positive).performClick();
        await(() -> "续费成功！".equals(toast()));
        // The stored right is an expiry in seconds, so the current time in milliseconds is divided
        // by 1000 before comparing. The balance ends at 0 after a 30-point renewal with 20 added
        // points, so the account held 10 before.
        assertTrue(server.user("13800000001").getAsJsonObject("rights").get("model/106").getAsLong() > System.currentTimeMillis() / 1000);
        assertEquals(0, server.user("13800000001").get("balance").getAsInt());
        // The time text is read again until it differs from the value before renewal, which shows
        // that the list refreshed the row.
        await(() -> !expired.equals(cell(items, 1, R.id.time)));

        items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.logo).performClick();
        assertTrue(next(ModelWebActivity.class).getIntent().getStringExtra("url").contains("/detail/id/106/"));
    }
}
