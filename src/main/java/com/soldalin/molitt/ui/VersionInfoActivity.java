/*
 * Builds a plain-text diagnostic report and lets the user copy it to the clipboard. BaseActivity's
 * onCreate drives the order: the title bar is configured, the layout is inflated, initView binds
 * the text view and copy button, and then initData assembles the report. The report is built line
 * by line in one StringBuilder and set on the view in a single call. It covers release readiness,
 * build and package versions, channel values, ad price totals, device identifiers and OS details.
 * canRelease also fills logInfo, which is appended only when the build is judged not releasable.
 */
package com.soldalin.molitt.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldalin.molitt.ADPriceUtil;
import com.soldalin.molitt.AppNative;
import com.soldalin.molitt.R;
import com.soldalin.molitt.app.App;
import com.soldalin.molitt.model.DeviceDetailInfo;
import com.soldalin.molitt.model.PhoneInfo;
import com.soldalin.molitt.ui.base.BaseActivity;
import com.soldalin.molitt.ui.titlebar.TitleBarBuild;
import com.soldalin.molitt.ui.titlebar.TitleBarSimple;
import com.soldalin.molitt.util.DeviceUuidFactory;
import com.soldalin.molitt.util.MacUtil;
import com.soldalin.molitt.util.SystemUtils;
import com.soldalin.molitt.util.ToastUtil;

public class VersionInfoActivity extends BaseActivity
{

    @Override
    protected void initTitleBar(TitleBarBuild build)
    {
        build.config(TitleBarSimple.newInstance())
             .setTitle("版本信息");
    }


    @Override
    protected View getActivityContentView(ViewGroup root, LayoutInflater inflater)
    {
        // attachToRoot is false because BaseActivity may wrap the returned view in a new
        // container; a view that already had a parent would make that later addView throw.
        return inflater.inflate(R.layout.activity_version_info, root, false);
    }

    private TextView tvContent;

    @Override
    protected void initView(Bundle savedInstanceState, View view)
    {
        // Must be bound here, because BaseActivity calls initView before initData, and initData
        // writes the report into this view.
        tvContent = findViewById(R.id.tvContent);

        findViewById(R.id.btnCopy).setOnClickListener(v -> {
            // The clipboard comes from the application instance; if it is null, nothing is copied
            // and no toast is shown.
            ClipboardManager cm = (ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                // Copies whatever the view shows at click time, so if initData failed the clip
                // holds the layout's text. The clip label is null.
                cm.setPrimaryClip(ClipData.newPlainText(null, tvContent.getText()
                                                                       .toString()));
                ToastUtil.showToast("复制成功");
            }
        });
    }

    @Override
    protected void setListener()
    {
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // Any exception below, such as NameNotFoundException from getPackageInfo, is caught and
        // printed, and the rest of the report is never set.
        try {
            StringBuilder builder = new StringBuilder();

            // Must run before the check at the end, since canRelease is the only place logInfo
            // gets assigned.
            boolean release = canRelease();
            builder.append(String.format("[可否上线] %s \n", release ? "可上线" : "不可上线"));
            builder.append(String.format("[接口环境] %s \n", "正式环境"));

            builder.append(String.format("[发布时间] %s \n", SystemUtils.getBuildTime()));

            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                builder.append(String.format("[市场版本号] %s \n", packageInfo.versionCode));
                builder.append(String.format("[市场版本名] %s \n", packageInfo.versionName));
            }

            builder.append(String.format("[市场渠道] %s \n", App.CHANNEL));
            // A null or empty CID is shown as a fixed placeholder instead of a blank value.
            builder.append(String.format("[cid渠道] %s \n", TextUtils.isEmpty(App.CID) ? "空" : App.CID));

            builder.append("--------------------------------------------\n");
            builder.append(String.format("[当前归因总价值 val] %s \n", ADPriceUtil
                    .getAdSingleTotalPrice()));
            builder.append(String.format("[历史归因总价值 tval] %s \n", ADPriceUtil.getAdTotalPrice()));
            builder.append(String.format("[每日归因总价值 dval] %s \n", ADPriceUtil
                    .getAdDailyPrice()));

            builder.append("--------------------------------------------\n");
            // The three string identifiers fall back to fixed messages when empty. The four IDs
            // read from deviceDetailInfo are skipped entirely when it is null.
            DeviceDetailInfo deviceDetailInfo = AppNative.getDeviceDetailInfo();
            String imei = PhoneInfo.getIMEI();
            String mac = MacUtil.getMacFromHardware(App.getInstance());
            String deviceId = DeviceUuidFactory.getInstance().getDeviceUuid();
            builder.append(String.format("[IMEI] %s \n", TextUtils.isEmpty(imei) ? "no permission" : imei));
            builder.append(String.format("[MAC] %s \n", TextUtils.isEmpty(mac) ? "fail get mac address" : mac));
            builder.append(String.format("[DEVICE_ID] %s \n", TextUtils
                    .isEmpty(deviceId) ? "fail get deviceId" : deviceId));
            if (deviceDetailInfo != null) {
                builder.append(String.format("[ANDROID_ID] %s \n", deviceDetailInfo.androidId));
                builder.append(String.format("[OAID] %s \n", deviceDetailInfo.oaid));
                builder.append(String.format("[VAID] %s \n", deviceDetailInfo.vaid));
                builder.append(String.format("[AAID] %s \n", deviceDetailInfo.aaid));

            }

            builder.append(String.format("[API] %s\n", 8));
            builder.append(String.format("[PHONE_SDK_SYS] %1s, %2s \n", Build.VERSION.SDK_INT, Build.VERSION.RELEASE));
            builder.append(String.format("[PHONE_MANU_MODEL] %1s, %2s \n", Build.MANUFACTURER, Build.MODEL));
            builder.append(String.format("[DEBUG & LOG & TEST] %1s,%2s,%3s \n",
                    false, false, false));
            // The log section appears only for a non-releasable build that has a non-empty reason.
            // With the current check, that reason is the debuggable-build line.
            if (!release && !TextUtils.isEmpty(logInfo)) {
                builder.append("--------------------------------------------\n");
                builder.append("[LOG]: \n");
                builder.append(logInfo + "\n");
            }

            tvContent.setText(builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private String logInfo;

    /**
     * Releasable unless the application is debuggable. For example, a debug build gives check =
     * false and logInfo = one reason line. A release build returns true and leaves logInfo
     * untouched, so it stays null on first use.
     */
    private boolean canRelease()
    {
        boolean check = true;
        StringBuilder illegalConfig = new StringBuilder();

        if (SystemUtils.isApkDebugable(getApplication())) {
            check = false;
            illegalConfig.append("发布配置: 当前为开发包\n");
        }

        if (!check) {
            logInfo = illegalConfig.toString();
        }
        return check;
    }


}
