/*
 * Starts the app from its launcher intent and accepts the terms with storage already granted. It
 * then waits until the home screen's video list and banner pager hold served data. Finally it
 * draws the whole window into a PNG at the path in the screenshot.out system property,
 * target/screen.png by default; the NATIVE graphics mode is what produces real pixels.
 */
package com.vr.model;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import com.vr.model.ui.RootActivity;
import com.vr.model.ui.SplashActivity;
import com.vr.model.ui.main.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start (README): launcher → splash (terms, storage) → home tab with the stand-in's banners and videos. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends AppTest {
    @Test
    public void launcherEndsOnHomeWithServedBannersAndVideos() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(RootActivity.class, launch).setup();
        SplashActivity splash = next(SplashActivity.class);
        // Granting storage before agreeing lets the splash's permission request succeed, so no
        // denial dialog blocks the way to MainActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dialog().findViewById(R.id.btn_positive).performClick();
        MainActivity main = awaitNext(MainActivity.class);
        View root = main.getWindow().getDecorView();
        RecyclerView videos = main.findViewById(R.id.recycler_view);
        // The loop pager's first child is the ViewPager that holds the banner pages.
        ViewPager banners = (ViewPager) ((ViewGroup) main.findViewById(R.id.loop_pager)).getChildAt(0);
        await(() -> videos.getAdapter().getItemCount() > 0 && banners.getAdapter() != null
                && banners.getAdapter().getCount() > 0);
        // Lets pending layout finish so the decor view has its size before it is drawn.
        idle();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File(System.getProperty("screenshot.out", "target/screen.png"));
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        String shown = texts(root);
        System.out.println("screenshot -> " + out.getAbsolutePath() + "\n" + shown);
        assertTrue(shown, shown.contains("颅骨"));
        // Either of the first two child pages may carry the banner title in its item_index tag, so
        // both are accepted.
        assertTrue("新品模型上线".equals(banners.getChildAt(0).getTag(R.id.item_index))
                || "新品模型上线".equals(banners.getChildAt(1).getTag(R.id.item_index)));
    }
}
