/*
 * Pushes each request through ApiClient's schedulers into an HttpObserver that records which hooks
 * fire, then compares that record for each kind of server reply. The call helper waits until
 * onFinish has logged, so every assertion sees the full hook sequence. The calls in the first test
 * share one session: the token saved on a successful login is what the later signIn calls run
 * with. Stopping the server at the end switches requests to the network-failure branch. The second
 * test maps a raw JSON page with parseList.
 */
package com.vr.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.vr.model.http.ApiClient;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.ResponseBody;
import com.vr.model.http.UserApi;
import com.vr.model.http.VideoService;
import com.vr.model.pojo.UserBean;
import com.vr.model.pojo.VideoBean;
import common.util.AppSessionManager;
import io.reactivex.Observable;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** HttpObserver's envelope handling and the list mapping, against the backend stand-in. */
public class HttpRulesTest extends AppTest {
    /** The hooks called, in order. */
    private static <T> List<String> call(Observable<T> o) {
        // Shared between the hooks and the await below; each hook appends one entry, so the joined
        // list shows both which hooks ran and their order.
        List<String> log = new ArrayList<>();
        o.compose(ApiClient.applySchedulers()).subscribe(new HttpObserver<T>() {
            @Override
            public void onSuccess(T data) {
                // A UserBean logs its nickname and any other payload logs the envelope's msg, so
                // the expected string shows which kind of data reached onSuccess.
                log.add(data instanceof UserBean ? ((UserBean) data).nickname : ((ResponseBody<?>) data).msg);
                // The signIn calls later in the same test need this token.
                if (data instanceof UserBean) AppSessionManager.getInstance().setToken(((UserBean) data).token);
            }

            @Override
            public void onFailure(int code, String msg) {
                log.add(code + msg);
                // The base class is still called because the toast checked after the bad-password
                // login is expected to come from it; this override only logs.
                super.onFailure(code, msg);
            }

            @Override
            public void onFinish() {
                log.add("finish");
            }
        });
        // Every path is expected to end in onFinish, so a reply that skipped it would leave this
        // wait unsatisfied.
        await(() -> log.contains("finish"));
        return log;
    }

    @Test
    public void envelopeEndsInSuccessFailureOrLoginExpiredThenFinish() {
        UserApi api = ApiClient.create(UserApi.class);
        // The code and the message are concatenated with no separator, so code 1 plus the message
        // gives "1密码错误".
        assertEquals("[1密码错误, finish]", call(api.login("13800000001", "bad")).toString());
        assertEquals("密码错误", toast());
        // Before any login, getUserInfo logs only "finish": the login-expired path calls neither
        // onSuccess nor onFailure.
        assertEquals("[finish]", call(api.getUserInfo()).toString());

        assertEquals("[张三, finish]", call(api.login("13800000001", "123456")).toString());
        assertEquals("[签到成功，积分+5, finish]", call(api.signIn()).toString());
        // The second sign-in on the same day is still a success and only its msg differs.
        assertEquals("[今日已签到, finish]", call(api.signIn()).toString());

        // With the server stopped the request fails in transport, which the observer reports as
        // code -1 with its own network-error message.
        server.stop();
        assertEquals("[-1网络异常，请稍后重试, finish]", call(api.getUserInfo()).toString());
    }

    @Test
    public void parseListGivesMutableBeans() throws Exception {
        // blockingFirst takes the raw JsonObject directly, with no observer involved.
        JsonObject json = ApiClient.create(VideoService.class).getModelList("1", "11", 1).blockingFirst();
        List<VideoBean> list = HttpObserver.parseList("list", VideoBean.class).apply(json);
        // One string checks four things at once: size 7, and the first item's id 101, its title
        // and its free flag.
        assertEquals("7 101颅骨true", list.size() + " " + list.get(0).id + list.get(0).title + list.get(0).isFree());
        // This line would throw if parseList returned an unmodifiable list, so the call itself is
        // the check that the beans are mutable.
        list.remove(0);
    }
}
