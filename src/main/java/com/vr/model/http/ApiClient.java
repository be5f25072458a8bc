/*
 * Builds the shared Retrofit stack: one OkHttpClient that puts the session token and uid on every
 * request, one Retrofit for the current base URL, and a converter that unwraps the server's
 * code/msg/data envelope. Services come from create(), and callers add applySchedulers() so the
 * request runs on the io scheduler and results arrive on the main thread. All lazy state sits
 * behind synchronized static methods.
 */
package com.vr.model.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import common.util.AppSessionManager;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class ApiClient {
    /**
     * The envelope with its data kept as raw JSON, so it can be read once and then bound to the
     * declared type.
     */
    private static final Type ENVELOPE = new TypeToken<ResponseBody<JsonElement>>() {
    }.getType();
    private static final Gson gson = new Gson();
    private static String baseUrl = "https://www.app.example/api/";
    private static OkHttpClient client;
    private static Retrofit retrofit;

    public static synchronized String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Later create() calls build services against the new URL.
     */
    public static synchronized void setBaseUrl(String url) {
        baseUrl = url;
        // Services built earlier keep the old URL; only the next create() builds Retrofit again.
        retrofit = null;
    }

    public static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().addInterceptor(chain -> {
                // Read on each request, so a login or logout changes the headers without
                // rebuilding the client.
                AppSessionManager session = AppSessionManager.getInstance();
                Request request = chain.request().newBuilder()
                        .header("token", orEmpty(session.getToken()))
                        .header("uid", orEmpty(session.getUserId()))
                        .build();
                return chain.proceed(request);
            }).build();
        }
        return client;
    }

    public static synchronized <S> S create(Class<S> service) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder().baseUrl(baseUrl).client(client())
                    .addConverterFactory(new EnvelopeConverterFactory())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit.create(service);
    }

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * Unwraps {code,msg,data}: code 0 gives data as the declared type, a declared ResponseBody gets
     * the whole envelope, any other code (and 401 always) fails with ApiException.
     */
    private static class EnvelopeConverterFactory extends Converter.Factory {
        @Override
        public Converter<okhttp3.ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // True when the method declares the ResponseBody envelope itself, such as
            // Observable<ResponseBody<X>>.
            final boolean whole = TypeToken.get(type).getRawType() == ResponseBody.class;
            return body -> {
                try {
                    ResponseBody<JsonElement> envelope = gson.fromJson(body.charStream(), ENVELOPE);
                    // && binds first: 401 always fails, and other non-zero codes fail only when
                    // the whole envelope was not asked for. Code 5 with a JsonObject return fails;
                    // with a ResponseBody return the envelope is delivered.
                    if (envelope.code == 401 || envelope.code != 0 && !whole) {
                        // ApiException is an IOException, which Converter.convert may throw, so it
                        // reaches the subscriber as an error.
                        throw new ApiException(envelope.code, envelope.msg);
                    }
                    // Goes through a JSON tree so the data is bound again to the declared generic
                    // type.
                    if (whole) return gson.fromJson(gson.toJsonTree(envelope, ENVELOPE), type);
                    // Missing or JSON-null data becomes an empty object, so a JsonObject or Map
                    // caller gets an empty value rather than null.
                    JsonElement data = envelope.data == null || envelope.data.isJsonNull() ? new JsonObject() : envelope.data;
                    return gson.fromJson(data, type);
                } finally {
                    // The body is closed even when parsing or the code check throws.
                    body.close();
                }
            };
        }
    }
}
