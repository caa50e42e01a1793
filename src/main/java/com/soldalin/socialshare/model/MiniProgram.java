/*
 * Holds the mini-program target of a share and moves it across Android Parcels. writeToParcel and
 * the Parcel constructor must list the four fields in the same order, so a field added to one
 * needs the same slot in the other.
 */
package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MiniProgram implements Parcelable {
    //小程序原始id
    public String programId;
    //分享后跳转的页面路径
    public String path;
    //小程序类型
    public int miniprogramType;
    public boolean withShareTicket;

    /**
     * Leaves withShareTicket at its default of false; callers set that public field directly.
     */
    public MiniProgram(String programId, String path, int miniprogramType) {
        this.programId = programId;
        this.path = path;
        this.miniprogramType = miniprogramType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.programId);
        dest.writeString(this.path);
        dest.writeInt(this.miniprogramType);
        // The boolean is packed as one byte, 1 or 0, and the reader treats any non-zero byte as
        // true.
        dest.writeByte(this.withShareTicket ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected MiniProgram(Parcel in) {
        this.programId = in.readString();
        this.path = in.readString();
        this.miniprogramType = in.readInt();
        this.withShareTicket = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MiniProgram> CREATOR = new Parcelable.Creator<MiniProgram>() {
        @Override
        public MiniProgram createFromParcel(Parcel source) {
            return new MiniProgram(source);
        }

        @Override
        public MiniProgram[] newArray(int size) {
            return new MiniProgram[size];
        }
    };
}
