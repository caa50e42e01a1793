/*
 * Wraps PermissionX requests for storage and phone-state permissions and reports the outcome
 * through two Runnables or a PermissionListener. It also shows a dialog for denied storage access
 * that links to the system settings and can close the activity.
 */
package com.soldalin.molitt.util;

import android.Manifest;
import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;
import com.soldalin.molitt.R;
import com.soldalin.molitt.ui.dialog.RemindDialogBuild;

import java.util.List;

public class PermissionUtil {
    /**
     * Both Runnables are run without null checks. On denial a long toast is shown first, and then
     * denied runs.
     */
    public static void checkPermission(FragmentActivity fragmentActivity, Runnable granted, Runnable denied) {
        PermissionX.init(fragmentActivity).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).request((allGranted, grantedList, deniedList) -> {
            if (allGranted) {
                granted.run();
            } else {
                ToastUtil.showLongToast(R.string.permission_tip);
                denied.run();
            }
        });
    }

    public static void checkADPermission(FragmentActivity activity, PermissionListener permissionListener){
        // Asks for phone state and storage write together, hosted by the activity.
        getPermission(activity, null, permissionListener, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void checkSDCardPermission(Fragment fragment, PermissionListener permissionListener){
        // Asks for storage read and write, hosted by the fragment.
        getPermission(null, fragment, permissionListener, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void getPermission(FragmentActivity activity, Fragment fragment, PermissionListener permissionListener, String... permissionList){
        // && binds tighter than ||, so this returns when both hosts are null or when the listener
        // is null, and in that case nothing is requested and nothing is reported.
        if(activity == null && fragment == null || permissionListener == null) return;
        ((activity != null) ? PermissionX.init(activity) : PermissionX.init(fragment)).permissions(permissionList).request((allGranted, grantedList, deniedList) -> {
            if (allGranted) {
                permissionListener.onSucceed(grantedList);
            } else {
                permissionListener.onFailed(deniedList);
            }
        });
    }

    public interface PermissionListener{
        void onSucceed(List<String> grantedList);
        void onFailed(List<String> deniedList);
    }

    public static void showSDCardDeniedDialog(boolean finishFlag, Activity activity){
        if(activity == null) return;
        RemindDialogBuild.create(activity).setContent(R.string.permission_sd_no)
                .setConfirm(R.string.permission_go_setting)
                .setOnConfirmListener(view -> PageUtil.launchSystemSetting(activity))
                .setOnDismissListener(v -> {
                    // The activity is finished on dismiss only when finishFlag is true.
                    if(finishFlag){
                        activity.finish();
                    }
                })
                .buildDouble();
    }
}
