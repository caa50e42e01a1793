/*
 * Logs each woven call site of WifiInfo.toString. The pointcut selects those calls, and the
 * before-advice runs first to print the caller object and its enclosing type, so the places that
 * turn Wi-Fi details into text can be found.
 */
package com.soldalin.molitt.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class WifiAspect {

    private static final String TAG = "Aspect-WIFI";

    // 统计使用该方法的位置
    @Pointcut("call(* android.net.wifi.WifiInfo.toString(..))")
    public void callMethod() {
        Log.e(TAG, "callMethod->WifiInfo.toString");
    }

    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        try {
            Log.e(TAG, "调用了获取 WifiInfo.toString 的方法");
            // Static callers have no this object, so only the source location is logged for them.
            // Any exception from logging is printed and kept inside the advice.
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
