/*
 * Tests the home tab of MainActivity. openHome starts it and waits for the grid, shown and shows
 * read the grid adapter's items, and tap scrolls to the cell with a given title, clicks it and
 * returns the intent it started. The first test covers the looping banner pager, the free and paid
 * tabs, pull-to-refresh, and the search and VIP buttons, where VIP depends on login. The second
 * checks that a tap opens a video, a model or a no-rights dialog, and that after login a bought
 * model opens.
 */
package com.vr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vr.model.pojo.BannerItem;
import com.vr.model.pojo.VideoBean;
import com.vr.model.ui.info.RechargeActivity;
import com.vr.model.ui.login.LoginActivity;
import com.vr.model.ui.main.MainActivity;
import com.vr.model.ui.main.SearchActivity;
import com.vr.model.ui.web.ModelWebActivity;
import com.vr.model.ui.web.VideoAdapter;
import com.vr.model.ui.web.WebActivity;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import jacky.widget.LoopPagerAdapter;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Home tab: banners, the free / paid tabs, pull-to-refresh, the search and VIP buttons, item taps. */
public class HomeJobsTest extends AppTest {
    MainActivity main;
    RecyclerView grid;

    private void openHome() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = main.findViewById(R.id.recycler_view);
        await(() -> grid.getAdapter().getItemCount() > 0);
    }

    private List<VideoBean> shown() {
        return ((VideoAdapter) grid.getAdapter()).getData();
    }

    private boolean shows(String title) {
        for (VideoBean b : shown()) if (title.equals(b.title)) return true;
        return false;
    }

    /** Taps the grid cell of the item, and returns the activity intent it started (null if none). */
    static Intent tap(RecyclerView rv, List<VideoBean> data, String title) {
        // The loop assumes that the title is present; otherwise data.get throws once i passes the
        // end.
        int i = 0;
        while (!title.equals(data.get(i).title)) i++;
        rv.scrollToPosition(i);
        // Measuring and laying out at a fixed 1080x1920 creates the holder for position i at once,
        // without waiting for a frame.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
        return started();
    }

    private static String target(Intent i) {
        return i.getComponent().getClassName();
    }

    @Test
    public void bannerTabsRefreshAndButtons() {
        openHome();
        ViewGroup loop = main.findViewById(R.id.loop_pager);
        ViewPager banners = (ViewPager) loop.getChildAt(0);
        LoopPagerAdapter<?> ad = (LoopPagerAdapter<?>) banners.getAdapter();
        // Two banners give 4 pages: pages 0 and 2 hold the same banner, and so do pages 3 and 1,
        // which the identity check below confirms.
        await(() -> ad.getCount() == 4); // two banners, each edge page a copy of the other end
        assertEquals(2, ((ViewGroup) loop.getChildAt(1)).getChildCount());
        assertEquals("新品模型上线", ((BannerItem) ad.getItem(banners.getCurrentItem())).title);
        assertTrue(ad.getItem(3) == ad.getItem(1) && ad.getItem(0) == ad.getItem(2));
        View page = null;
        for (int i = 0; i < banners.getChildCount(); i++) {
            // The page to click is found by the title stored under R.id.item_index, because the
            // pager's child order need not match page order.
            if ("新品模型上线".equals(banners.getChildAt(i).getTag(R.id.item_index))) page = banners.getChildAt(i);
        }
        page.performClick();
        Intent web = started();
        assertEquals(WebActivity.class.getName(), target(web));
        assertEquals("https://www.app.example/portal/page/index/id/1", web.getStringExtra("url"));
        assertEquals("新品模型上线", web.getStringExtra("title"));
        banners.setCurrentItem(0, false);
        idle();
        banners.beginFakeDrag();
        banners.endFakeDrag();
        // A drag that ends on copy page 0 jumps to page 2, which holds the same banner, so the
        // user never rests on a copy.
        assertEquals(2, banners.getCurrentItem());
        // A parent that takes over the gesture sends the pager a cancel, not an up: auto-play goes on.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL}) {
            loop.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        }
        // 4000 ms is enough for one auto-play step, taking the pager from page 2 to page 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(3, banners.getCurrentItem());

        // The first tab holds the free model and the video but not 脊柱, which appears only after
        // switching to the second tab.
        assertTrue(shows("颅骨") && shows("骨骼系统概述") && !shows("脊柱"));
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        await(() -> shows("脊柱"));
        assertTrue(!shows("颅骨"));

        // Pull-to-refresh starts only while the finger moves down; touches left of the screen reach no view,
        // and requests run at once, so a refresh shows by the next idle().
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        ((VideoAdapter) grid.getAdapter()).setData(null);
        // The trampoline scheduler runs io work on the calling thread; the data is cleared, so
        // only a refresh can bring the items back.
        for (int y : new int[]{400, 600}) {
            main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, -1, 500, 0));
            main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, -1, y, 0));
            ((TwinklingRefreshLayout) main.findViewById(R.id.refresh_layout)).startRefresh();
            idle();
            // A move from y 500 to 400 goes up, so no refresh runs and the items stay absent; a
            // move to 600 goes down and reloads them.
            assertEquals(y > 500, shows("脊柱"));
        }
        // reset restores the default scheduler handlers for the code that follows.
        RxJavaPlugins.reset();

        click(main, R.id.btn_search);
        assertEquals(SearchActivity.class.getName(), target(started()));
        click(main, R.id.btn_vip);
        // VIP while logged out goes to login; after login the same button opens recharge.
        assertEquals(LoginActivity.class.getName(), target(started()));
        login("13800000001", "123456");
        click(main, R.id.btn_vip);
        assertEquals(RechargeActivity.class.getName(), target(started()));
    }

    @Test
    public void itemTapFollowsViewingRight() {
        openHome();
        Intent video = tap(grid, shown(), "骨骼系统概述");
        assertEquals(WebActivity.class.getName(), target(video));
        assertTrue(video.getStringExtra("url").endsWith("/files/v/201.mp4"));
        Intent model = tap(grid, shown(), "颅骨");
        assertEquals(ModelWebActivity.class.getName(), target(model));
        assertEquals("101", model.getStringExtra("id"));

        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        await(() -> shows("肱骨"));
        // Without login a paid model starts nothing and shows the no-rights dialog instead.
        assertEquals(null, tap(grid, shown(), "肱骨"));
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("您尚无权限"));
        dialog().dismiss();

        login("13800000001", "123456");
        // After login the list reloads with purchase flags, so the test waits until some item is
        // marked as bought before tapping.
        await(() -> shown().stream().anyMatch(VideoBean::isBuy));
        assertEquals("105", tap(grid, shown(), "肱骨").getStringExtra("id"));
        // 肋骨 is not bought, so the tap starts nothing and the dialog shows again.
        assertEquals(null, tap(grid, shown(), "肋骨"));
        assertTrue(dialog().isShowing());
    }
}
