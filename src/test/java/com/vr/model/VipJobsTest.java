/*
 * Opens RechargeActivity, whose ViewPager holds the plans, order records and gift records pages,
 * and checks each one against the server. page selects a tab and idles, then finds that tab's
 * fragment by the tag FragmentPagerAdapter gives each page: android:switcher: followed by the
 * pager id and the position.
 */
package com.vr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.vr.model.pojo.GoldItem;
import com.vr.model.ui.info.RechargeActivity;
import com.vr.model.wxapi.WXPayEntryActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: RechargeActivity's plans (payment via WeChat always ends unpaid here), order and gift records. */
public class VipJobsTest extends AppTest {
    private static RechargeActivity open() {
        // Idles after setup so the pager's first fragment is attached before page looks it up.
        RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        idle();
        return a;
    }

    private static View page(RechargeActivity a, int index) {
        ViewPager pager = a.findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        idle();
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + index).getView();
    }

    @Test
    public void plansBuyEndsUnpaidAndRecordsShow() {
        login("13800000001", "123456");
        RechargeActivity a = open();
        View vip = page(a, 0);
        RecyclerView plans = vip.findViewById(R.id.recycler_view);
        await(() -> plans.getChildCount() == 3);
        assertEquals("您还不是VIP会员", ((TextView) vip.findViewById(R.id.time)).getText().toString());
        // The first plan starts out selected, and clicking another plan moves the selection.
        assertTrue(plans.getChildAt(0).isSelected());
        plans.getChildAt(1).performClick();
        idle();
        assertTrue(plans.getChildAt(1).isSelected() && !plans.getChildAt(0).isSelected());

        vip.findViewById(R.id.btn_buy).performClick();
        WXPayEntryActivity pay = next(WXPayEntryActivity.class);
        // The second plan carries id 2 into the payment screen.
        assertEquals("2", ((GoldItem) pay.getIntent().getParcelableExtra("gold")).id);
        assertEquals("VIP会员 90天", text(pay, R.id.name));
        click(pay, R.id.btn_pay);
        await(() -> "未安装微信".equals(toast()));
        assertEquals("未支付", text(pay, R.id.status));
        // The new order is stored on the server even though payment never happened, and no VIP
        // time is granted.
        assertEquals(2, server.user("13800000001").getAsJsonArray("orders").size());
        assertFalse(server.user("13800000001").has("vip_until"));

        View orders = page(a, 1);
        RecyclerView rows = orders.findViewById(R.id.recycler_view);
        await(() -> rows.getChildCount() == 1);
        // Only one row is shown and it reads 支付成功, so the unpaid order just created is not listed.
        assertTrue(texts(rows).contains("订单号：VR20240101000001\n"));
        assertTrue(texts(rows).contains("支付成功"));
        View gifts = page(a, 2);
        await(() -> texts(gifts).contains("新用户注册赠送积分\n1小时"));

        server.makeVip("13800000001", 30);
        // A new RechargeActivity is needed to load the VIP state that makeVip set after the first
        // one opened.
        View again = page(open(), 0);
        await(() -> ((TextView) again.findViewById(R.id.time)).getText().toString().contains("剩余30天"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.btn_recharge3).getVisibility());
    }
}
