/*
 * Retrofit declarations for the catalogue, cart, favourites and viewing rights of videos and
 * models. Listing calls are paged by a page query parameter, and every reply is a raw JsonObject.
 * Write calls are form POSTs that name an item by id plus a type or table string, as
 * PasswordEncryptor does with "model".
 */
package com.vr.model.http;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface VideoService {
    /**
     * purchase 1 = free items, 2 = paid items.
     */
    @GET("item/home")
    Observable<JsonObject> getVideos(@Query("purchase") int purchase);

    @GET("type/list")
    Observable<JsonObject> getTypes();

    /**
     * Puts every item of the given kind under a category (or the item itself) in the cart.
     */
    @FormUrlEncoded
    @POST("cart/buy")
    Observable<JsonObject> buy(@Field("id") String id, @Field("type") String kind);

    @GET("video/search")
    Observable<JsonObject> searchVideos(@Query("keyword") String keyword, @Query("page") int page);

    @GET("model/list")
    Observable<JsonObject> getModelList(@Query("type_id") String typeId, @Query("sub_id") String subId, @Query("page") int page);

    @GET("cart/list")
    Observable<JsonObject> getCart(@Query("page") int page);

    /**
     * Takes several ids in one string field, like checkout.
     */
    @FormUrlEncoded
    @POST("cart/delete")
    Observable<JsonObject> deleteCart(@Field("ids") String ids);

    @GET("fav/list")
    Observable<JsonObject> getFavList(@Query("page") int page, @Query("type") String type);

    /**
     * Removal names the item's table where addFavorite names its type; PasswordEncryptor passes
     * "model" to both.
     */
    @FormUrlEncoded
    @POST("fav/delete")
    Observable<JsonObject> deleteFav(@Field("id") String id, @Field("table") String tableName);

    @FormUrlEncoded
    @POST("fav/add")
    Observable<JsonObject> addFavorite(@Field("id") String id, @Field("type") String type);

    @FormUrlEncoded
    @POST("cart/add")
    Observable<JsonObject> addCart(@Field("id") String id, @Field("type") String type);

    /**
     * Spends points on the cart items with these comma-separated ids.
     */
    @FormUrlEncoded
    @POST("cart/checkout")
    Observable<JsonObject> checkout(@Field("ids") String ids);

    @FormUrlEncoded
    @POST("right/renew")
    Observable<JsonObject> renew(@Field("id") String id, @Field("type") String type);

    /**
     * {"files":[{"name","url"}]} of a model the user may view.
     */
    @GET("model/files")
    Observable<JsonObject> getModelFiles(@Query("id") String id);
}
