/*
 * Overlays an ad layout on the activity's content and runs an in-app update panel driven by a
 * Version object that moves through INIT, DOING and DONE. initAD must run first: it registers for
 * EventBus events, attaches the overlay and caches the panel views, and handleVersion later shows
 * the panel and renders it from the Version state. The confirm button starts an Aria download,
 * whose listener callbacks write percent and status back into the Version and re-render through
 * setViewStatus. Once the download is DONE, the same button hands the APK file and md5 to
 * SystemUtils.verifyAndInstallApk. The public flags queue one-shot native callbacks that are
 * released only after the activity has both resumed and gained window focus.
 */
package com.soldalin.molitt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTaskListener;
import com.arialyy.aria.core.task.DownloadTask;
import com.baidu.mobstat.StatService;
import com.soldalin.molitt.app.App;
import com.soldalin.molitt.app.SPConstant;
import com.soldalin.molitt.manager.CocosManager;
import com.soldalin.molitt.model.Version;
import com.soldalin.molitt.model.event.PayEvent;
import com.soldalin.molitt.model.event.ShareSuccessEvent;
import com.soldalin.molitt.ui.ADActivity;
import com.soldalin.molitt.ui.dialog.RemindDialogBuild;
import com.soldalin.molitt.util.FileUtil;
import com.soldalin.molitt.util.NetworkUtils;
import com.soldalin.molitt.util.PageUtil;
import com.soldalin.molitt.util.SPUtils;
import com.soldalin.molitt.util.SystemUtils;
import com.soldalin.molitt.util.ToastUtil;
import timber.log.Timber;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseVersionActivity extends ADActivity implements DownloadTaskListener {
    /**
     * Request code passed to verifyAndInstallApk and matched again in onActivityResult, so both
     * uses must keep sharing this constant.
     */
    private final static int GET_UNKNOWN_APP_SOURCES = 17;
    /**
     * Matched in onActivityResult, where it only chooses between a success toast and a failure
     * toast.
     */
    public static final int REQUEST_CODE_SET_WALLPAPER = 2;

    /**
     * Null until handleVersion runs, yet the confirm handler, the render methods and the download
     * callbacks all read it, so handleVersion must come before any of them.
     */
    private Version version;
    private TextView tvTitle, tvContent, tvCancel, tvSure;
    private View lineUpdateNormal, divider, ivClose;
    private LinearLayout llDouble;
    private ViewGroup versionLayout;
    /**
     * Inflated lazily by setViewVisibility; mProgressBar and tvProgress stay null until that first
     * inflation.
     */
    private ViewStub viewProgress;
    private ProgressBar mProgressBar;
    private TextView tvProgress;
    private RelativeLayout parentViewGroup;
    private ImageView ivLaunch;
    /**
     * Set by systemNotify so that notifyStatus runs at most once per activity instance.
     */
    private boolean isFirst;

    /**
     * 猎豹播放标记
     */
    public boolean playLiebaoFlag = false;
    /**
     * 启动网页标记
     */
    public boolean launchWebFlag = false;
    /**
     * 启动微信小程序
     */
    public boolean launchWxMiniFlag = false;

    /**
     * 注册事件
     *
     * @param savedInstanceState
     */
    protected ViewGroup initAD(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; onShareSuccessEvent and onPayEvent receive
        // nothing before this call.
        EventBus.getDefault().register(this);

        // The overlay is added last to the content root, so it is drawn above whatever layout the
        // subclass has already set.
        parentViewGroup = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.layout_ad, null);
        ViewGroup rootView = findViewById(android.R.id.content);
        rootView.addView(parentViewGroup);

        ivLaunch = parentViewGroup.findViewById(R.id.ivLaunch);
        ivLaunch.setVisibility(View.VISIBLE);

        super.adSplash(parentViewGroup);

        versionLayout = parentViewGroup.findViewById(R.id.rlVersion);
        versionLayout.setOnClickListener(v -> {
            //拦截点击事件: 防止点击穿透到下面的ad页面
        });
        // Hidden until handleVersion supplies a Version to render.
        versionLayout.setVisibility(View.GONE);
        tvTitle = versionLayout.findViewById(R.id.tvTitle);
        lineUpdateNormal = versionLayout.findViewById(R.id.lineUpdateNormal);
        llDouble = versionLayout.findViewById(R.id.llDouble);
        divider = versionLayout.findViewById(R.id.divider);
        ivClose = versionLayout.findViewById(R.id.ivClose);
        tvCancel = versionLayout.findViewById(R.id.tvCancel);

        // Close and cancel only hide the panel and leave the Version state untouched.
        ivClose.setOnClickListener(v -> versionLayout.setVisibility(View.GONE));
        tvCancel.setOnClickListener(v -> {
            versionLayout.setVisibility(View.GONE);
        });

        tvSure = versionLayout.findViewById(R.id.tvSure);
        // The action depends on status: DONE installs, INIT starts update(), and DOING does
        // nothing.
        tvSure.setOnClickListener(v -> {
            if (version.isStatus(Version.DownloadStatus.DONE)) {
                // When this returns false, the status returns to INIT and the label reverts to
                // confirmText, so the next tap downloads the file again.
                if (!SystemUtils.verifyAndInstallApk(this, FileUtil.getDownloadApkFile(), version.md5, GET_UNKNOWN_APP_SOURCES)) {
                    version.setStatus(Version.DownloadStatus.INIT);
                    //手动校验完文件之后,更换为INIT状态
                    setViewVisibility(version.confirmText);
                }
            } else if (version.isStatus(Version.DownloadStatus.INIT)) {
                update();
            }
        });
        tvContent = versionLayout.findViewById(R.id.tvContent);

        viewProgress = versionLayout.findViewById(R.id.viewProgress);

        // Requires AppActivity.instance to be set already, because it is dereferenced without a
        // check.
        AppActivity.instance.showSplashAD();

        // Statistics start only when App.isFirstInstall() returns false.
        if (!App.isFirstInstall()) {
            StatService.start(this);
        }
        return parentViewGroup;
    }

    /**
     * In INIT, an APK already on disk whose md5 matches moves the status straight to DONE, so the
     * button offers installation without a new download. A missing or mismatching file leaves the
     * status at INIT.
     */
    public void handleVersion(Version version) {
        if (version.isStatus(Version.DownloadStatus.INIT)) {//初始状态,校验文件判断是否已经下载
            File file = new File(FileUtil.getDownloadApkFile());
            if (file.exists()) {
                if (SystemUtils.verify(file, version.md5)) {
                    version.setStatus(Version.DownloadStatus.DONE);
                }
            }
        }
        Timber.d("DONE ? " + version.isStatus(Version.DownloadStatus.DONE));
        // Stored before setViewStatus, which reads the field rather than the parameter.
        this.version = version;
        versionLayout.setVisibility(View.VISIBLE);
        setViewStatus();
    }

    /**
     * Without a network connection, only a toast is shown and the state is unchanged. Otherwise,
     * the state becomes DOING at 0 and is rendered before the download is created, so the progress
     * bar appears at once.
     */
    private void update() {
        if (NetworkUtils.isNetworkAvailable()) {
            divider.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
            version.setPercent(0);
            version.setStatus(Version.DownloadStatus.DOING);
            setViewStatus();
            String downloadPath = FileUtil.getDownloadApkFile();
            Timber.d("downloadPath: " + downloadPath);
            Timber.d("downloadUrl: " + version.downUrl);
            // Registers this activity as the Aria listener so that the onTask callbacks below
            // receive this download's events.
            Aria.download(this).register();
            Aria.download(this)
                    .load(version.downUrl)
                    .setFilePath(downloadPath, true)
                    .ignoreCheckPermissions()
                    .create();
        } else {
            AppNative.toast(getString(R.string.error_no_network));
        }
    }

    /**
     * Chooses the confirm label from the status. In DOING it also pushes the percent into the bar
     * and the text; the int cast drops any fraction before formatting, and a trailing "%" is
     * appended.
     */
    private void setViewStatus() {
        if (version.isStatus(Version.DownloadStatus.DOING)) {//进度条文字显示逻辑
            setViewVisibility(getString(R.string.dialog_download_background));
            // This works only because the setViewVisibility call just above inflates the stub and
            // assigns mProgressBar.
            mProgressBar.setProgress((int) version.percent);
            tvProgress.setText(String.format(getString(R.string.dialog_download_percent), (int) version.percent) + "%");
        } else if (version.isStatus(Version.DownloadStatus.DONE)) {//版本TEXT逻辑
            setViewVisibility(version.getCompleteText());
        } else if (version.isStatus(Version.DownloadStatus.INIT)) {
            setViewVisibility(version.confirmText);
        }
    }

    private void setViewVisibility(String sure) {
        // A ViewStub leaves its parent once inflated, so this check makes the inflation happen
        // only once.
        if (viewProgress.getParent() != null) {
            viewProgress.inflate();
            // These are looked up on the activity window rather than on versionLayout.
            mProgressBar = findViewById(R.id.progressBar);
            tvProgress = findViewById(R.id.tvProgress);
        }
        // DOING shows only the progress view and hides the content, the divider line, the button
        // row and the close icon.
        viewProgress.setVisibility(version.isStatus(Version.DownloadStatus.DOING) ? View.VISIBLE : View.GONE);

        tvContent.setVisibility(version.isStatus(Version.DownloadStatus.DOING) ? View.GONE : View.VISIBLE);
        if (tvContent.getVisibility() == View.VISIBLE) {
            tvContent.setText(version.infoCode);
        }

        tvTitle.setText(version.title);

        lineUpdateNormal.setVisibility(version.isStatus(Version.DownloadStatus.DOING) ? View.GONE : View.VISIBLE);
        llDouble.setVisibility(version.isStatus(Version.DownloadStatus.DOING) ? View.GONE : View.VISIBLE);

        // Cancel appears only in INIT for a non-forced update, and close is hidden during DOING or
        // for a forced update. For example, a forced update in INIT shows neither, so confirming
        // is the only way out.
        tvCancel.setVisibility(version.isStatus(Version.DownloadStatus.INIT)
                && !version.isForce() ? View.VISIBLE : View.GONE);

        ivClose.setVisibility(version.isStatus(Version.DownloadStatus.DOING) ||
                version.isForce() ? View.GONE : View.VISIBLE);

        // The divider mirrors cancel, so it appears only when two buttons sit side by side.
        divider.setVisibility(tvCancel.getVisibility());

        tvSure.setText(sure);
        tvCancel.setText(version.cancelText);
    }


    @Override
    public void onTaskRunning(DownloadTask task) {
        Timber.d("running............");
        // Aria reports an integer percent, and each tick re-asserts DOING before re-rendering.
        int percent = task.getPercent();
        version.setPercent(percent);
        version.setStatus(Version.DownloadStatus.DOING);
        setViewStatus();
    }

    @Override
    public void onTaskComplete(DownloadTask task) {
        Timber.d("taskComplete");
        // Sets 100 and DONE, so the button shows getCompleteText and the next tap installs.
        version.setPercent(100);
        version.setStatus(Version.DownloadStatus.DONE);
        setViewStatus();
    }

    /**
     * Called through the two-argument overload below; resetting to INIT at 0 makes the confirm
     * button restart the download.
     */
    public void onTaskFail(DownloadTask task) {
        AppNative.toast("Download failed!");
        version.setStatus(Version.DownloadStatus.INIT);
        version.setPercent(0);
        setViewStatus();
    }

    @Override
    public void onTaskFail(DownloadTask task, Exception e) {
        onTaskFail(task);
    }

    /**
     * The remaining listener callbacks leave the state alone; only running, complete and fail
     * change the panel.
     */
    @Override
    public void onWait(DownloadTask task) {
    }

    @Override
    public void onPre(DownloadTask task) {
    }

    @Override
    public void onTaskPre(DownloadTask task) {
    }

    @Override
    public void onTaskResume(DownloadTask task) {
    }

    @Override
    public void onTaskStart(DownloadTask task) {
    }

    @Override
    public void onTaskStop(DownloadTask task) {
    }

    @Override
    public void onTaskCancel(DownloadTask task) {
    }

    @Override
    public void onNoSupportBreakPoint(DownloadTask task) {
    }

    /**
     * 通知开关
     */
    private void notifyStatus() {
        // Shown only while the NOTIFY_DIALOG preference is empty and notifications are off.
        // Confirming opens the system settings and stores the current time, which stops the dialog
        // from appearing again.
        if (TextUtils.isEmpty(SPUtils.getInstance().getString(SPConstant.NOTIFY_DIALOG)) &&
                !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            RemindDialogBuild.create(this)
                    .setContent(R.string.dialog_notify)
                    .setConfirm(R.string.version_sure)
                    .setOnConfirmListener(v -> {
                        PageUtil.launchSystemNotify(getContext());
                        SPUtils.getInstance().putString(SPConstant.NOTIFY_DIALOG, System.currentTimeMillis() + "");
                    })
                    .buildDouble();
        }
    }


    public void setLaunchImgGone() {
        // ivLaunch is assigned only in initAD, so it is null before that call.
        if (ivLaunch != null) {
            ivLaunch.setVisibility(View.GONE);
        }
    }

    public void systemNotify() {
        if (!isFirst) {
            isFirst = true;
            notifyStatus();
        }
    }

    /**
     * onResume and the focus change can arrive in either order, so both call dataChange, and the
     * work runs on whichever arrives second.
     */
    private boolean isResume;
    private boolean isHasFocus;

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        dataChange();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        isHasFocus = hasFocus;
        dataChange();
    }

    /**
     * 必须在resume && windowfocus顺序之后才处理
     */
    private void dataChange() {
        // Each flag is cleared before its callback runs, so one set fires exactly one callback.
        if (isResume && isHasFocus) {
            AppNative.dataHandle();
            if (playLiebaoFlag) {
                playLiebaoFlag = false;
                AppNative.launchLiebaoCallBack(1);
            }
            if (launchWebFlag) {
                launchWebFlag = false;
                AppNative.launchWebCallback();
            }
            if (launchWxMiniFlag) {
                launchWxMiniFlag = false;
                AppNative.launchWxMiniCallback();
            }
            // Only isResume is cleared, so a later focus change alone, such as a dialog closing,
            // does not run this again until the next onResume.
            isResume = false;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GET_UNKNOWN_APP_SOURCES) {
            // After the install-source permission is granted, the same file and md5 are tried
            // again; the return value is ignored, so the Version status is left as it was.
            if (resultCode == Activity.RESULT_OK) {
                //请求安装未知应用来源的权限响应结果
                SystemUtils.verifyAndInstallApk(this, FileUtil.getDownloadApkFile(), version.md5, GET_UNKNOWN_APP_SOURCES);
            }
        } else if (requestCode == REQUEST_CODE_SET_WALLPAPER) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtil.showToast("设置动态壁纸成功");
            } else {
                ToastUtil.showToast("设置动态壁纸失败，您的手机暂不支持该功能");
            }
        }
    }

    /**
     * 分享回调
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareSuccessEvent(final ShareSuccessEvent event) {
        // Both handlers run on the main thread and pass CocosManager a lambda that captures the
        // event.
        CocosManager.getInstance().addCallback(() -> AppNative.shareCallback(event));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayEvent(final PayEvent event) {
        CocosManager.getInstance().addCallback(() -> AppNative.handleAfterPay(event.isSuccess, event.extraData));
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, matching the register call in initAD.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
