/*
 * Carries the envelope's code and message when ApiClient's converter rejects a reply.
 */
package com.vr.model.http;

import java.io.IOException;

/**
 * A refused request: the envelope's code was not 0.
 */
public class ApiException extends IOException {
    public final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
