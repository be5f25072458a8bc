/*
 * Checks the category tab and the video tab of MainActivity. openTab starts MainActivity, switches
 * to the tab, finds its fragment by the class-name tag, waits for three categories and selects the
 * third. started(id) taps a view on that tab and returns the intent it started. extras renders an
 * intent as a short class name, type/sub ids and title, so that it can be compared as one line.
 * Both tests go from a category to its list screen, and the first also buys the whole category
 * into the cart.
 */
package com.vr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vr.model.ui.info.BuyListActivity;
import com.vr.model.ui.login.LoginActivity;
import com.vr.model.ui.main.MainActivity;
import com.vr.model.ui.main.TypeFragment;
import com.vr.model.ui.main.VideoFragment;
import com.vr.model.ui.main.VideoListActivity;
import com.vr.model.ui.web.ModelListActivity;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The 分类 tab (TypeFragment) and the video tab (VideoFragment → VideoListActivity → VideoSubFragment). */
public class CategoryJobsTest extends AppTest {
    MainActivity main;
    View tab;

    private void openTab(int button, Class<? extends TypeFragment> type) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, button);
        tab = main.getSupportFragmentManager().findFragmentByTag(type.getName()).getView();
        RecyclerView list = tab.findViewById(R.id.list_view);
        // Both the adapter count and the laid-out children must reach 3, because the third child
        // view is clicked next.
        await(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        list.getChildAt(2).performClick();
        idle();
    }

    private Intent started(int id) {
        tab.findViewById(id).performClick();
        idle();
        return started();
    }

    private static String extras(Intent i) {
        // The regex drops everything up to the last dot, which leaves the simple class name.
        return i.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("type_id") + "/"
                + i.getStringExtra("sub_id") + " " + i.getStringExtra("title");
    }

    @Test
    public void categoriesOpenListsAndBuyIntoCart() {
        openTab(R.id.btn_type, TypeFragment.class);
        String list = texts(tab.findViewById(R.id.list_view));
        assertTrue(list, list.contains("人体解剖\n12\n") && list.contains("机械结构\n2\n"));
        ViewGroup chips = tab.findViewById(R.id.recycler_view);
        assertEquals("机械结构", ((TextView) tab.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("发动机\n2\n", texts(chips));
        // The look-all button passes an empty sub id, so nothing stands between "/" and the space.
        assertEquals("ModelListActivity 3/ 机械结构", extras(started(R.id.look_all)));
        chips.getChildAt(0).performClick();
        assertEquals("ModelListActivity 3/31 机械结构-发动机",
                extras(started()));

        // Before login the buy button leads to LoginActivity instead of buying.
        assertEquals(LoginActivity.class.getName(), started(R.id.item_buy).getComponent().getClassName());
        login("13800000001", "123456");
        tab.findViewById(R.id.item_buy).performClick();
        awaitNext(BuyListActivity.class);
        // After login the server cart holds both models of the category, 116 and 117.
        String cart = server.user("13800000001").get("cart").toString();
        assertTrue(cart, cart.contains("model/116") && cart.contains("model/117"));
    }

    @Test
    public void videoTabOpensPagedVideoList() {
        openTab(R.id.btn_video, VideoFragment.class);
        ViewGroup chips = tab.findViewById(R.id.recycler_view);
        chips.getChildAt(0).performClick();
        assertEquals("VideoListActivity 3/31 机械结构-发动机",
                extras(started()));
        Intent all = started(R.id.look_all);
        assertEquals("VideoListActivity 3/ 机械结构", extras(all));

        // The intent from look-all is replayed into a real VideoListActivity so that its paging
        // can be tested.
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class, all).setup().get();
        RecyclerView grid = videos.findViewById(R.id.recycler_view);
        await(() -> grid.getAdapter().getItemCount() == 10);
        assertTrue(texts(grid).contains("发动机工作原理"));
        grid.scrollBy(0, 100000);
        // A large scroll loads the one video beyond the first 10; a refresh then reloads only the
        // first page of 10.
        await(() -> grid.getAdapter().getItemCount() == 11);
        ((TwinklingRefreshLayout) videos.findViewById(R.id.refresh_layout)).startRefresh();
        await(() -> grid.getAdapter().getItemCount() == 10);
    }
}
