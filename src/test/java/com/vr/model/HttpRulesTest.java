package com.vr.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import com.google.gson.JsonObject;
import com.vr.model.http.ApiClient;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.ResponseBody;
import com.vr.model.http.UserApi;
import com.vr.model.http.VideoService;
import com.vr.model.pojo.UserBean;
import com.vr.model.pojo.VideoBean;
import com.vr.model.ui.DialogActivity;
import common.util.AppSessionManager;
import io.reactivex.Observable;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** HttpObserver's envelope handling and the list mapping, against the backend stand-in. */
public class HttpRulesTest extends AppTest {
    /** The hooks called, in order, on the main thread only. */
    private static <T> List<String> call(Observable<T> o) {
        List<String> log = new ArrayList<>();
        o.compose(ApiClient.applySchedulers()).subscribe(new HttpObserver<T>() {
            @Override
            public void onSuccess(T data) {
                log.add(data instanceof UserBean ? ((UserBean) data).nickname
                        : data instanceof ResponseBody ? ((ResponseBody<?>) data).msg : "ok");
                if (data instanceof UserBean) AppSessionManager.getInstance().setToken(((UserBean) data).token);
            }

            @Override
            public void onFailure(int code, String msg) {
                log.add(code + msg);
                super.onFailure(code, msg);
            }

            @Override
            public void onFinish() {
                log.add(Looper.myLooper() == Looper.getMainLooper() ? "finish" : "finish off main");
            }
        });
        await(() -> log.contains("finish") || log.contains("finish off main"));
        return log;
    }

    @Test
    public void envelopeEndsInSuccessFailureOrLoginExpiredThenFinish() {
        UserApi api = ApiClient.create(UserApi.class);
        assertEquals("[1密码错误, finish]", call(api.login("13800000001", "bad")).toString());
        assertEquals("密码错误", toast());
        List<String> expired = call(api.getUserInfo());
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(DialogActivity.TYPE_LOGIN_EXPIRED, i.getIntExtra(Intent.EXTRA_INDEX, 0));
        assertEquals("[finish]", expired.toString());

        assertEquals("[张三, finish]", call(api.login("13800000001", "123456")).toString());
        assertEquals("[签到成功，积分+5, finish]", call(api.signIn()).toString());
        assertEquals("[今日已签到, finish]", call(api.signIn()).toString());

        server.stop();
        List<String> down = call(api.getUserInfo());
        assertEquals(2, down.size());
        assertTrue(down.get(0), down.get(0).startsWith("-1") && down.get(0).equals("-1" + toast()));
        assertEquals("finish", down.get(1));
    }

    @Test
    public void parseListGivesMutableBeansAndJsonHelpersReadFields() throws Exception {
        JsonObject json = ApiClient.create(VideoService.class).getModelList("1", "11", 1).blockingFirst();
        List<VideoBean> list = HttpObserver.parseList("list", VideoBean.class).apply(json);
        assertEquals(7, list.size());
        assertEquals("101颅骨true", list.get(0).id + list.get(0).title + list.get(0).isFree());
        assertEquals("102", list.get(1).id);
        list.remove(0);
        list.add(new VideoBean());
        List<VideoBean> none = HttpObserver.parseList("nothing", VideoBean.class).apply(json);
        none.add(new VideoBean());
        assertEquals(7, HttpObserver.getNumber(json, "total"));
        assertEquals(0, HttpObserver.getNumber(json, "nothing"));
        assertEquals("30", HttpObserver.getString(json.getAsJsonArray("list").get(1).getAsJsonObject(), "price"));
        assertNull(HttpObserver.getString(json, "nothing"));
    }
}
