/*
 * Derives process-specific values: a path suffixed with a hash of the current process name, and
 * the current process's name taken from the list of running processes. The static initializer
 * builds the join-point description once, so each getProcessName call can hand it to the aspect
 * hook before the process list is queried.
 */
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
    private static JoinPoint.StaticPart getRunningAppProcessesJp = null;

    /**
     * Returns the path unchanged when it is empty or no process name is known; otherwise it
     * appends an underscore (unless the path already ends with one) and the MD5 encoding of the
     * process name, so "cache" and "cache_" both become "cache_" plus the hash.
     */
    public static String buildNewPathByProcessName(String path) {
        if (StringUtil.isEmpty(path)) {
            return path;
        }
        String processName = GDTADManager.getInstance().getProcessName();
        if (!StringUtil.isEmpty(processName)) {
            String separator = path.endsWith("_") ? "" : "_";
            path = new StringBuilder().append(path).append(separator).append(Md5Util.encode(processName)).toString();
        }
        return path;
    }

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("", SystemUtil.class);
        getRunningAppProcessesJp = factory.makeSJP("method-call", factory.makeMethodSig("1", "getRunningAppProcesses", "android.app.ActivityManager", "", "", "", "java.util.List"), 0);
    }

    /**
     * Compares this process's pid with each running process and returns the first matching name;
     * returns null when the list is null or no entry matches.
     */
    public static String getProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Lets the aspect observe the process list query before it runs
        JoinPoint point = Factory.makeJP(getRunningAppProcessesJp, null, activityManager);
        AppListAspect3.aspectOf().beforeMethodCall(point);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return null;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
        while (it.hasNext()) {
            try {
                ActivityManager.RunningAppProcessInfo processInfo = it.next();
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
