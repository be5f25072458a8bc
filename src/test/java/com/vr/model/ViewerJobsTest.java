package com.vr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import com.vr.model.ui.info.MyFavActivity;
import com.vr.model.ui.web.ModelWebActivity;
import com.vr.model.ui.web.WebActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Web pages and the model viewer: token header, vr://favorite, vr://share and the share menu. */
public class ViewerJobsTest extends AppTest {
    /** The system WebView the X5 WebView of this page falls back to. */
    static WebView web(Activity a) {
        // Cast to the platform WebView so its Robolectric shadow can report loaded URLs, headers
        // and the installed client.
        return (WebView) ((com.tencent.smtt.sdk.WebView) ((ViewGroup) a.findViewById(R.id.container)).getChildAt(0)).getView();
    }

    static void link(Activity a, String url) {
        shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), url);
        idle();
    }

    boolean fav(String id) {
        // Fetches a fresh copy of the server's user on each call, so every await sees the current
        // favourites.
        return server.user("13800000001").getAsJsonArray("favs").toString().contains("model/" + id);
    }

    @Test
    public void viewerLoadsWithTokenAndItsFavouriteToggleReachesServerAndFavouritesList() {
        login("13800000001", "123456");
        RecyclerView grid = ModelListJobsTest.open("1", "11").findViewById(R.id.recycler_view);
        await(() -> grid.getAdapter().getItemCount() == 7);
        ModelListJobsTest.tap(grid, 0);
        ModelWebActivity viewer = next(ModelWebActivity.class);
        ShadowWebView page = shadowOf(web(viewer));
        String token = App.getUser().token;
        // The viewer sends the token twice: in the path of the detail URL and as a token header.
        assertEquals("https://www.model-portal.example/portal/model/detail/id/101/token/" + token, page.getLastLoadedUrl());
        assertEquals(token, page.getLastAdditionalHttpHeaders().get("token"));
        link(viewer, "vr://favorite");
        await(() -> fav("101") && "收藏成功".equals(toast()));
        viewer.onBackPressed();

        MyFavActivity favs = Robolectric.buildActivity(MyFavActivity.class).setup().get();
        RecyclerView rows = favs.findViewById(R.id.recycler_view);
        // The list must hold two rows, and row 0 must reopen model 101, since the toggle that
        // follows is checked against 101.
        await(() -> rows.getAdapter().getItemCount() == 2);
        ModelListJobsTest.tap(rows, 0);
        viewer = next(ModelWebActivity.class);
        link(viewer, "vr://favorite");
        await(() -> !fav("101") && "已取消收藏".equals(toast()));
        viewer.onBackPressed();
        idle();
        // The list reloads when the viewer closes, which drops the unfavourited model.
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void shareLinkAndViewerMenuOpenTheShareSheet() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("title", "关于").putExtra("url", "https://www.app.example/about");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, i).setup().get();
        assertEquals("https://www.app.example/about", shadowOf(web(page)).getLastLoadedUrl());
        // A plain page loads without the token header.
        assertFalse(shadowOf(web(page)).getLastAdditionalHttpHeaders().containsKey("token"));
        link(page, "vr://share");
        ((AlertDialog) dialog()).getListView().performItemClick(null, 0, 0);
        idle();
        // Sharing to WeChat reports that it is not installed; share item 2 of the viewer menu
        // gives the same answer for QQ.
        assertEquals("未安装微信", toast());

        ModelWebActivity viewer = Robolectric.buildActivity(ModelWebActivity.class, new Intent(i).setClass(page, ModelWebActivity.class)).setup().get();
        ModelListJobsTest.menu(viewer, 0);
        ((AlertDialog) dialog()).getListView().performItemClick(null, 2, 2);
        idle();
        assertEquals("QQ未安装", toast());
    }
}
