/*
 * Describes one dialog button decoded by Gson and applies it to views. initView sets the trimmed
 * text, chooses the background and text color from buttonBg, and shows or hides the video icon
 * from the integer flag.
 */
package com.soldalin.molitt.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.annotations.SerializedName;
import com.soldalin.molitt.R;

public class DialogButton {

    @SerializedName("clickClose")
    public boolean clickClose = true;//点击时关闭弹窗

    @SerializedName("text")
    public String text;//文案

    @SerializedName("buttonBg")
    public String buttonBg;//按钮背景

    @SerializedName("extraData")
    public String extraData;//透传数据

    @SerializedName("videoIconVisible") //视频图标是否显示 1:显示 其他:不显示
    public int videoIconVisible;

    public String getButtonText() {
        // Null or empty text gives "", so setText never receives null. Otherwise surrounding
        // whitespace is trimmed, so " OK " becomes "OK".
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            return text.trim();
        }
    }

    public void initView(TextView buttonView, ImageView videoImage) {
        buttonView.setText(getButtonText());
        setButtonBg(buttonView);
        videoImage.setVisibility(videoIconVisible == 1 ? View.VISIBLE : View.GONE);
    }


    public void setButtonBg(TextView buttonView) {
        // A violet background with white text is the default for null, "white_pink" and any
        // unknown value.
        int resId = R.drawable.dialog_violet_button;
        int textColor = R.color.white;
        if ("white_pink".equals(buttonBg)) {
            //do nothing
        } else if ("light_pink_gradient".equals(buttonBg)) {
            resId = R.drawable.dialog_pink_button;
        } else if ("deep_green".equals(buttonBg)) {
            resId = R.drawable.shape_dialog_gradient_green_button;
        } else if ("light_red".equals(buttonBg)) {
            resId = R.drawable.shape_dialog_gradient_red_button;
        } else if ("white_stroke".equals(buttonBg)) {
            resId = R.drawable.shape_stroke_white_button;
        } else if ("white".equals(buttonBg)) {
            resId = R.drawable.shape_stroke_solid_white_button;
            // Only the "white" style changes the text color, to C_764DFA.
            textColor = R.color.C_764DFA;
        }
        buttonView.setBackgroundResource(resId);
        // The color resource is resolved through the view's context, because setTextColor takes a
        // color value, not a resource id.
        buttonView.setTextColor(ContextCompat.getColor(buttonView.getContext(),textColor));
    }
}
