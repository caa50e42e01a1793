package com.qq.e.comm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.qq.e.comm.managers.GDTADManager;
import com.soldalin.molitt.aspectjx.AppListAspect3;

import java.util.Iterator;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class SystemUtil {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    public static String buildNewPathByProcessName(String str) {
        if (StringUtil.isEmpty(str)) {
            return str;
        }
        String processName = GDTADManager.getInstance().getProcessName();
        if (!StringUtil.isEmpty(processName)) {
            String separator = str.endsWith("_") ? "" : "_";
            str = new StringBuilder().append(str).append(separator).append(Md5Util.encode(processName)).toString();
        }
        return str;
    }

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("", SystemUtil.class);
        ajc$tjp_0 = factory.makeSJP("method-call", factory.makeMethodSig("1", "getRunningAppProcesses", "android.app.ActivityManager", "", "", "", "java.util.List"), 0);
    }

    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        // Lets the aspect observe the process list query before it runs
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, (Object) null, activityManager);
        AppListAspect3.aspectOf().beforeMethodCall(makeJP);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
        while (it.hasNext()) {
            try {
                ActivityManager.RunningAppProcessInfo next = it.next();
                if (next.pid == pid) {
                    return next.processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
