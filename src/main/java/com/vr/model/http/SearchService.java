/*
 * Retrofit declarations for paged video listing, filtered by category, sub-category and keyword,
 * and for paged model search. Both return the raw JsonObject body for the caller to map.
 */
package com.vr.model.http;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface SearchService {
    @GET("video/list")
    Observable<JsonObject> getVideos(@Query("type_id") String categoryId, @Query("sub_id") String subId,
                                     @Query("keyword") String keyword, @Query("page") int page);

    @GET("model/search")
    Observable<JsonObject> search(@Query("keyword") String keyword, @Query("page") int page);
}
