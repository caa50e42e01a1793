/*
 * Shows and updates one system notification for a single download task, drawn from a custom
 * RemoteViews layout. The constructor fills in the title, icon, start time and initial progress
 * bar. updateProgress, showPaused, showRestarted and showDownloadComplete then edit the same
 * RemoteViews and post it under task.getId(), so each call replaces that task's previous
 * notification. Because the views persist between calls, a method that leaves a view alone keeps
 * whatever the last call set. updateProgress throttles itself through lastUpdateTime and
 * updateInterval, and showRestarted resets that interval.
 */
package com.tencent.klevin.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.tencent.klevin.AppContext;
import com.tencent.klevin.R;
import com.tencent.klevin.ads.receiver.NotificationBroadcastReceiver;
import com.tencent.klevin.ads.view.AlertDialogActivity;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.download.task.DownloadTask2;
import com.tencent.klevin.utils.BitmapLoader;
import com.tencent.klevin.utils.ProgressFormatter;
import com.tencent.klevin.utils.TextFormatter;

import java.util.Map;

public class DownloadNotification {

    private final DownloadTask2 task;
    private final NotificationUtils.Builder builder;
    private final NotificationManager manager;
    /**
     * Shared by every show/update method; edits accumulate across calls instead of starting from a
     * fresh layout.
     */
    private RemoteViews remoteViews;
    private String appName;
    /**
     * Time of the last refresh posted by updateProgress. Starting at 0 makes the first call always
     * pass the throttle.
     */
    private long lastUpdateTime = 0;
    // minimum time in ms between two progress refreshes
    private long updateInterval = 100;

    public DownloadNotification(Context context, DownloadTask2 task) {
        this.task = task;
        this.builder = new NotificationUtils.Builder(context);
        this.manager = NotificationUtils.getNotificationManager(context);
        this.remoteViews = new RemoteViews(
                context.getPackageName(), R.layout.klevin_download_notification_v2);

        String time = TextFormatter.formatTime(task.getStartTime());
        // The extras must hold String values under appName and appIconUrl, because the casts fail
        // on any other type.
        Map ext = task.getExtras();
        appName = (String) ext.get("appName");
        Bitmap appIcon = BitmapLoader.load((String) ext.get("appIconUrl"));

        remoteViews.setTextViewText(R.id.tv_task_begin_time, time);
        remoteViews.setTextViewText(R.id.klevin_notify_title, "正在下载 " + appName);
        remoteViews.setImageViewBitmap(R.id.klevin_notify_icon, appIcon);
        // The bar starts at 1 of a maximum of 100 and is not indeterminate.
        remoteViews.setProgressBar(R.id.notify_download_progress, 100, 1, false);

        ARMLog.d("KLEVINSDK_downloadApk", context.getString(R.string.klevin_init_apknotification, appName,
                ext.get("appIconUrl"), task.getFileName(), task.getTag()));
    }

    private PendingIntent createActivityIntent(Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT: a matching existing PendingIntent keeps its
        // identity and takes on this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                AppContext.getContext().getApplicationContext(),
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        return pendingIntent;
    }

    private PendingIntent createDialogIntent() {
        Intent intent = new Intent(AppContext.getContext().getApplicationContext(), AlertDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("url", task.getUrl());
        intent.putExtra("fileName", task.getFileName());
        intent.putExtra("taskId", task.getId());
        intent.putExtra("appName", appName);
        // The request code is the task id, so each task has its own dialog PendingIntent.
        // FLAG_CANCEL_CURRENT drops the earlier one for the task, so the dialog opens with the
        // extras set here.
        return PendingIntent.getActivity(
                AppContext.getContext().getApplicationContext(),
                task.getId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private PendingIntent createPauseIntent() {
        Intent intent = new Intent(AppContext.getContext().getApplicationContext(),
                NotificationBroadcastReceiver.class);
        intent.setAction("notification_pause");
        intent.putExtra("url", task.getUrl());
        intent.putExtra("fileName", task.getFileName());
        // FLAG_ONE_SHOT lets this broadcast fire once; each progress refresh or restart builds a
        // new one.
        return PendingIntent.getBroadcast(
                AppContext.getContext().getApplicationContext(),
                task.getId(), intent, PendingIntent.FLAG_ONE_SHOT);
    }

    private PendingIntent createRestartIntent() {
        Intent intent = new Intent(AppContext.getContext().getApplicationContext(),
                NotificationBroadcastReceiver.class);
        intent.setAction("notification_restart");
        intent.putExtra("url", task.getUrl());
        intent.putExtra("fileName", task.getFileName());
        return PendingIntent.getBroadcast(
                AppContext.getContext().getApplicationContext(),
                task.getId(), intent, PendingIntent.FLAG_ONE_SHOT);
    }

    public void showDownloadComplete() {
        // The install intent targets the save directory and file name joined with "/". A null
        // result means no notification is posted.
        Intent intent = AppContext.getContext().getInstallIntent(task.getSaveDir() + "/" + task.getFileName());
        if (intent == null) {
            return;
        }
        PackageManager packageManager = AppContext.getContext().getApplicationContext().getPackageManager();
        // If no activity can handle the install intent, the completion notice is skipped and the
        // last progress notification stays as it was.
        if (packageManager.queryIntentActivities(intent, 0).size() <= 0) {
            return;
        }
        remoteViews.setTextViewText(R.id.klevin_notify_title, "已完成下载 " + appName);
        remoteViews.setTextViewText(R.id.klevin_notify_message, "点击立刻安装");
        // Hiding the bar and the pause/restart button persists in remoteViews until updateProgress
        // or showRestarted makes them visible again.
        remoteViews.setViewVisibility(R.id.notify_download_progress, View.GONE);
        remoteViews.setViewVisibility(R.id.klevin_notify_pause_restart, View.GONE);

        Notification notification = builder.setSmallIcon(R.mipmap.klevin_notification_small_icon)
                .setContent(remoteViews).setOngoing(false).setAutoCancel(true).setDefaults(-1)
                .setPriority(2).setContentIntent(createActivityIntent(intent)).build();

        try {
            // Uses the same id as the progress notifications, so the completed notice replaces
            // them. A failure to post is only logged.
            manager.notify(task.getId(), notification);
        } catch (Exception e) {
            Log.e("KLEVINSDK_apkNotification", "downOver:" + e.toString());
        }
    }

    public void updateProgress(long curBytes, long totalBytes) {
        long now = System.currentTimeMillis();
        // A refresh happens only when more than updateInterval ms have passed. For example, with
        // an interval of 5000 and the last refresh at 10,000, calls until 15,000 are dropped.
        if (now - lastUpdateTime > updateInterval) {
            String leftTime = "--分--秒";
            long leftBytes = task.getTotalBytes() - task.getDownloadedBytes();
            lastUpdateTime = System.currentTimeMillis();
            // While the speed is zero, the placeholder time and the 100 ms interval remain. The
            // first nonzero speed switches to one refresh per 5000 ms, which lasts until
            // showRestarted resets it.
            if (task.getSpeed() != 0) {
                // Seconds left is remaining bytes divided by speed, truncated. For example,
                // 1,000,000 bytes left at a speed of 300,000 gives 3.33, shown as 3.
                int secondLeft = (int) (leftBytes / (float) task.getSpeed());
                leftTime = TextFormatter.formatTime(secondLeft);
                updateInterval = 5000;
            }
            remoteViews.setTextViewText(R.id.klevin_notify_message,
                    AppContext.getContext().getApplicationContext().getString(R.string.klevin_notification_message,
                            ProgressFormatter.formatProgress(task.getDownloadedBytes(), task.getTotalBytes()),
                            ProgressFormatter.formatSize(task.getSpeed()), leftTime));
            remoteViews.setProgressBar(R.id.notify_download_progress,
                    100, task.getProgress(), false);
            // Running state: the button shows the pause icon and sends the pause broadcast.
            remoteViews.setImageViewResource(
                    R.id.klevin_notify_pause_restart,
                    R.mipmap.klevin_notification_pause_icon);
            remoteViews.setOnClickPendingIntent(R.id.klevin_notify_pause_restart,
                    createPauseIntent());
            // Visibility is set again here because showDownloadComplete may have hidden these
            // views.
            remoteViews.setViewVisibility(R.id.notify_download_progress, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.klevin_notify_pause_restart, View.VISIBLE);

            // Posted with a vibration pattern of {0} and no sound. Tapping the notification body
            // opens the dialog activity for this task.
            Notification notification = builder.setSmallIcon(R.mipmap.klevin_notification_small_icon)
                    .setContent(remoteViews).setOngoing(false).setAutoCancel(true).setDefaults(8)
                    .setPriority(2).setContentIntent(createDialogIntent()).setVibrate(new long[]{0})
                    .setSound((Uri) null).build();

            try {
                manager.notify(task.getId(), notification);
            } catch (Exception e) {
                Log.e("KLEVINSDK_apkNotification", "updateProgress:" + e.toString());
            }
        }
    }

    public void showPaused() {
        // The paused text shows only progress, with no speed or time. The visibility of the bar
        // and button is left as the last call set it.
        remoteViews.setTextViewText(R.id.klevin_notify_message,
                AppContext.getContext().getApplicationContext().getString(R.string.klevin_notification_pause_message,
                        ProgressFormatter.formatProgress(task.getDownloadedBytes(), task.getTotalBytes())));
        remoteViews.setProgressBar(R.id.notify_download_progress,
                100, task.getProgress(), false);
        // The button switches to the restart icon and fires the restart broadcast instead of
        // pause.
        remoteViews.setOnClickPendingIntent(R.id.klevin_notify_pause_restart,
                createRestartIntent());
        remoteViews.setImageViewResource(
                R.id.klevin_notify_pause_restart,
                R.mipmap.klevin_notification_restart_icon);

        Notification notification = builder.setSmallIcon(R.mipmap.klevin_notification_small_icon)
                .setContent(remoteViews).setOngoing(false).setAutoCancel(true).setDefaults(8)
                .setPriority(2).setContentIntent(createDialogIntent()).setVibrate(new long[]{0})
                .setSound((Uri) null).build();

        try {
            manager.notify(task.getId(), notification);
        } catch (Exception e) {
            Log.e("KLEVINSDK_apkNotification", "pause:" + e.toString());
        }
    }

    public void showRestarted() {
        // Uses the same remaining-time calculation as updateProgress, but without the throttle, so
        // the restarted state is always posted.
        long leftBytes = task.getTotalBytes() - task.getDownloadedBytes();
        String leftTime = "--分--秒";
        if (task.getSpeed() != 0) {
            int secondLeft = (int) (leftBytes / (float) task.getSpeed());
            leftTime = TextFormatter.formatTime(secondLeft);
        }
        remoteViews.setTextViewText(R.id.klevin_notify_message,
                AppContext.getContext().getApplicationContext().getString(R.string.klevin_notification_message,
                        ProgressFormatter.formatProgress(task.getDownloadedBytes(), task.getTotalBytes()),
                        ProgressFormatter.formatSize(task.getSpeed()), leftTime));
        remoteViews.setProgressBar(R.id.notify_download_progress,
                100, task.getProgress(), false);
        remoteViews.setImageViewResource(
                R.id.klevin_notify_pause_restart,
                R.mipmap.klevin_notification_pause_icon);
        remoteViews.setOnClickPendingIntent(R.id.klevin_notify_pause_restart,
                createPauseIntent());
        remoteViews.setViewVisibility(R.id.notify_download_progress, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.klevin_notify_pause_restart, View.VISIBLE);

        Notification notification = builder.setSmallIcon(R.mipmap.klevin_notification_small_icon)
                .setContent(remoteViews).setOngoing(false).setAutoCancel(true).setDefaults(8)
                .setPriority(2).setContentIntent(createDialogIntent()).setVibrate(new long[]{0})
                .setSound((Uri) null).build();

        try {
            manager.notify(task.getId(), notification);
        } catch (Exception e) {
            Log.e("KLEVINSDK_apkNotification", "restart:" + e.toString());
        }

        // Back to 100 ms, so updateProgress refreshes quickly after a restart until it sees a
        // nonzero speed and returns to 5000.
        updateInterval = 100;
    }
}
