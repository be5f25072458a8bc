/*
 * Record of a granted benefit, including a day count and user id.
 */
package com.vr.model.pojo;

import com.jacky.table.Unproguard;

public class GiveItem implements Unproguard {
    public String description;
    public int create_time;
    public int day;
    public int id;
    public String member_at;
    public String remark;
    public String type;
    public int user_id;
}
