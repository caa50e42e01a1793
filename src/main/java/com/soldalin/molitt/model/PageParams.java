/*
 * Describes one page argument: a key, a type tag and the data as a string. dataType starts with
 * "1" for Serializable or "2" for Parcelable, and after an "&" it carries a second part that
 * getDataType returns. Parceling writes and reads key, dataType and data in that order.
 */
package com.soldalin.molitt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PageParams implements Parcelable {

    //Serializable
    private static final String TYPE_SERIALIZABLE = "1";
    //Parcelable
    private static final String TYPE_PARCELABLE = "2";

    private static final String SPLITE = "&";

    @SerializedName("key")
    public String key;
    @SerializedName("dataType")
    public String dataType;
    @SerializedName("data")
    public String data;

    public boolean isSerializable() {
        // dataType must be non-null. For example, "2&x" makes isSerializable false and
        // isParcelable true.
        return dataType.startsWith(TYPE_SERIALIZABLE);
    }

    public boolean isParcelable(){
        return dataType.startsWith(TYPE_PARCELABLE);
    }

    public String getDataType() {
        // Returns the text after the first "&": "1&abc&d" gives "abc". dataType needs text after
        // an "&"; "1&" splits to one element, so index 1 throws.
        return dataType.split(SPLITE)[1];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.dataType);
        dest.writeString(this.data);
    }

    public PageParams() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them.
     */
    protected PageParams(Parcel in) {
        this.key = in.readString();
        this.dataType = in.readString();
        this.data = in.readString();
    }

    public static final Parcelable.Creator<PageParams> CREATOR = new Parcelable.Creator<PageParams>() {
        @Override
        public PageParams createFromParcel(Parcel source) {
            return new PageParams(source);
        }

        @Override
        public PageParams[] newArray(int size) {
            return new PageParams[size];
        }
    };
}
