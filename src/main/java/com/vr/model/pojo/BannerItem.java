/*
 * Banner entry: image, title and target link.
 */
package com.vr.model.pojo;

import com.jacky.table.Unproguard;

public class BannerItem implements Unproguard {
    public String image;
    public String title;
    public String url;
}
