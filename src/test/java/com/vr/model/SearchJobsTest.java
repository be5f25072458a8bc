/*
 * Tests SearchActivity. Typing searches only after a 400 ms pause, while the button and a voice
 * result search at once. The tests wait on the grid's item count, which shows what arrived. The
 * two tabs keep their own results and paging, and a page that arrives after a newer search is
 * dropped. Main-looper time is moved by hand to test the pause, and RxJavaPlugins holds back one
 * request to test the late page.
 */
package com.vr.model;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.vr.model.ui.main.SearchActivity;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/** SearchActivity: typing (400 ms pause), the button, voice, and the two result tabs with their own pages. */
public class SearchJobsTest extends AppTest {
    /**
     * Set by open and shared by both tests.
     */
    SearchActivity a;
    RecyclerView grid;

    private void open() {
        a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        grid = a.findViewById(R.id.recycler_view);
    }

    private int count() {
        return grid.getAdapter().getItemCount();
    }

    @Test
    public void typingButtonAndVoiceSearch() throws Exception {
        open();
        type(a, R.id.search, "发动机");
        // 399 ms of main-looper time is one short of the pause; the real sleep and idle give any
        // request that was sent by mistake time to land, so the zero count means nothing was
        // requested.
        ShadowLooper.idleMainLooper(399, MILLISECONDS);
        Thread.sleep(300);
        idle();
        assertEquals(0, count());
        // The last millisecond completes the 400 ms pause and the search starts.
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        await(() -> count() == 10);

        type(a, R.id.search, "骨");
        // The button searches at once, with no pause.
        click(a, R.id.btn_search);
        await(() -> count() == 3);
        assertTrue(texts(grid).contains("猫的骨骼"));

        click(a, R.id.voice);
        PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, req.requestedPermissions[0]);
        // A denied microphone permission only shows a toast.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("未获得录音权限", toast());
        // A recognition service is registered so that SpeechRecognizer finds one when permission
        // is granted.
        ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("请说话", toast());
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("肌肉")));
        // The recognised text is written into the search box and searched at once, giving 1
        // result.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        await(() -> count() == 1);
        assertEquals("肌肉", text(a, R.id.search));
        assertTrue(texts(grid).contains("肌肉的收缩"));
    }

    @Test
    public void eachTabPagesOnItsOwn() {
        open();
        TwinklingRefreshLayout refresh = a.findViewById(R.id.refresh_layout);
        TabLayout tabs = a.findViewById(R.id.tab_layout);
        type(a, R.id.search, "发动机");
        click(a, R.id.btn_search);
        await(() -> count() == 10);
        // Loading more on tab 0 adds its second page, for 11.
        refresh.startLoadMore();
        await(() -> count() == 11);

        tabs.getTabAt(1).select();
        // Switching tabs swaps in that tab's own list at once; the idle only binds the rows for
        // the text check.
        assertEquals(1, count());
        idle();
        assertTrue(texts(grid).contains("四冲程发动机"));

        tabs.getTabAt(0).select();
        // Tab 0 still holds its 11 items, and refreshing it drops back to the first page of 10.
        assertEquals(11, count());
        refresh.startRefresh();
        await(() -> count() == 10);

        // A page of the old keyword that answers after a new search is not added to its results.
        TestScheduler held = new TestScheduler();
        // Only the load-more request runs on the held scheduler; the reset lets the new search run
        // normally.
        RxJavaPlugins.setIoSchedulerHandler(s -> held);
        refresh.startLoadMore();
        RxJavaPlugins.reset();
        type(a, R.id.search, "骨");
        click(a, R.id.btn_search);
        await(() -> count() == 3);
        held.triggerActions();
        idle();
        // The old keyword's page is released after the new search, and the count stays at 3.
        assertEquals(3, count());
    }
}
