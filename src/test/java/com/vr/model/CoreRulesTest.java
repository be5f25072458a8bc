package com.vr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vr.model.http.EventDispatcher;
import com.vr.model.pojo.VideoBean;
import com.vr.model.ui.info.MyCacheActivity;
import common.util.AppSessionManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import jacky.widget.BaseRecyclerAdapter;
import jacky.widget.LoopPagerAdapter;
import jacky.widget.LoopViewPager;
import jacky.widget.ViewHolder;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Rules of the core classes: table store, events, list adapter, looping pager, refresh layout. */
public class CoreRulesTest extends AppTest {
    private static void row(String id, String title, String uid) {
        VideoBean b = new VideoBean();
        b.id = id;
        b.title = title;
        b.setUid(uid + "_");
        App.getDatabase().replace(b);
    }

    private static String count(MyCacheActivity a) {
        return ((TextView) a.findViewById(R.id.tv_number)).getText().toString();
    }

    @Test
    public void storeKeepsOneRowPerUserAndIdAndQueriesWithParameters() {
        AppSessionManager.getInstance().setUserId("o'k");
        row("102", "旧标题", "o'k");
        row("102", "颅骨", "o'k");
        row("103", "肱骨", "other");
        ActivityController<MyCacheActivity> c = Robolectric.buildActivity(MyCacheActivity.class).setup();
        MyCacheActivity a = c.get();
        RecyclerView rows = a.findViewById(R.id.recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("颅骨\n", texts(rows.getChildAt(0).findViewById(R.id.name)));
        click(a, R.id.select_all);
        assertEquals("1/1", count(a));

        // Events: delivered later on the main thread to the live screen, never after destroy.
        App.getDatabase().delete(VideoBean.class, "uid=?", new String[]{"o'k"});
        Thread t = new Thread(() -> EventDispatcher.getInstance().post(3));
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        assertEquals("1/1", count(a));
        idle();
        assertEquals("0/0", count(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.empty_view).getVisibility());
        c.pause().stop().destroy();
        EventDispatcher.getInstance().post(3);
        idle();
    }

    @Test
    public void adapterAppendsReplacesAndRemoves() {
        BaseRecyclerAdapter<String> ad = new BaseRecyclerAdapter<String>() {
            @Override
            protected View onCreateItemView(ViewGroup parent, int viewType) {
                return new TextView(parent.getContext());
            }

            @Override
            protected void onBindItem(ViewHolder holder, String item, int position) {
            }
        };
        List<Integer> removed = new ArrayList<>();
        ad.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int n) {
                removed.add(start);
            }
        });
        ad.setData(Arrays.asList("a", "b"));
        ad.setData(Arrays.asList("c"), true);
        ad.setData(null, true);
        assertEquals(Arrays.asList("a", "b", "c"), ad.getData());
        ad.removeItem(1);
        assertEquals("c", ad.getItem(1));
        assertEquals(Arrays.asList(1), removed);
        ad.setData(Arrays.asList("d"), false);
        assertEquals(1, ad.getItemCount());
        ad.getData().clear();
        assertTrue(ad.isEmpty());
    }

    @Test
    public void loopPagerMapsEdgeCopiesAndJumpsToTheRealPage() {
        LoopPagerAdapter<String> ad = new LoopPagerAdapter<String>(true) {
            @Override
            public View createView(ViewGroup parent, int position) {
                TextView v = new TextView(parent.getContext());
                v.setText(getItem(position));
                return v;
            }
        };
        ad.setData(Arrays.asList("A", "B", "C"));
        assertEquals(5, ad.getCount());
        assertEquals("CABCA", ad.getItem(0) + ad.getItem(1) + ad.getItem(2) + ad.getItem(3) + ad.getItem(4));
        LoopViewPager loop = new LoopViewPager(RuntimeEnvironment.getApplication());
        loop.setAdapter(ad);
        loop.updateIndicators();
        ViewPager pager = (ViewPager) loop.getChildAt(0);
        assertEquals(3, ((LinearLayout) loop.getChildAt(1)).getChildCount());
        assertEquals(1, pager.getCurrentItem());
        Robolectric.setupActivity(android.app.Activity.class).setContentView(loop);
        pager.setCurrentItem(0, false);
        idle();
        pager.beginFakeDrag();
        pager.endFakeDrag();
        assertEquals(3, pager.getCurrentItem());
        ad.setData(Arrays.asList("X"));
        assertEquals("1X", ad.getCount() + ad.getItem(0));
    }

    @Test
    public void refreshLayoutStartsEnabledDirectionsOnceUntilFinished() {
        StringBuilder log = new StringBuilder();
        TwinklingRefreshLayout r = new TwinklingRefreshLayout(RuntimeEnvironment.getApplication());
        r.addView(new View(r.getContext()));
        r.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout l) {
                log.append('R');
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout l) {
                log.append('L');
            }
        });
        r.setEnableRefresh(false);
        r.startRefresh();
        r.setEnableRefresh(true);
        r.startRefresh();
        r.startRefresh();
        r.startLoadMore();
        r.finishRefreshing();
        r.startRefresh();
        r.setEnableLoadmore(false);
        r.finishLoadmore();
        r.startLoadMore();
        assertEquals("RLR", log.toString());

        r.finishRefreshing();
        r.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 300, 600);
        drag(r, 400);
        drag(r, -400);
        r.setEnableRefresh(false);
        r.finishRefreshing();
        drag(r, 400);
        assertEquals("RLRR", log.toString());
    }

    private static void drag(View v, float dy) {
        float y0 = dy > 0 ? 50 : 550;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, y0 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 100, y0 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 100, y0 + dy, 0));
    }
}
