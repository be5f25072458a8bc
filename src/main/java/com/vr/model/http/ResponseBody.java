/*
 * Generic response envelope: payload in data, plus status code and message.
 */
package com.vr.model.http;

import com.jacky.table.Unproguard;

public class ResponseBody<T> implements Unproguard {
    public T data;
    public int code = -1;
    public String msg;
}
