/*
 * Content item read from server JSON by Gson and stored in the "model" table through the @Column
 * mappings. Alternate JSON keys let one class read several response shapes. The row key umid is
 * set only by setUid, which needs id to be set first. Access is granted when the item is bought or
 * its price is zero.
 */
package com.vr.model.pojo;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.jacky.table.Column;
import com.jacky.table.Table;
import com.jacky.table.Unproguard;

@Table("model")
public class VideoBean implements Unproguard {

    public String getCoverImg() {
        return thumbnail;
    }

    public boolean isFree() {
        return price == 0;
    }

    public boolean isVideo() {
        // Counts as a video if the source table is "video" or a video URL is present.
        return "video".equals(table_name) || !TextUtils.isEmpty(video_url);
    }





    public String table_name;

    @Column("thumbnail") private String thumbnail;
    public String goods_id;
    /**
     * The JSON "id" or "object_id" lands here and is stored in column "mid", the name MID holds,
     * not in column "id".
     */
    @SerializedName(value = "id", alternate = "object_id") @Column("mid") public String id;
    public String expire_time;
    private boolean is_buy;
    private boolean is_favorite;
    public int needUpdate;
    public static final String MID = "mid";




    /**
     * Primary key column "id"; it stays null until setUid builds it from the type and id.
     */
    @Column(value = "id", isPrimary = true) private String umid;
    @SerializedName(value = "subtitle", alternate = {"sub_title"}) @Column("subtitle") public String subtitle;        //副标题
    @Column("title") public String title;
    @Column("uid") private String uid;
    @SerializedName(value = "hits", alternate = {"view_count"}) public int view_count;
    public String duration;
    /**
     * Read from "price" or "score"; 0 makes the item free for isFree and hasLookAuth.
     */
    @SerializedName(value = "price", alternate = {"score"}) public int price;
    public String content;

    public String video_url;
    public int status;

    @Column("models_type") public int models_type;
    @Column("sub_title2") public String sub_title2;

    public boolean isSelect;


    public boolean hasLookAuth() {
        return isBuy() || price == 0;
    }

    // uid drops the last character of the type; umid (the primary key) is type + id
    public void setUid(String type) {
        // type must be non-empty, or substring throws; for example "abc" with id "7" gives uid
        // "ab" and umid "abc7".
        uid = type.substring(0, type.length() - 1);
        umid = type + id;
    }

    public boolean isBuy() {
        return is_buy;
    }

    public boolean isFav() {
        return is_favorite;
    }

    public void setBuy(boolean is_buy) {
        this.is_buy = is_buy;
    }

    public void setFav(boolean is_favorite) {
        this.is_favorite = is_favorite;
    }

}
