/*
 * Logs each woven call to TelephonyManager.getDeviceId before it runs: the callMethod pointcut
 * matches every overload, and beforeMethodCall logs a notice, the calling object and the type
 * containing the call site.
 */
package com.soldalin.molitt.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 获取设备 TelephonyManager.getDeviceId 的方法
 */
@Aspect
public class DeviceIdAspect {

    private static final String TAG = "Aspect-DeviceID";

    /**
     * Single shared instance built at class load; aspectOf returns this same object each time, and
     * the class keeps no per-call fields.
     */
    private static final DeviceIdAspect INSTANCE = new DeviceIdAspect();

    public static DeviceIdAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut("call(* android.telephony.TelephonyManager.getDeviceId(..))")
    public void callMethod() {
        Log.e(TAG, "callMethod->getDeviceId");
    }


    /**
     * 调用前记录调用方信息
     */
    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取设备 getDeviceId 的方法");
            // The caller object is logged only when the call is made from instance code.
            if (joinPoint != null && joinPoint.getThis() != null) {
                Log.e(TAG, "getThis->" + joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                Log.e(TAG, "sourceLocation->" + joinPoint.getSourceLocation().getWithinType().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
