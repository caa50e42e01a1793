/*
 * Logs each woven call to ActivityManager.getRunningAppProcesses before it runs: the callMethod
 * pointcut matches every overload, and beforeMethodCall logs a notice, the calling object and the
 * type containing the call site.
 */
package com.soldalin.molitt.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 获取设备应用列表 getRunningAppProcesses 的方法
 */
@Aspect
public class AppListAspect3 {

    private static final String TAG = "Aspect-getRunningApp";

    /**
     * One shared aspect object, created when the class loads; aspectOf hands out this same
     * instance to every caller.
     */
    private static final AppListAspect3 INSTANCE = new AppListAspect3();

    public static AppListAspect3 aspectOf() {
        return INSTANCE;
    }

    @Pointcut("call(* android.app.ActivityManager.getRunningAppProcesses(..))")
    public void callMethod() {
        Log.e(TAG, "callMethod->getRunningAppProcesses");
    }


    /**
     * 调用前记录调用方信息
     */
    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取设备应用列表 getRunningAppProcesses  的方法");
            if (joinPoint != null && joinPoint.getThis() != null) {
                Log.e(TAG, "getThis->" + joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                Log.e(TAG, "sourceLocation->" + joinPoint.getSourceLocation().getWithinType().toString());
            }
        } catch (Exception e) {
            // Exceptions from logging are swallowed so they do not reach the intercepted call.
            e.printStackTrace();
        }
    }
}
