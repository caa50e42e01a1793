package com.norrovex.adbase.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * 广告收益级别
 */
public class AdPriceGear {

    @SerializedName("e")
    public String event;

    /***事件值*/
    @SerializedName("v")
    public double threshold;

    @SerializedName("fb")
    public String fbEvent;

    /***是否已经提交广告Event，避免多次提交*/
    public boolean isSubmit = false;

    /**
     * 截断到6位小数并去掉末尾的0
     */
    private String getDoubleString(double v){
        // Starts from the double's decimal string, so ROUND_DOWN cannot cut a digit from the
        // binary error: 2.675 stays 2.675.
        return new BigDecimal(Double.toString(v)).setScale(6, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString();
    }

    /**
     * 是否和targetGear存在差异
     * @param targetGear  待比较对象
     * @return true：存在差异  false：不存在差异
     */
    public boolean hasDiff(AdPriceGear targetGear){
        // fbEvent and isSubmit are not compared, so gears that differ only there count as equal.
        if(!TextUtils.equals(targetGear.event,event)) return true;
        // Exact double comparison, so values that differ only by rounding count as a difference.
        if(targetGear.threshold != threshold) return true;
        return false;
    }

    @Override
    public String toString() {
        return "AdPriceGear{" +
                "e='" + event + '\'' +
                ", v=" + getDoubleString(threshold) +
                ", fbEvent='" + fbEvent + '\'' +
                ", isSubmit=" + isSubmit +
                '}';
    }
}
