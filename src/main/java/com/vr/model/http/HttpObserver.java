/*
 * Adapts an RxJava Observer to request hooks. onSubscribe runs onRequestStart, each item goes to
 * onSuccess, and an error goes either to onFailure or to the login-expired dialog; both completion
 * and error end in onFinish. Subclasses override only the hooks they need, and the default
 * onFailure toasts the message. The static helpers read optional fields from a JsonObject reply
 * and build mapping functions for an Observable chain.
 */
package com.vr.model.http;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.vr.model.ui.DialogActivity;

import java.util.ArrayList;
import java.util.List;

import common.util.ToastUtils;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

/**
 * Observer of a service call: success, failure (code, msg) and finish hooks.
 */
public class HttpObserver<T> implements Observer<T> {
    private static final Gson gson = new Gson();

    public void onRequestStart() {
    }

    public void onSuccess(T data) {
    }

    public void onFailure(int code, String msg) {
        ToastUtils.show(msg);
    }

    public void onFinish() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        onRequestStart();
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            ApiException error = (ApiException) e;
            // A 401 opens the login-expired dialog instead of calling onFailure, so a subscriber's
            // failure hook never sees that code.
            if (error.code == 401) {
                DialogActivity.start(DialogActivity.TYPE_LOGIN_EXPIRED);
            } else {
                onFailure(error.code, error.getMessage());
            }
        } else {
            // Any other throwable, such as an I/O error, is reported with code -1 and a fixed
            // network-error message.
            onFailure(-1, "网络异常，请稍后重试");
        }
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public static String getString(JsonObject json, String key) {
        JsonElement e = json.get(key);
        // A missing key or a JSON null gives null rather than throwing.
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    public static long getNumber(JsonObject json, String key) {
        JsonElement e = json.get(key);
        // A missing or null value gives 0, so callers cannot tell an absent value from a real
        // zero.
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    /**
     * Maps the array under key to a mutable list (empty when missing).
     */
    public static <E> Function<JsonObject, List<E>> parseList(String key, Class<E> type) {
        return json -> {
            // Gson returns null when the key is missing, and the next line turns that into an
            // empty ArrayList. TypeToken builds the ArrayList<E> type that erasure would otherwise
            // lose.
            List<E> list = gson.fromJson(json.get(key), TypeToken.getParameterized(ArrayList.class, type).getType());
            return list == null ? new ArrayList<E>() : list;
        };
    }

    public static <R> Function<JsonObject, R> unwrap(Function<JsonObject, R> mapper) {
        return mapper;
    }
}
