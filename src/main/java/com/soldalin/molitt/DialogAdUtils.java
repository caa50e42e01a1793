/*
 * Shows an ad-style dialog inside a container the caller supplies, built from a DialogAdInfo
 * model. showDialogAd inflates a one-button or two-button layout and fills in the title, pictures,
 * icon, content, close buttons and action buttons. Every clickable part reports through
 * closeDialog to one OnButtonListener, which receives a string tag and whether the dialog should
 * close. The dialog never removes itself. showNativeAd asks the ad loader to render into the
 * layout's rlNative slot, and each result of that request triggers preloadDialogAd. VIP users skip
 * the native ad and get a short scale pulse instead.
 */
package com.soldalin.molitt;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.norrovex.adbase.InitializeManager;
import com.norrovex.adbase.callback.ADBannerCallback;
import com.norrovex.adbase.loader.ADLoader;
import com.norrovex.adbase.model.ADEntry;
import com.norrovex.adbase.model.AdParamsBuilder;
import com.norrovex.adbase.model.LogEntry;
import com.norrovex.adbase.model.LogKey;
import com.norrovex.adbase.type.ADType;
import com.soldalin.molitt.manager.UserManager;
import com.soldalin.molitt.model.DialogAdInfo;
import com.soldalin.molitt.util.UIUtil;

public class DialogAdUtils {
    /**
     * dialogAdInfo must not be null, because it is read on every path, including the early exit.
     * Closing is left entirely to the listener, which gets the tag and the close flag from each
     * click.
     */
    public static void showDialogAd(Activity activity, ViewGroup container, DialogAdInfo dialogAdInfo, OnButtonListener listener) {
        // With no container, the model is written as JSON to both the remote log and logcat, and
        // nothing is shown.
        if (container == null) {
            AppNative.printAliLog("dialog_ad_error", new Gson().toJson(dialogAdInfo));
            Log.e("DialogAdUtils", "showDialogAd fail " + new Gson().toJson(dialogAdInfo));
            return;
        }
        container.setVisibility(View.VISIBLE);
        // Clearing the container first means a repeat call replaces the previous dialog instead of
        // stacking a second one on top.
        container.removeAllViews();
        int layoutId = dialogAdInfo.isOneButtonStyle() ? R.layout.dialog_common_one_button : R.layout.dialog_common_two_button;

        Log.i("---------------------->", "showDialogAd: " + new Gson().toJson(dialogAdInfo));
        // The view is inflated with no parent, so the root layout parameters from the XML are
        // dropped. The MATCH_PARENT parameters passed to addView are what make it fill the
        // container.
        View view = LayoutInflater.from(container.getContext()).inflate(layoutId, null);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        final ImageView ivGirl = view.findViewById(R.id.ivGirl);
        final TextView tvDialogTitle = view.findViewById(R.id.tvDialogAdTitle);
        // INVISIBLE, unlike the GONE used elsewhere, keeps the space for the girl image and the
        // title when there is no title text, so the layout below stays where it is.
        ivGirl.setVisibility(dialogAdInfo.dialogAdTitle == null || TextUtils.isEmpty(dialogAdInfo.dialogAdTitle.title) ? View.INVISIBLE : View.VISIBLE);
        tvDialogTitle.setVisibility(dialogAdInfo.dialogAdTitle == null || TextUtils.isEmpty(dialogAdInfo.dialogAdTitle.title) ? View.INVISIBLE : View.VISIBLE);
        if (dialogAdInfo.dialogAdTitle != null && !TextUtils.isEmpty(dialogAdInfo.dialogAdTitle.title)) {
            tvDialogTitle.setText(dialogAdInfo.dialogAdTitle.title);
            tvDialogTitle.setBackgroundResource(dialogAdInfo.dialogAdTitle.getTitleBg());
        }

        ImageView ivPicOne = view.findViewById(R.id.ivAdPicOne);
        ImageView ivPicTwo = view.findViewById(R.id.ivAdPicTwo);
        // A null imageType shows no pictures, as the check further down allows it.
        if (dialogAdInfo.imageType == null || dialogAdInfo.imageType.isNullPic()) {
            ivPicOne.setVisibility(View.GONE);
            ivPicTwo.setVisibility(View.GONE);
        } else if (dialogAdInfo.imageType.isOnePic()) {
            ivPicOne.setVisibility(View.VISIBLE);
            ivPicTwo.setVisibility(View.GONE);
            UIUtil.setImagePic(view.getContext(), ivPicOne, dialogAdInfo.imageType.picOne.url, dialogAdInfo.imageType.picOne.width, dialogAdInfo.imageType.picOne.height);
        } else if (dialogAdInfo.imageType.isTwoPic()) {
            ivPicOne.setVisibility(View.VISIBLE);
            ivPicTwo.setVisibility(View.VISIBLE);
            UIUtil.setImagePic(view.getContext(), ivPicOne, dialogAdInfo.imageType.picOne.url, dialogAdInfo.imageType.picOne.width, dialogAdInfo.imageType.picOne.height);
            UIUtil.setImagePic(view.getContext(), ivPicTwo, dialogAdInfo.imageType.picTwo.url, dialogAdInfo.imageType.picTwo.width, dialogAdInfo.imageType.picTwo.height);
        }


        ImageView ivDialogAdBg = view.findViewById(R.id.ivDialogAdBg);
        ivDialogAdBg.setBackgroundResource(dialogAdInfo.getDialogBg());

        final TextView ivBottomTip = view.findViewById(R.id.ivBottomTip);
        if (dialogAdInfo.bottomTip != null && dialogAdInfo.bottomTip.isShow()) {
            ivBottomTip.setVisibility(View.VISIBLE);
            ivBottomTip.setText(dialogAdInfo.bottomTip.text);
        } else {
            ivBottomTip.setVisibility(View.GONE);
        }

        View btnClose = view.findViewById(R.id.btnDialogAdClose);
        final View btnCloseGrey = view.findViewById(R.id.btnDialogAdCloseGrey);
        btnClose.setOnClickListener(v -> closeDialog("close", true, listener));
        btnCloseGrey.setOnClickListener(v -> closeDialog("close", true, listener));

        // delay is in seconds. 0 shows the close buttons at once; 1.5 hides them until (long)(1.5
        // * 1000) = 1500 ms have passed. The cast truncates, so 0.0009 becomes 0 ms.
        if (dialogAdInfo.delay == 0.0F) {
            btnClose.setVisibility(dialogAdInfo.showClosePink ? View.VISIBLE : View.GONE);
            btnCloseGrey.setVisibility(dialogAdInfo.showCloseGrey ? View.VISIBLE : View.GONE);
        } else {
            long ms = (long) (dialogAdInfo.delay * 1000);
            // The show flags are read when each posted runnable runs, after the delay.
            btnClose.postDelayed(() -> btnClose.setVisibility(dialogAdInfo.showClosePink ? View.VISIBLE : View.GONE), ms);
            btnCloseGrey.postDelayed(() -> btnCloseGrey.setVisibility(dialogAdInfo.showCloseGrey ? View.VISIBLE : View.GONE), ms);
        }

        ImageView ivAdImage = view.findViewById(R.id.ivAdImage);
        // A web icon takes priority over a local icon. If neither is flagged, the view is visible
        // but keeps whatever image the layout gives it.
        if (dialogAdInfo.imageType != null && dialogAdInfo.imageType.isShow()) {
            ivAdImage.setVisibility(View.VISIBLE);

            if (dialogAdInfo.imageType.isShowWebIcon()) {
                UIUtil.setImagePic(view.getContext(), ivAdImage, dialogAdInfo.imageType.iconUrl, dialogAdInfo.imageType.width, dialogAdInfo.imageType.height);
            } else if (dialogAdInfo.imageType.isShowLocalIcon()) {
                ivAdImage.setImageResource(dialogAdInfo.imageType.getLocalIcon());
            }

            // A stroke value of 0 means no background resource is applied.
            if (dialogAdInfo.imageType.getStroke() != 0) {
                ivAdImage.setBackgroundResource(dialogAdInfo.imageType.getStroke());
            }

        } else {
            ivAdImage.setVisibility(View.GONE);
        }

        // A tap on the root, or on any child that does not handle the click itself, reports
        // "close". It passes closeOutside as the close flag, so a false value keeps the dialog
        // open on outside taps.
        view.setOnClickListener(v -> closeDialog("close", dialogAdInfo.closeOutside, listener));

        // The ad request is asynchronous, so the text and buttons below are filled in before any
        // ad arrives.
        showNativeAd(activity, dialogAdInfo, view);

        TextView content = view.findViewById(R.id.tvAdContent);
        content.setVisibility(!TextUtils.isEmpty(dialogAdInfo.content) ? View.VISIBLE : View.GONE);

        CharSequence mainText = "";
        if (!TextUtils.isEmpty(dialogAdInfo.content)) {
            // Content with "color" anywhere in it is parsed as HTML, for example <font
            // color='#f00'>x</font>. Plain text is trimmed first; HTML content is not.
            if (dialogAdInfo.content.contains("color")) {
                mainText = getContentText(dialogAdInfo.content);
            } else {
                mainText = dialogAdInfo.content.trim();
            }

        }
        content.setText(mainText);

        content.setTextColor(ContextCompat.getColor(view.getContext(), dialogAdInfo.getContentColor()));

        final TextView btn1 = view.findViewById(R.id.tvDialogAdLeftBtn);
        final TextView btn2 = view.findViewById(R.id.tvDialogAdRightBtn);

        View btn1Parent = view.findViewById(R.id.tvDialogAdLeftBtnParent);
        View btn2Parent = view.findViewById(R.id.tvDialogAdRightBtnParent);

        // When neither button model is present, the whole button row is hidden. When both are
        // present, both slots show. When exactly one is present, only the right slot is shown.
        if (dialogAdInfo.leftButton == null && dialogAdInfo.rightButton == null) {
            view.findViewById(R.id.llDialogAdButton).setVisibility(View.GONE);
        } else {
            if (dialogAdInfo.leftButton != null && dialogAdInfo.rightButton != null) {
                btn1Parent.setVisibility(View.VISIBLE);
                btn2Parent.setVisibility(View.VISIBLE);
            } else {
                if (btn1Parent != null) {
                    btn1Parent.setVisibility(View.GONE);
                }
                btn2Parent.setVisibility(View.VISIBLE);
            }

            if (dialogAdInfo.leftButton != null) {
                dialogAdInfo.leftButton.initView(btn1, view.findViewById(R.id.videoIconLeft));
            }
            dialogAdInfo.rightButton.initView(btn2, view.findViewById(R.id.videoIconRight));

            if (dialogAdInfo.leftButton != null) {
                // Each action button reports its own extraData as the tag and its own clickClose
                // flag as the close decision.
                btn1.setOnClickListener(v -> closeDialog(dialogAdInfo.leftButton.extraData, dialogAdInfo.leftButton.clickClose, listener));
            }
            btn2.setOnClickListener(v -> closeDialog(dialogAdInfo.rightButton.extraData, dialogAdInfo.rightButton.clickClose, listener));
        }


        if (UserManager.getInstance().isVip()) {
            // The pulse is posted so that it starts once the view has been attached and laid out.
            view.post(() -> {
                startAnimation(view);
            });
        }
    }

    /**
     * 启动动画的方法
     *
     * @param targetView 要执行动画的视图
     */
    private static void startAnimation(View targetView) {
        // 创建一个缩放动画
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1.0f, 1.05f, 1.1f, 1.05f, 1.0f); // 缩放比例从1.0f到1.1f再回到1.0f
        // Five keyframes over 300 ms give four segments of about 75 ms each: growing to 1.1 and
        // shrinking back to 1.0. Scaling uses the view's pivot, which is its center unless it has
        // been changed.
        scaleAnimator.setDuration(300); // 动画持续时间设置为300毫秒

        // 设置动画更新监听器
        scaleAnimator.addUpdateListener(animation -> {
            float scale = (float) animation.getAnimatedValue();
            // 应用缩放比例到视图的X和Y轴
            targetView.setScaleX(scale);
            targetView.setScaleY(scale);
        });

        // 启动动画
        scaleAnimator.start();
    }


    /**
     * extraData is "close" for both close buttons and for root taps, otherwise the tapped button's
     * extraData. isClose is always true for the close buttons.
     */
    public interface OnButtonListener {
        void onClick(String extraData, boolean isClose);
    }

    /**
     * With a null listener, every click is silently ignored.
     */
    private static void closeDialog(String from, boolean isClose, OnButtonListener listener) {
        if (listener != null) {
            listener.onClick(from, isClose);
        }
    }

    /**
     * The request uses AppActivity.instance as its context, not the activity argument. The slot is
     * set to INVISIBLE rather than GONE, so its 280x160 space stays reserved when ads are off or
     * the user is VIP.
     */
    private static void showNativeAd(Activity activity, DialogAdInfo dialogAdInfo, View view) {
        ViewGroup container = view.findViewById(R.id.rlNative);
        if (AppActivity.instance == null || AppActivity.instance.isAdClose() || UserManager.getInstance().isVip()) {
            if (container != null) {
                container.setVisibility(View.INVISIBLE);
            }
            return;
        }
        container.setVisibility(View.VISIBLE);
        ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(AppActivity.instance, ADType.RENDER_DIALOG).setContainer(container)
                        .setADSize(AdParamsBuilder.ADTemplateSize.BANNER_CUSTOME)
                        .setWidthAndHeight(280, 160)
                , new ADBannerCallback() {
                    // Log entries other than SHOW_FAIL are sent at once. A SHOW_FAIL entry is only
                    // stored until onError sets printFinal, which then resends the last stored
                    // entry. This way a failure is reported only when the whole request has
                    // failed.
                    boolean printFinal = false;
                    LogEntry logEntry = null;

                    @Override
                    public void onSuccess(ADEntry adEntry, int width, int height) {
                        // Success and failure both start a preload, so every native request is
                        // followed by one preload attempt.
                        preloadDialogAd();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        printFinal = true;
                        printLogLocal(logEntry);
                        preloadDialogAd();
                    }

                    @Override
                    public void printLog(LogEntry logEntry) {
                        this.logEntry = logEntry;
                        printLogLocal(logEntry);
                    }

                    private void printLogLocal(LogEntry logEntry) {
                        if (logEntry == null) {
                            return;
                        }
                        if (printFinal || logEntry.getLogKey() != LogKey.SHOW_FAIL) {
                            // The extra field is filled only for SHOW_FAIL, as "code,msg". For
                            // example, code 3 with message "no fill" gives "3,no fill".
                            String ex = logEntry.logKey == LogKey.SHOW_FAIL ? logEntry.code + "," + logEntry.msg : null;
                            AppActivity.printAliLog(ADType.RENDER_DIALOG, logEntry.logKey.getValue(), logEntry.vendorType, "dialog", logEntry.posId, dialogAdInfo.slot, ex);
                        }
                    }
                });
    }


    public static void preloadDialogAd() {
        // The preload runs only when AppActivity.instance exists, ads are not closed, and the
        // dialog cache is enabled. No container is given to this request.
        if (AppActivity.instance == null || AppActivity.instance.isAdClose()) {
            return;
        }
        if (!InitializeManager.getInstance().enableDialogCache()) {
            return;
        }
        ADLoader.getInstance().loadADAsync(AdParamsBuilder.createAdType(AppActivity.instance, ADType.PRELOAD_DIALOG)
                        .setADSize(AdParamsBuilder.ADTemplateSize.BANNER_CUSTOME)
                        .setWidthAndHeight(280, 160)
                , new ADBannerCallback() {
                    boolean printFinal = false;
                    LogEntry logEntry = null;

                    @Override
                    public void onSuccess(ADEntry adEntry, int width, int height) {
                    }

                    @Override
                    public void onError(int code, String msg) {
                        printFinal = true;
                        printLogLocal(logEntry);
                    }

                    @Override
                    public void printLog(LogEntry logEntry) {
                        this.logEntry = logEntry;
                        printLogLocal(logEntry);
                    }

                    private void printLogLocal(LogEntry logEntry) {
                        if (logEntry == null) {
                            return;
                        }
                        // Only cache-success and show-success entries are sent at once. Any other
                        // entry waits until onError, which sends the last one stored.
                        if (printFinal || logEntry.getLogKey() == LogKey.CACHE_AD_SUC || logEntry.getLogKey() == LogKey.SHOW_SUCCESS) {
                            String ex = logEntry.logKey == LogKey.SHOW_FAIL ? logEntry.code + "," + logEntry.msg : null;
                            AppActivity.printAliLog(ADType.PRELOAD_DIALOG, logEntry.logKey.getValue(), logEntry.vendorType, "dialog", logEntry.posId, "preload", ex);
                        }
                    }
                });
    }


    /**
     * The two-argument Html.fromHtml exists from API 24 (N) onward, and FROM_HTML_MODE_LEGACY
     * gives the same parsing as the older one-argument form.
     */
    public static Spanned getContentText(String content) {
        Spanned result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            result = Html.fromHtml(content);
        } else {
            result = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY);
        }
        return result;
    }

}
