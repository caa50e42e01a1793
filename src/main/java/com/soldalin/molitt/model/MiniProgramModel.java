/*
 * Carries a program id, a page path and an integer type, filled by Gson or by a constructor and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order (programId, path, then miniprogramType), or values land in
 * the wrong fields.
 */
package com.soldalin.molitt.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 小程序数据
 */

public class MiniProgramModel implements Parcelable {
    @SerializedName("programId")
    public String programId;
    @SerializedName("path")
    public String path;
    @SerializedName("miniprogramType")
    public int miniprogramType = 0;
    public MiniProgramModel(){}

    public MiniProgramModel(String programId, String path,int miniprogramType) {
        this.programId = programId;
        this.path = path;
        this.miniprogramType = miniprogramType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    protected MiniProgramModel(Parcel in) {
        programId = in.readString();
        path = in.readString();
        miniprogramType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(programId);
        dest.writeString(path);
        dest.writeInt(miniprogramType);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild instances from a Parcel.
     */
    public static final Creator<MiniProgramModel> CREATOR = new Creator<MiniProgramModel>() {
        @Override
        public MiniProgramModel createFromParcel(Parcel in) {
            return new MiniProgramModel(in);
        }

        @Override
        public MiniProgramModel[] newArray(int size) {
            return new MiniProgramModel[size];
        }
    };
}
