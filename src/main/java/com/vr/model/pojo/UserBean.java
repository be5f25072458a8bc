/*
 * Logged-in user's profile, token, balance and flags, deserialised from server data.
 */
package com.vr.model.pojo;

import com.jacky.table.Unproguard;

public class UserBean implements Unproguard {
    public String id;
    public int user_status;
    public String academy_id;
    public String mobile;
    public String class_id;
    public int user_apply;
    public String realname;
    public String user_login;
    public String qq;
    public String signature;
    public String weixin;
    public String weixin_nickname;
    public String student_id;
    public String qq_nickname;
    public String organization;
    public String avatar;
    public String token;
    public String nickname;
    public int balance;
    /**
     * Starts at 1 unless the server data sets another level.
     */
    public int level = 1;
    public String user_type;
    public String work_id;
    /**
     * Private flag exposed read-only through isSetPwd().
     */
    private boolean password;
    public boolean clock_in;

    public boolean isJoin() {
        // Only user_status 1 counts as joined.
        return user_status == 1;
    }

    public boolean isSetPwd(){
        return password;
    }


}
