/*
 * Carries the string fields of a payment order between components as a Parcelable.
 * PayHelper.createWXPayReq copies partnerid, prepayId, packageName, noncestr, timestamp and sign
 * onto a PayReq. It does not read orderInfo or extraData, which only travel through the parcel.
 */
package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PayParams implements Parcelable {

    public String orderInfo;

    public String partnerid;

    /**
     * 微信必需的参数，prepay_id
     */
    public String prepayId;
    /**
     * 微信必需的参数，package
     */
    public String packageName;
    /**
     * 微信必需的参数，加密随机串
     */
    public String noncestr;
    /**
     * 微信必需的参数，时间戳
     */
    public String timestamp;
    /**
     * 微信必需的参数，签名
     */
    public String sign;

    public String extraData;

    /**
     * Empty constructor for callers that fill the public fields one by one; any field left unset
     * is written to the parcel as null and read back as null.
     */
    public PayParams() {}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.orderInfo);
        dest.writeString(this.partnerid);
        dest.writeString(this.prepayId);
        dest.writeString(this.packageName);
        dest.writeString(this.noncestr);
        dest.writeString(this.timestamp);
        dest.writeString(this.sign);
        dest.writeString(this.extraData);
    }

    /**
     * Reads the eight strings in exactly the order writeToParcel wrote them; a swap in either
     * method would silently shift values between fields.
     */
    protected PayParams(Parcel in) {
        this.orderInfo = in.readString();
        this.partnerid = in.readString();
        this.prepayId = in.readString();
        this.packageName = in.readString();
        this.noncestr = in.readString();
        this.timestamp = in.readString();
        this.sign = in.readString();
        this.extraData = in.readString();
    }

    public static final Parcelable.Creator<PayParams> CREATOR = new Parcelable.Creator<PayParams>() {
        @Override
        public PayParams createFromParcel(Parcel source) {
            return new PayParams(source);
        }

        @Override
        public PayParams[] newArray(int size) {
            return new PayParams[size];
        }
    };
}
