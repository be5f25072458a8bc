/*
 * Keeps the version name and version code together, the code being the name's digits, and builds
 * the user agent string ending in the version name.
 */
package com.vr.model;

public class AppConstants {
    public static final String VERSION_NAME = "1.6.2";
    public static final int VERSION_CODE = 162;
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0 Mobile Safari/537.36 VRModel/" + VERSION_NAME;
}
