/*
 * Holds the WeChat app id as one shared constant.
 */
package com.vr.model;

public class WeixinManager {
    public static final String APP_ID = "wx0000000000000000";
}
