/*
 * AspectJ aspect that logs each woven call to NetworkInterface.getHardwareAddress. The pointcut
 * matches the calls, and the before advice logs the caller's object and enclosing type without
 * changing the call. aspectOf hands the woven code one shared instance.
 */
package com.soldalin.molitt.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 获取设备Mac地址 NetworkInterface.getHardwareAddress 的方法
 */
@Aspect
public class MacAspect {

    private static final String TAG = "Aspect-MAC";

    private static final MacAspect INSTANCE = new MacAspect();

    public static MacAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut("call(* java.net.NetworkInterface.getHardwareAddress(..))")
    public void callMethod() {
        Log.e(TAG, "callMethod->NetworkInterface.getHardwareAddress");
    }

    /**
     * 调用前记录调用方信息
     */
    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        // Any exception while logging is caught, so the advice cannot break the intercepted call.
        try {
            Log.e(TAG, "调用了获取设备Mac地址 NetworkInterface.getHardwareAddress 的方法");
            // getThis is null when the call comes from a static context, so it is checked before
            // use.
            if (joinPoint != null && joinPoint.getThis() != null) {
                Log.e(TAG, "getThis->" + joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                // getWithinType names the class that contains the call site.
                Log.e(TAG, "sourceLocation->" + joinPoint.getSourceLocation().getWithinType().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
