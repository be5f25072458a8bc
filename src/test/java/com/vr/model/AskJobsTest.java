/*
 * Drives the question screens against BackendServer: each test logs in as the same user, opens
 * AskActivity and waits for its expandable list to load before acting on rows, dialogs and the
 * search screen. Rows are found through shown, which only sees rows currently laid out, so groups
 * are expanded and collapsed to bring the wanted buttons into view. The last test renders a
 * ShapeTextView into a bitmap and checks a pixel.
 */
package com.vr.model;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import com.vr.model.dialog.ConfirmDialog;
import com.vr.model.dialog.InputDialog;
import com.vr.model.ui.info.AskActivity;
import com.vr.model.ui.info.AskSearchActivity;
import jacky.widget.ShapeTextView;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/** Issue 8 job 6: my questions and the FAQ, follow-up, resolve, search, a new question and voice. */
public class AskJobsTest extends AppTest {
    private static ExpandableListView open(Activity a, int groups) {
        ExpandableListView list = a.findViewById(R.id.list_view);
        // Waits for the group count to equal groups exactly, so it also detects a reload that adds
        // a group.
        await(() -> list.getExpandableListAdapter().getGroupCount() == groups);
        return list;
    }

    /** The first visible view with this id among the list's rows. */
    private static View shown(ExpandableListView list, int id) {
        // Idling first lets expansions and list updates lay out before the rows are searched.
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) return v;
        }
        return null;
    }

    @Test
    public void followUpAndResolveMyAnsweredQuestions() {
        login("13800000088", "888888");
        AskActivity a = Robolectric.buildActivity(AskActivity.class).setup().get();
        ExpandableListView list = open(a, 6);
        String all = texts(list);
        // The first load shows the user's own questions, with their status, together with the FAQ
        // group.
        assertTrue(all.contains("我的提问") && all.contains("怎样导出模型截图？") && all.contains("已回复")
                && all.contains("常见问题解答") && all.contains("积分如何获得？"));

        list.expandGroup(1);
        shown(list, R.id.continue_ask).performClick();
        InputDialog ask = (InputDialog) dialog();
        // Confirming empty input must toast and change nothing; the dialog is then reopened for
        // the real text.
        ask.findViewById(R.id.btn_positive).performClick();
        assertEquals("提问内容不能为空", toast());
        shown(list, R.id.continue_ask).performClick();
        ask = (InputDialog) dialog();
        ((EditText) ask.findViewById(R.id.input_text)).setText("能导出高清图吗？");
        ask.findViewById(R.id.btn_positive).performClick();
        await(() -> texts(list).contains("能导出高清图吗？"));
        assertTrue(texts(list).contains("未回复"));
        // After a follow-up the question shows as unanswered and its follow-up button disappears.
        assertNull(shown(list, R.id.continue_ask));

        list.collapseGroup(1);
        list.expandGroup(2);
        // With group 1 collapsed, the first visible resolve button belongs to group 2's rows.
        shown(list, R.id.ask_finish).performClick();
        ConfirmDialog done = (ConfirmDialog) dialog();
        done.findViewById(R.id.btn_positive).performClick();
        // Both the toast and the button's disappearance are awaited, since the request runs on a
        // background thread; the resolved question still shows its answer.
        await(() -> "发送成功".equals(toast()) && shown(list, R.id.ask_finish) == null);
        assertTrue(texts(list).contains("同一时间可在一台设备登录。"));
    }

    @Test
    public void searchWaitsForPauseNewQuestionReloadsAndVoiceSearches() throws Exception {
        login("13800000088", "888888");
        AskActivity a = Robolectric.buildActivity(AskActivity.class).setup().get();
        ExpandableListView list = open(a, 6);
        click(a, R.id.search_ask);
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        AskSearchActivity s = Robolectric.buildActivity(AskSearchActivity.class, req).setup().get();
        ExpandableListView found = s.findViewById(R.id.list_view);
        type(s, R.id.search, "模型");
        // The search waits for a 500 ms pause. Looper time is advanced to 1 ms short of that, and
        // the real sleep lets any request already sent finish, so an empty list shows none was
        // sent.
        ShadowLooper.idleMainLooper(499, MILLISECONDS);
        Thread.sleep(300);
        idle();
        assertEquals(0, found.getExpandableListAdapter().getGroupCount());
        // The last millisecond triggers the search.
        ShadowLooper.idleMainLooper(1, MILLISECONDS);
        open(s, 2);
        assertTrue(texts(found).contains("如何缓存模型以便离线查看？"));

        type(s, R.id.search, "怎样分享模型？");
        // The search text itself is submitted as the new question.
        click(s, R.id.btn_ask);
        await(s::isFinishing);
        assertEquals("提问成功！", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        // The result is fed back by hand, and AskActivity then reloads to 7 groups.
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, null);
        open(a, 7);
        assertTrue(texts(list).contains("怎样分享模型？"));

        ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        // A service that answers RecognitionService's interface makes SpeechRecognizer see a
        // recogniser, and granting RECORD_AUDIO lets the voice path proceed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(a, R.id.voice);
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("积分")));
        // Delivering one recognised word to the latest recognizer should open AskSearchActivity
        // with that word in the search box.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        AskSearchActivity voice = next(AskSearchActivity.class);
        assertEquals("积分", text(voice, R.id.search));
        // 500 ms of looper time passes the search delay, so the word is searched.
        ShadowLooper.idleMainLooper(500, MILLISECONDS);
        open(voice, 1);
        assertTrue(texts(voice.findViewById(R.id.list_view)).contains("积分如何获得？"));
    }

    /**
     * NATIVE graphics mode renders real pixels, so the bitmap can be sampled.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void answerBadgeWithoutCornerRadiusStillPaintsItsColour() {
        ShapeTextView badge = new ShapeTextView(RuntimeEnvironment.getApplication());
        badge.setSolidColor(0xff43c8ae);
        // layout alone gives the view its 40x20 bounds, without a measure pass.
        badge.layout(0, 0, 40, 20);
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        badge.draw(new Canvas(bitmap));
        // The centre pixel must be the solid colour even though no corner radius was set.
        assertEquals(0xff43c8ae, bitmap.getPixel(20, 10));
    }
}
