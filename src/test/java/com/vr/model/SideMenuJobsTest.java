/*
 * Drives the profile tab of MainActivity and the SettingsActivity against the local HTTP server,
 * checking labels, button state, toasts and which screen each tap launches. The menu helper logs
 * in before building MainActivity and tapping btn_menu, because a logged-out user who taps that
 * tab is sent to LoginActivity instead. Server setup such as makeVip must therefore run before
 * menu, so the tab's first loads see it. Several answers come back from background requests, so
 * their effects are awaited rather than asserted at once.
 */
package com.vr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import com.vr.model.ui.RootActivity;
import com.vr.model.ui.info.AskActivity;
import com.vr.model.ui.info.AuthActivity;
import com.vr.model.ui.info.BuyListActivity;
import com.vr.model.ui.info.ClassActivity;
import com.vr.model.ui.info.InfoActivity;
import com.vr.model.ui.info.JoinClassActivity;
import com.vr.model.ui.info.MyCacheActivity;
import com.vr.model.ui.info.MyFavActivity;
import com.vr.model.ui.info.RechargeActivity;
import com.vr.model.ui.main.MainActivity;
import com.vr.model.ui.main.SettingsActivity;
import com.vr.model.ui.web.WebActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 5 and 6: the "我的" tab (SideFragment) and SettingsActivity. */
public class SideMenuJobsTest extends AppTest {
    private static MainActivity menu(String phone, String pwd) {
        login(phone, pwd);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.btn_menu);
        return main;
    }

    @Test
    public void profileVipSignInAndLogout() {
        // makeVip moves vip_until 30 days past now, and the server rounds the seconds left up to
        // whole days, so the few seconds used before the request still read as 30 days.
        server.makeVip("13800000001", 30);
        MainActivity main = menu("13800000001", "123456");
        await(() -> text(main, R.id.time).contains("剩余30天"));
        assertEquals("张三", text(main, R.id.tv_name));
        assertEquals("加入组织", text(main, R.id.btn_join));

        click(main, R.id.btn_sign);
        // Matched by prefix because the server's message ends with the points earned, as in
        // 签到成功，积分+5.
        await(() -> toast() != null && toast().startsWith("签到成功"));
        await(() -> !main.findViewById(R.id.btn_sign).isEnabled());
        assertTrue(App.isLogin());
        // Reads the server's copy of the user, not the app's, so this proves the sign-in reached
        // the server.
        assertTrue(server.user("13800000001").get("balance").getAsInt() > 10);

        click(main, R.id.btn_logout);
        dialog().findViewById(R.id.btn_positive).performClick();
        assertFalse(App.isLogin());
        Intent root = started();
        assertEquals(RootActivity.class.getName(), root.getComponent().getClassName());
        // Index 1 here, while the exit paths in StartJobsTest send 2.
        assertEquals(1, root.getIntExtra(Intent.EXTRA_INDEX, 0));
    }

    @Test
    public void logoutWhileVipStateLoadsKeepsTheDrawerAlive() {
        server.makeVip("13800000001", 30);
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The server's request handler is synchronized on the server object, so holding its
        // monitor makes every request the tab fires wait until the logout is confirmed.
        synchronized (server) { // the stand-in answers only after the user has logged out
            click(main, R.id.btn_menu);
            click(main, R.id.btn_logout);
            dialog().findViewById(R.id.btn_positive).performClick();
        }
        // The VIP answer then reaches a tab whose user has logged out, and the test passes only if
        // the answer is still shown without the activity failing.
        await(() -> text(main, R.id.time).contains("剩余30天"));
    }

    @Test
    public void groupStateOfMemberAndPendingUser() {
        MainActivity main = menu("13800000002", "654321");
        // The server fills in the group name only for user_status 1, so this label confirms an
        // accepted member, who gets no join button.
        assertEquals("示范大学", text(main, R.id.user_status));
        assertEquals(View.GONE, main.findViewById(R.id.btn_join).getVisibility());
        click(main, R.id.btn_leave);
        assertEquals(ClassActivity.class.getName(), started().getComponent().getClassName());

        MainActivity pending = menu("13800000003", "abc123");
        // Awaited because the pending label comes from a separate join-status request, which the
        // server answers with 审核中 for user_status 3.
        await(() -> "审核中".equals(text(pending, R.id.user_status)));
        assertEquals(View.GONE, pending.findViewById(R.id.btn_join).getVisibility());
        assertEquals(View.GONE, pending.findViewById(R.id.btn_leave).getVisibility());
    }

    @Test
    public void everyLinkOpensItsScreen() {
        MainActivity main = menu("13800000001", "123456");
        Object[][] links = {{R.id.btn_buy, BuyListActivity.class}, {R.id.btn_recharge1, RechargeActivity.class},
                {R.id.btn_recharge2, RechargeActivity.class}, {R.id.btn_recharge3, RechargeActivity.class},
                {R.id.btn_fav, MyFavActivity.class}, {R.id.btn_info, InfoActivity.class}, {R.id.iv_avtor, InfoActivity.class},
                {R.id.btn_ask, AskActivity.class}, {R.id.btn_auth, AuthActivity.class}, {R.id.btn_cache, MyCacheActivity.class},
                {R.id.btn_join, JoinClassActivity.class}, {R.id.btn_settings, SettingsActivity.class},
                {R.id.service, WebActivity.class}, {R.id.yinsi, WebActivity.class}};
        for (Object[] link : links) {
            click(main, (Integer) link[0]);
            assertEquals(((Class<?>) link[1]).getName(), started().getComponent().getClassName());
        }
        // The loop compares only class names, so the two WebActivity links are clicked again and
        // told apart by their title extras.
        click(main, R.id.service);
        assertEquals("服务协议", next(WebActivity.class).getIntent().getStringExtra("title"));
        click(main, R.id.yinsi);
        assertEquals("隐私政策", next(WebActivity.class).getIntent().getStringExtra("title"));
        click(main, R.id.btn_settings);
        next(SettingsActivity.class);
    }

    @Test
    public void settingsPagesAndClearCache() throws Exception {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // pages and titles are parallel arrays: the link at each index must open a WebActivity
        // titled with the string at the same index.
        int[] pages = {R.id.about, R.id.info, R.id.service, R.id.yinsi};
        String[] titles = {"关于示例应用", "功能介绍", "服务协议", "隐私政策"};
        for (int i = 0; i < pages.length; i++) {
            click(s, pages[i]);
            assertEquals(titles[i], next(WebActivity.class).getIntent().getStringExtra("title"));
        }
        // An empty file in the cache directory gives the clear action something to delete, so the
        // last check proves the cache was emptied.
        File cached = new File(s.getCacheDir(), "page.tmp");
        new FileOutputStream(cached).close();
        click(s, R.id.clear);
        dialog().findViewById(R.id.btn_positive).performClick();
        await(() -> "缓存清理完成".equals(toast()));
        assertFalse(cached.exists());
    }
}
