/*
 * Category node that can nest children, with a thumbnail choice between mobile and default images.
 */
package com.vr.model.pojo;

import android.text.TextUtils;

import com.jacky.table.Unproguard;

public class TypeBean implements Unproguard {
    public TypeBean[] children;
    public int count;
    public int order;
    public String id;
    public String name;
    private String thumbnail;
    private String mobile_thumbnail;

    public String getThumbnail() {
        // A non-empty mobile_thumbnail is prefixed with the server upload base URL; otherwise the
        // plain thumbnail is returned unchanged and may be null.
        if (TextUtils.isEmpty(mobile_thumbnail)) {
            return thumbnail;
        } else return "https://www.appserver.example/upload/" + mobile_thumbnail;
    }
}
