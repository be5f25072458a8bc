/*
 * Purchasable points package that can cross process or component boundaries as a Parcelable.
 */
package com.vr.model.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.jacky.table.Unproguard;

public class GoldItem implements Unproguard, Parcelable {
    public String description;
    public String status;
    public String list_order;
    public String id;
    public String price;
    public int integral;
    private int give_integral;
    public int day;


    /**
     * Reads fields in the same order writeToParcel writes them: id, price, integral,
     * give_integral, day; changing one order without the other corrupts the values.
     */
    protected GoldItem(Parcel in) {
        id = in.readString();
        price = in.readString();
        integral = in.readInt();
        give_integral = in.readInt();
        day = in.readInt();
    }

    public int getGive_integral() {
        return give_integral;
    }

    /**
     * Used by the platform to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<GoldItem> CREATOR = new Creator<GoldItem>() {
        @Override
        public GoldItem createFromParcel(Parcel in) {
            return new GoldItem(in);
        }

        @Override
        public GoldItem[] newArray(int size) {
            return new GoldItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only id, price, integral, give_integral and day are written, so description, status and
     * list_order are null after a round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(price);
        dest.writeInt(integral);
        dest.writeInt(give_integral);
        dest.writeInt(day);
    }
}
