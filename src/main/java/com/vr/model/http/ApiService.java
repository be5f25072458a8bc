/*
 * Retrofit endpoints relative to ApiClient's base URL. Every reply passes through the envelope
 * converter, so each Observable emits the envelope's data bound to the declared type or fails with
 * ApiException. GET methods send their arguments as query parameters, and the @FormUrlEncoded
 * POSTs send them as form fields.
 */
package com.vr.model.http;

import com.google.gson.JsonObject;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * The data object is read as string pairs; null data gives an empty map.
     */
    @GET("app/ad")
    Observable<Map<String, String>> getAdVideo();

    @GET("app/version")
    Observable<JsonObject> getAppVersion();

    @GET("app/banners")
    Observable<JsonObject> getBanners();

    @GET("user/vip")
    Observable<JsonObject> getVipInfo();

    @GET("ask/list")
    Observable<JsonObject> getAskList();

    @GET("ask/search")
    Observable<JsonObject> searchAsk(@Query("text") String text);

    @FormUrlEncoded
    @POST("ask/add")
    Observable<JsonObject> ask(@Field("text") String text);

    @FormUrlEncoded
    @POST("ask/finish")
    Observable<JsonObject> finishAsk(@Field("id") String askId);

    @FormUrlEncoded
    @POST("ask/reply")
    Observable<JsonObject> continueAsk(@Field("id") String askId, @Field("user_id") String userId, @Field("text") String text);

    @GET("order/list")
    Observable<JsonObject> getOrders(@Query("page") int page);

    @GET("gift/list")
    Observable<JsonObject> getGiveList(@Query("page") int page);

    @GET("vip/plans")
    Observable<JsonObject> getGoldList();

    /**
     * Answers the WeChat pay request for a VIP plan.
     */
    @FormUrlEncoded
    @POST("order/create")
    Observable<JsonObject> createOrder(@Field("gold_id") String goldId);
}
