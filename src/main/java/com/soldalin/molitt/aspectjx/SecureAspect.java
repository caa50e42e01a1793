/*
 * AspectJ aspect that logs each woven call to Settings.Secure.getString. The pointcut matches the
 * calls, and the before advice logs the calling object and enclosing type without changing the
 * call. aspectOf supplies one shared instance to the woven code.
 */
package com.soldalin.molitt.aspectjx;

import android.util.Log;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;

/**
 * 获取设备 Settings.Secure.getString 的方法
 */
@Aspect
public class SecureAspect {

    private static final String TAG = "Aspect-Secure";

    private static final SecureAspect INSTANCE = new SecureAspect();

    public static SecureAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut("call(* android.provider.Settings.Secure.getString(..))")
    public void callMethod() {
        Log.e(TAG, "callMethod->Settings.Secure.getString");
    }

    /**
     * 调用前记录调用方信息
     */
    @Before("callMethod()")
    public void beforeMethodCall(JoinPoint joinPoint) {
        // Failures while logging are swallowed, so the intercepted getString call always goes
        // ahead.
        try {
            Log.e(TAG, "调用了获取设备 Settings.Secure.getString 的方法");
            // getThis is null for calls made from static methods, hence the check.
            if (joinPoint != null && joinPoint.getThis() != null) {
                Log.e(TAG, "getThis->" + joinPoint.getThis().toString());
            }
            if (joinPoint != null && joinPoint.getSourceLocation() != null) {
                // getWithinType gives the class in which the call appears.
                Log.e(TAG, "sourceLocation->" + joinPoint.getSourceLocation().getWithinType().toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
