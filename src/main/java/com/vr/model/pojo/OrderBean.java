/*
 * Payment order record with helpers that turn status and payment codes into display labels.
 */
package com.vr.model.pojo;

import com.jacky.table.Unproguard;

public class OrderBean implements Unproguard {
    public int amount;
    public String order_sn;
    public int user_id;
    public int recharge_id;
    public int status;
    public int pay_log;
    public String payment;
    public int create_time;
    public int pay_time;
    public String subject;
    public int id;
    public String expire_time;
    public int object_id;
    public String table_name;
    public int update_time;


    /**
     * Status 1 means success and 3 cancelled; every other value, including 0 or 2, is shown as
     * failed.
     */
    public String statusName() {
        String statusName = "";
        if (status == 1) {
            statusName = "支付成功";
        } else if (status == 3) {
            statusName = "取消";
        } else {
            statusName = "支付失败";
        }
        return statusName;
    }

    /**
     * Only "alipay" and "wxpay" get a label; any other or null payment returns an empty string.
     */
    public String payName() {
        String payName = "";
        if ("alipay".equals(payment)) {
            payName = "支付宝";
        } else if ("wxpay".equals(payment)) {
            payName = "微信";
        }
        return payName;
    }
}
