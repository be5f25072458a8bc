/*
 * Retrofit declarations for account endpoints: password and social login, profile and class
 * information, SMS codes, and the profile, password, mobile and binding changes. Each call returns
 * an Observable that sends its request when subscribed; LoginActivity composes them with
 * ApiClient.applySchedulers and an HttpObserver. Most return a raw JsonObject, while login,
 * getUserInfo and bindMobile map straight to UserBean and signIn to a ResponseBody wrapper.
 */
package com.vr.model.http;

import com.google.gson.JsonObject;
import com.vr.model.pojo.UserBean;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserApi {
    @FormUrlEncoded
    @POST("user/login")
    Observable<UserBean> login(@Field("mobile") String phone, @Field("password") String password);

    @GET("user/info")
    Observable<UserBean> getUserInfo();

    /**
     * {"bind":false,"param":{profile}} for an unknown account, else the user with its token.
     */
    @FormUrlEncoded
    @POST("user/wechat_login")
    Observable<JsonObject> wechatLogin(@Field("code") String code);

    /**
     * Sends the openid and access token that LoginActivity's PlatformLoginListener receives.
     * LoginActivity reads the reply the same way as wechatLogin's, through the bind flag.
     */
    @FormUrlEncoded
    @POST("user/qq_login")
    Observable<JsonObject> qqLogin(@Field("openid") String openid, @Field("access_token") String token);

    @GET("user/auth")
    Observable<JsonObject> getAuth(@Query("type") String type);

    @GET("user/join_status")
    Observable<JsonObject> getJoinStatus();

    /**
     * The only call here whose body is typed as ResponseBody<JsonObject> instead of a bare
     * JsonObject.
     */
    @POST("user/sign")
    Observable<ResponseBody<JsonObject>> signIn();

    @GET("user/auth_detail")
    Observable<JsonObject> getAuthDetail(@Query("type") String mediaType, @Query("page") int page, @Query("id") String itemId);

    @GET("user/class")
    Observable<JsonObject> getClassInfo();

    /**
     * type "none": the phone must be unregistered; any other type: registered.
     */
    @FormUrlEncoded
    @POST("sms/send")
    Observable<JsonObject> sendCode(@Field("mobile") String phone, @Field("type") String type);

    @FormUrlEncoded
    @POST("user/quit_class")
    Observable<JsonObject> quitClass(@Field("mobile") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("user/student_id")
    Observable<JsonObject> changeStudentId(@Field("student_id") String studentId);

    @FormUrlEncoded
    @POST("user/realname")
    Observable<JsonObject> changeName(@Field("name") String realName);

    @FormUrlEncoded
    @POST("user/join")
    Observable<JsonObject> joinOrganization(@Field("name") String name, @Field("student_id") String studentId, @Field("code") String inviteCode);

    /**
     * Takes the same five values that PlatformLoginListener.onLogin hands to LoginActivity: token,
     * user id, avatar, gender and nickname.
     */
    @FormUrlEncoded
    @POST("user/bind_qq")
    Observable<JsonObject> bindQQ(@Field("access_token") String token, @Field("openid") String userId, @Field("avatar") String avatar,
                                  @Field("gender") String gender, @Field("nickname") String nickname);

    @FormUrlEncoded
    @POST("user/bind_wechat")
    Observable<JsonObject> bindWechat(@Field("code") String authCode);

    @FormUrlEncoded
    @POST("user/unbind")
    Observable<JsonObject> unbind(@Field("platform") String platform);

    @FormUrlEncoded
    @POST("user/nickname")
    Observable<JsonObject> updateNickname(@Field("nickname") String nickname);

    /**
     * Sends the old password together with the new one and its confirmation; nothing in this
     * declaration compares password and confirm.
     */
    @FormUrlEncoded
    @POST("user/password")
    Observable<JsonObject> updatePassword(@Field("old_password") String oldPwd, @Field("password") String newPwd, @Field("confirm") String confirmPwd);

    @FormUrlEncoded
    @POST("user/mobile")
    Observable<JsonObject> changeMobile(@Field("mobile") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("user/reset_password")
    Observable<JsonObject> resetPassword(@Field("mobile") String phone, @Field("password") String password,
                                         @Field("confirm") String confirm, @Field("code") String code);

    /**
     * Carries the phone and code together with the profile fields of the platform named in
     * socials_type. It returns a UserBean like login, so the caller can store the session in the
     * same way.
     */
    @FormUrlEncoded
    @POST("user/bind_mobile")
    Observable<UserBean> bindMobile(@Field("mobile") String phone, @Field("code") String code, @Field("sex") String sex,
                                    @Field("user_login") String user_login, @Field("user_nickname") String user_nickname,
                                    @Field("avatar") String avatar, @Field("weixin_nickname") String weixin_nickname,
                                    @Field("weixin_unionid") String weixin_unionid, @Field("weixin_openid") String weixin_openid,
                                    @Field("qq_nickname") String qq_nickname, @Field("qq_unionid") String qq_unionid,
                                    @Field("qq_openid") String qq_openid, @Field("socials_type") String socials_type);
}
