/*
 * Holds two separate helpers. encrypt turns a phone and password into a Base64 string, which
 * LoginActivity stores after a successful password login. favorite, unfavorite and buy send a
 * model request through VideoService and run a callback when it succeeds.
 */
package com.vr.model.ui;

import android.util.Base64;

import com.google.gson.JsonObject;
import com.vr.model.http.ApiClient;
import com.vr.model.http.HttpObserver;
import com.vr.model.http.VideoService;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import io.reactivex.Observable;

/**
 * Encrypts the stored credential; also sends a model's favourite / unfavourite / add-to-cart request.
 */
public class PasswordEncryptor {

    /**
     * AES/CBC with a key derived from the phone; Base64 of a random IV followed by the cipher text.
     */
    public static String encrypt(String phone, String pwd) {
        try {
            // SHA-256 of the UTF-8 phone gives 32 bytes, and the first 16 become an AES-128 key,
            // so the same phone always yields the same key.
            byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(phone.getBytes(StandardCharsets.UTF_8)), 16);
            byte[] iv = new byte[16];
            // A fresh random IV on each call means that encrypting the same password twice gives
            // different output.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // PKCS5 padding rounds up to whole 16-byte blocks. A 6-byte password becomes 16 bytes,
            // so with the IV the output is 32 bytes, or 44 Base64 characters.
            byte[] data = cipher.doFinal(pwd.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, iv.length + data.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null phone or password, surfaces as an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public static void favorite(String modelId, boolean flag, Runnable ok) {
        send(ApiClient.create(VideoService.class).addFavorite(modelId, "model"), ok);
    }

    public static void unfavorite(String modelId, boolean flag, Runnable ok) {
        send(ApiClient.create(VideoService.class).deleteFav(modelId, "model"), ok);
    }

    public static void buy(String modelId, boolean flag, Runnable ok) {
        send(ApiClient.create(VideoService.class).addCart(modelId, "model"), ok);
    }

    private static void send(Observable<JsonObject> call, final Runnable ok) {
        // ok runs only on success; failures fall through to HttpObserver's default toast and its
        // login-expired handling.
        call.compose(ApiClient.applySchedulers()).subscribe(new HttpObserver<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                ok.run();
            }
        });
    }
}
