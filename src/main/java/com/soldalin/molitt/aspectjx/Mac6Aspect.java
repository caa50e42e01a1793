/*
 * Logs each woven call to WifiInfo.getMacAddress before it runs: the callMethod pointcut matches
 * every overload, and beforeMethodCall logs a notice, the calling object and the type containing
 * the call site.
 */
package com.soldalin.molitt.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 获取设备Mac地址(Android6.0之前) WifiInfo.getMacAddress 的方法
 */
@Aspect
public class Mac6Aspect {

    private static final String TAG = "Aspect-MAC6";

    /**
     * Single instance created at class load and returned by aspectOf to every caller.
     */
    private static final Mac6Aspect INSTANCE = new Mac6Aspect();

    public static Mac6Aspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut("call(* android.net.wifi.WifiInfo.getMacAddress(..))")
    public void callMethod() {
        Log.e(TAG, "callMethod->getMacAddress");
    }


    /**
     * 调用前记录调用方信息
     */
    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取设备Mac地址 WifiInfo.getMacAddress(Android6.0之前) 的方法");
            if (joinPoint != null && joinPoint.getThis() != null) {
                Log.e(TAG, "getThis->" + joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                // Records the class containing the call, so static callers are still identified.
                Log.e(TAG, "sourceLocation->" + joinPoint.getSourceLocation().getWithinType().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
