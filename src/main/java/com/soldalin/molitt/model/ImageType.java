/*
 * Describes the image area of a dialog: an optional icon under the title (a remote URL or a named
 * local drawable), up to two pictures, a reward corner flag and a stroke style. Integer flags
 * count as on only when they equal 1. The is* helpers classify the picture and icon setup for the
 * layout.
 */
package com.soldalin.molitt.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.soldalin.molitt.R;

public class ImageType {
    @SerializedName("showIcon")
    public int showIcon;//标题底部icon  1:展示 其他:不展示

    @SerializedName("width")
    public int width;//标题底部icon宽度

    @SerializedName("height")
    public int height;//标题底部icon高度

    @SerializedName("isCorner")
    public int isCorner;//是否奖励角标

    @SerializedName("iconUrl")
    public String iconUrl;//标题底部icon url

    @SerializedName("localIcon")
    public String localIcon;//标题底部icon 本地icon

    @SerializedName("picOne")
    public Picture picOne;//图片1组含有的字段(url width height)

    @SerializedName("picTwo")
    public Picture picTwo;//图片2组含有的字段 (url width height)

    @SerializedName("showStroke")
    public String showStroke;//描边样式


    public boolean isShow() {
        return this.showIcon == 1;
    }

    /**
     * Null, empty or unknown styles give 0, which means no stroke drawable.
     */
    public int getStroke(){
        if (TextUtils.isEmpty(showStroke)) {
            return 0;
        } else if ("purple".equals(showStroke)) {
            return R.drawable.shape_stroke_d9b9ff;
        } else if ("pink".equals(showStroke)) {
            return R.drawable.shape_stroke_ffd4ee;
        }
        return 0;
    }

    public boolean isCorner() {
        return isCorner == 1;
    }

    public boolean isNullPic() {
        // True only when both pictures are null. A picOne with an empty URL is not null here, yet
        // it fails isOnePic and isTwoPic, so none of the three checks holds.
        return  picOne == null && picTwo == null;
    }

    public boolean isOnePic() {
        // Requires picTwo to be null. If picTwo is present with an empty URL, neither isOnePic nor
        // isTwoPic matches.
        return picOne != null && !TextUtils.isEmpty(picOne.url) && picTwo == null;
    }

    public boolean isTwoPic() {
        return picOne != null && picTwo != null
                && !TextUtils.isEmpty(picOne.url) && !TextUtils.isEmpty(picTwo.url);
    }

    public boolean isShowWebIcon() {
        // The two icon checks exclude each other. When iconUrl and localIcon are both set, or both
        // empty, both checks return false.
        return !TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(localIcon);
    }

    public boolean isShowLocalIcon() {
        return TextUtils.isEmpty(iconUrl) && !TextUtils.isEmpty(localIcon);
    }

    public int getLocalIcon() {
        if ("magnifier".equals(localIcon)) {
            return R.drawable.ic_magnifier;
        } else if ("magnifier2".equals(localIcon)) {
            return R.drawable.ic_magnifier2;
        } else if ("gold".equals(localIcon)) {
            return R.drawable.ic_gold;
        } else if ("gold2".equals(localIcon)) {
            return R.drawable.ic_gold2;
        }
        // Unknown or null names fall back to the magnifier icon, so this method never returns 0.
        return R.drawable.ic_magnifier;
    }


}
