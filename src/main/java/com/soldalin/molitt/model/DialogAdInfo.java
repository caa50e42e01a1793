/*
 * Describes a configurable popup dialog decoded by Gson: its title, text, image block, buttons,
 * bottom tip, style and ad slot. The getters map style strings to drawable or color resource ids
 * and fall back to the pink background and dark text for unknown values. isOneButtonStyle rewrites
 * the button pair so that a lone button always ends up in rightButton, so it has to run before a
 * view reads leftButton and rightButton. test() builds a filled sample for trying the layout
 * without a server response.
 */
package com.soldalin.molitt.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.soldalin.molitt.R;

/**
 * 自定义弹窗数据
 */
public class DialogAdInfo {
    @SerializedName("title")
    public DialogAdTitle dialogAdTitle;//标题 显示的内容

    @SerializedName("content")
    public String content;//文案 显示的内容

    @SerializedName("imageType")
    public ImageType imageType;

    @SerializedName("bottomTip")
    public BottomTip bottomTip;//底部提示语

    @SerializedName("type")
    public int type;//图文样式

    @SerializedName("dialogBg")
    public String dialogBg; //弹窗背景样式

    @SerializedName("showCloseGrey")
    public boolean showCloseGrey; //是否显示灰色关闭按钮

    @SerializedName("showClosePink")
    public boolean showClosePink; //是否显示粉色关闭按钮

    @SerializedName("slot")
    public String slot; //广告槽位

    @SerializedName("delay")
    public float delay;//广告延时

    @SerializedName("closeOutside")
    public boolean closeOutside;//点击弹窗外部关闭

    @SerializedName("leftButton")
    public DialogButton leftButton;

    @SerializedName("rightButton")
    public DialogButton rightButton;


    //调试用模拟数据
    public static DialogAdInfo test() {
        DialogAdInfo data = new DialogAdInfo();
        data.slot = "testButton";
        data.type = 0;
        data.content = "你确定退出应用吗？";
        data.dialogBg = "purple";
        data.content = "+200金币";
        data.showCloseGrey = false;
        data.showClosePink = true;
        data.closeOutside = false;
        data.delay = 2;

        // The left button keeps the dialog open on click and shows the video icon. The right
        // button keeps the default clickClose of true and hides the icon, because videoIconVisible
        // stays 0.
        data.leftButton = new DialogButton();
        data.leftButton.extraData = "clickLeft";
        data.leftButton.text = "左边按钮";
        data.leftButton.videoIconVisible = 1;
        data.leftButton.clickClose = false;
        data.leftButton.buttonBg = "deep_green";

        data.rightButton = new DialogButton();
        data.rightButton.extraData = "clickRight";
        data.rightButton.buttonBg = "light_red";
        data.rightButton.text = "右边按钮";

        // Both pictures have URLs, so isTwoPic() is true for this sample. localIcon is set while
        // iconUrl stays null, so isShowLocalIcon() is true.
        data.imageType = new ImageType();
        data.imageType.showIcon = 1;
        data.imageType.width = 90 ;
        data.imageType.height = 117;
        data.imageType.isCorner = 1;
        data.imageType.localIcon = "magnifier";
        data.imageType.picOne = new Picture();
        data.imageType.picOne.url = "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=1523773682,3211558535&fm=26&gp=0.jpg";
        data.imageType.picOne.width = 120;
        data.imageType.picOne.height = 180;
        data.imageType.picTwo = new Picture();
        data.imageType.picTwo.url = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1610542142,718703573&fm=26&gp=0.jpg";
        data.imageType.picTwo.width = 120;
        data.imageType.picTwo.height = 180;

        data.bottomTip = new BottomTip();
        data.bottomTip.show = 1;
        data.bottomTip.text = "底部友情提示！！！";

        return data;
    }

    /**
     * Null, empty and "pink" all give the pink background, and so does any unrecognized string
     * such as "blue".
     */
    public int getDialogBg() {
        if (TextUtils.isEmpty(dialogBg)) {
            return R.drawable.dialog_bg_pink;
        } else if ("pink".equals(dialogBg)) {
            return R.drawable.dialog_bg_pink;
        } else if ("white".equals(dialogBg)) {
            return R.drawable.dialog_bg_white;
        } else if ("purple".equals(dialogBg)) {
            return R.drawable.dialog_bg_purple;
        } else if ("purple_stroke".equals(dialogBg)) {
            return R.drawable.dialog_bg_purple_stroke;
        }
        return R.drawable.dialog_bg_pink;
    }

    public int getContentColor(){
        // Only "purple" gets white text; "purple_stroke" and every other value get c_333333.
        if (!TextUtils.isEmpty(dialogBg) && "purple".equals(dialogBg)){
            return R.color.white;
        }else {
            return R.color.c_333333;
        }
    }

    /**
     * This has a side effect. When exactly one button is set, it moves into rightButton and
     * leftButton is cleared, so left-only becomes right-only. A second call then sees right-only
     * and returns true again. With both buttons or neither set, nothing changes and the result is
     * false.
     */
    public boolean isOneButtonStyle() {
        boolean isOneButton = (leftButton != null && rightButton == null) || (leftButton == null && rightButton != null);
        if (isOneButton) {
            if (rightButton == null) {
                rightButton = leftButton;
            }
            leftButton = null;
        }
        return isOneButton;
    }
}
