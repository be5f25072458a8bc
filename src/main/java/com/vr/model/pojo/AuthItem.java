/*
 * Permission or category entry whose kind is found by searching its name.
 */
package com.vr.model.pojo;

import com.jacky.table.Unproguard;

public class AuthItem implements Unproguard {
    public String description;
    public String buyCount;
    public String count;
    public String mid;
    public String name;
    public boolean status = true;

    /**
     * name must be non-null; these checks look for the exam or video keyword anywhere in it.
     */
    public boolean isExam() {
        return name.indexOf("考试") > -1;
    }

    public boolean isVideo() {
        return name.indexOf("视频") > -1;
    }

}
