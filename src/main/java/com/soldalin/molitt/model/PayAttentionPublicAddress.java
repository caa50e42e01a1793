/*
 * Holds an account id and an extra message string. Gson fills them, taking the message from the
 * "msg" key, and they are passed between Android components as a Parcelable. Writing and reading
 * must use the same order, id and then extMsg.
 */
package com.soldalin.molitt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PayAttentionPublicAddress implements Parcelable {
    @SerializedName("id")
    public String id;//公众号id
    @SerializedName("msg")
    public String extMsg;//扩展字段

    public PayAttentionPublicAddress(){
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.extMsg);
    }

    /**
     * Reads id and then extMsg, matching writeToParcel; reordering either side would swap the two
     * strings.
     */
    protected PayAttentionPublicAddress(Parcel in) {
        this.id = in.readString();
        this.extMsg = in.readString();
    }

    /**
     * Android's Parcelable mechanism needs this static CREATOR field to rebuild instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<PayAttentionPublicAddress> CREATOR = new Parcelable.Creator<PayAttentionPublicAddress>() {
        @Override
        public PayAttentionPublicAddress createFromParcel(Parcel source) {
            return new PayAttentionPublicAddress(source);
        }

        @Override
        public PayAttentionPublicAddress[] newArray(int size) {
            return new PayAttentionPublicAddress[size];
        }
    };
}
